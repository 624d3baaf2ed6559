/*
 * Stand-in for the shop's server, which is not available: a small working shop on 127.0.0.1 that
 * keeps its data (loaded from shop.json beside it) in memory and answers the app's calls, JDK only.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {
    public static final int PORT = 8765;
    private static final String IMAGES = "/img/";
    private static final String FILES = "/files/";
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final Map<Long, Map<String, Object>> states = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String base;
    private final int port;
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public ShopServer(int port) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("shop.json")) {
            data = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        this.port = port;
        base = "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("shop stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    /** Starts listening; a stopped shop starts again with the data and sessions it holds. */
    public ShopServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(IMAGES)) {
                send(ex, "image/png", png(path.substring(IMAGES.length()).replace(".png", "")));
                return;
            }
            if (path.startsWith(FILES)) {
                byte[] file = files.get(path.substring(FILES.length()));
                if (file == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                } else {
                    send(ex, "image/jpeg", file);
                }
                return;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            read(ex, form, uploads);
            String[] parts = ex.getRequestURI().getRawPath().replaceFirst("^/api/", "").split("/");
            String arg = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : null;
            Object answer;
            synchronized (this) {
                answer = answer(parts[0], arg, form, uploads);
            }
            if (answer instanceof Page) {
                Page page = (Page) answer;
                if (page.redirect != null) {
                    ex.getResponseHeaders().set("Location", page.redirect);
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                } else {
                    send(ex, page.type, page.body.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    /** A text answer that is not JSON: a web page, plain text or a redirect. */
    private static final class Page {
        final String type;
        final String body;
        final String redirect;

        Page(String type, String body, String redirect) {
            this.type = type;
            this.body = body;
            this.redirect = redirect;
        }
    }

    private static Page html(String title, String body) {
        return new Page("text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h2>" + title
                + "</h2>" + body + "</body></html>", null);
    }

    private Object answer(String endpoint, String arg, Map<String, String> form, Map<String, byte[]> uploads) {
        Map<String, Object> user = sessions.get(form.get("_token"));
        if (form.containsKey("_token") && !form.get("_token").isEmpty() && user == null) {
            return map("status", 0, "msg", "Invalid Code: your session has expired, please log in again.");
        }
        switch (endpoint) {
            case "home-products":
                return ok(user, "data", home(user));
            case "login":
                return login(form);
            case "fb-login":
                return List.of(social("fb", form.get("fb_token"), "Facebook User"));
            case "gmail-login":
                return List.of(social("google", form.get("gp_token"), null));
            case "forgot-password":
                Map<String, Object> known = userByEmail(form.get("username"));
                return map("status", known == null ? 0 : 1, "msg", known == null ? "No account was found for " + form.get("username")
                        : "A link to reset your password was sent to " + known.get("email"));
            case "register":
                return register(form);
            case "categories":
                return ok(user, "categories", categories(Integer.parseInt(arg), user));
            case "category-products":
            case "products-search":
            case "seller-shop-products":
            case "products-favorite":
                return ok(user, "products", products(endpoint, form, user));
            case "search-suggestions":
                StringBuilder lines = new StringBuilder();
                for (Object p : list("products")) {
                    if (arg != null && matches(cast(p), arg)) lines.append(cast(p).get("name")).append('\n');
                }
                return new Page("text/plain; charset=utf-8", lines.toString(), null);
            case "product-data":
                return ok(user, "data", productData(product(Integer.parseInt(arg)), user));
            case "product-description":
                return html((String) product(Integer.parseInt(arg)).get("name"), (String) product(Integer.parseInt(arg)).get("description"));
            case "shop-policy":
                Map<String, Object> policyShop = shop(Integer.parseInt(arg));
                return html(policyShop.get("name") + " policies", "<p>" + policyShop.get("policy") + "</p>");
            case "reviews":
            case "shop-reviews":
                return ok(user, "reviews", page(reviews(endpoint.equals("reviews") ? "product" : "shop", Integer.parseInt(arg)), form));
            case "shop-details":
                return ok(user, "data", shopDetails(shop(Integer.parseInt(arg)), user));
            case "payment-success":
                return html("Payment received", "<p>Thank you, your order " + arg + " is placed.</p>");
            case "payment-failed":
                return html("Payment failed", "<p>" + (arg == null ? "The payment was cancelled." : arg) + "</p>");
            default:
                break;
        }
        if (user == null) return map("status", 0, "msg", "Please login first");
        switch (endpoint) {
            case "profile-info":
                return profile(user);
            case "favorite-product":
                return favorite(user, form);
            case "ask-a-question":
                return message(user, 0, Integer.parseInt(form.get("product_id")), form.get("subject"), form.get("question"));
            case "shop-message":
                return message(user, Integer.parseInt(form.get("shop_id")), 0, form.get("subject"), form.get("message"));
            case "add-to-cart":
                return addToCart(user, form);
            case "file-upload":
                if (!uploads.containsKey("file")) return map("success", "", "error", "No file was sent");
                String code = "F" + nextId() + ".jpg";
                files.put(code, uploads.get("file"));
                return map("success", "Your file was successfully uploaded!", "code", code);
            case "cart":
                return ok(user, "cart", cart(user));
            case "cart-modify-qty":
                return modifyQuantity(user, form.get("product_key"), Integer.parseInt(form.get("quantity")));
            case "cart-remove-item":
                return cartItems(user).remove(form.get("item_key")) == null ? fail("No such item in the cart") : ok(user);
            case "cart-apply-coupon":
                return applyCoupon(user, form.get("coupon"));
            case "cart-remove-coupon":
                state(user).remove("coupon");
                return ok(user);
            case "cart-items-shipping-method":
                return shippingMethod(user, form.get("product_key"), form.get("pship_id"));
            case "select-cart-shipping-address":
            case "select-cart-billing-address":
                String which = endpoint.contains("shipping") ? "ship_to" : "bill_to";
                if (address(user, form.get("address_id")) == null) return fail("No such address");
                state(user).put(which, Integer.parseInt(form.get("address_id")));
                return ok(user);
            case "shipping-addresses":
                return ok(user, "addresses", addresses(user));
            case "shipping-address-setup":
                return saveAddress(user, form);
            case "shipping-address-delete":
                Map<String, Object> gone = address(user, form.get("id"));
                if (gone == null) return fail("No such address");
                addressBook(user).remove(gone);
                if (Boolean.TRUE.equals(gone.get("primary")) && !addressBook(user).isEmpty()) {
                    cast(addressBook(user).get(0)).put("primary", true);
                }
                return ok(user, "addresses", addresses(user));
            case "shipping-address-make-primary":
                Map<String, Object> primary = address(user, form.get("id"));
                if (primary == null) return fail("No such address");
                for (Object a : addressBook(user)) cast(a).put("primary", a == primary);
                return ok(user, "addresses", addresses(user));
            case "payment-page":
                return paymentPage(user, form.get("_token"));
            case "payment-pay":
                return pay(user);
            case "orders":
                // The app reads a null list as "no orders yet".
                Map<String, Object> orders = orders(user);
                return ok(user, "orders", orders.isEmpty() ? null : orders);
            case "order-details":
            case "child-order-details":
                Map<String, Object> details = orderDetails(user, form.containsKey("order_id") ? form.get("order_id") : form.get("child_order_id"));
                return details == null ? fail("No such order") : ok(user, "data", details);
            case "my-messages":
                // Past the last page the list is null, which ends the app's paging.
                List<Object> inboxPage = page(inbox(user), form);
                return ok(user, "messages", inboxPage.isEmpty() ? null : inboxPage);
            case "thread-messages":
                return threadMessages(user, form);
            case "send-thread-messages":
                Map<String, Object> thread = thread(user, form.get("thread_id"));
                String text = form.getOrDefault("message", "").trim();
                if (thread == null || text.isEmpty()) return fail(thread == null ? "No such conversation" : "Please write a message");
                messagesOf(thread).add(map("from", "user", "text", text, "time", now()));
                return ok(user);
            case "update-user-info":
                return updateProfile(user, form);
            case "change-password":
                return changePassword(user, form);
            case "update-user-picture":
                if ("remove".equals(form.get("type"))) {
                    user.put("picture", "");
                } else if (uploads.containsKey("user_profile_image")) {
                    String name = "U" + nextId() + ".jpg";
                    files.put(name, uploads.get("user_profile_image"));
                    user.put("picture", base + FILES + name);
                } else {
                    return map("status", false, "msg", "No picture was sent");
                }
                return map("status", true, "msg", "Your picture is saved", "user_image_url", picture(user));
            default:
                return map("status", 0, "msg", "Unknown request " + endpoint);
        }
    }

    private Map<String, Object> ok(Map<String, Object> user, Object... more) {
        Map<String, Object> m = map("status", 1, "msg", "OK", "unread_messages", unread(user),
                "cart_count", user == null ? 0 : cartItems(user).size(), "fav_count", user == null ? 0 : favorites(user).size());
        for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", 0, "msg", msg);
    }

    private synchronized long nextId() {
        long id = ((Number) data.get("next_id")).longValue() + 1;
        data.put("next_id", id);
        return id;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users and sign-in

    private Map<String, Object> userByEmail(String email) {
        for (Object o : list("users")) {
            if (cast(o).get("email").equals(email)) return cast(o);
        }
        return null;
    }

    private Map<String, Object> session(Map<String, Object> u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return ok(u, "token", token, "user_name", u.get("username"), "user_image_url", picture(u));
    }

    private Object login(Map<String, String> form) {
        Map<String, Object> u = userByEmail(form.get("username"));
        if (u == null || !u.get("password").equals(form.get("password"))) return fail("Wrong e-mail or password");
        return session(u);
    }

    /** Facebook's and Google's tokens name their account: the stand-ins of those SDKs make them so. */
    private Map<String, Object> social(String kind, String token, String name) {
        if (token == null || !token.startsWith(kind + "-")) return fail("Sign-in was refused");
        String account = token.substring(kind.length() + 1);
        String email = account.contains("@") ? account : account + "@" + kind + ".example";
        Map<String, Object> u = userByEmail(email);
        if (u == null) {
            u = newUser(name != null ? name : email.substring(0, email.indexOf('@')), email, UUID.randomUUID().toString());
        }
        return session(u);
    }

    /** The user name comes from the name at sign-up and the id; editing the profile leaves it as it is. */
    private Map<String, Object> newUser(String name, String email, String password) {
        long id = nextId();
        Map<String, Object> u = map("id", id, "email", email, "password", password, "name", name,
                "username", name.toLowerCase().replaceAll("[^a-z0-9]", "") + id, "phone", "",
                "city", "", "state", "", "state_id", 0, "country", "", "country_id", 0, "picture", "");
        list("users").add(u);
        return u;
    }

    private Object register(Map<String, String> form) {
        String form1 = "<form method=\"post\" action=\"" + base + "/api/register\">"
                + "<p>Name <input name=\"name\"/></p><p>E-mail <input name=\"email\"/></p>"
                + "<p>Password <input name=\"password\" type=\"password\"/></p><input type=\"submit\" value=\"Sign up\"/></form>";
        if (!form.containsKey("email")) return html("Sign up", form1);
        String name = form.getOrDefault("name", "").trim();
        String email = form.get("email").trim();
        String password = form.getOrDefault("password", "");
        if (name.isEmpty() || !email.contains("@") || password.length() < 4) {
            return html("Sign up", "<p>Please give a name, an e-mail and a password of 4 or more characters.</p>" + form1);
        }
        if (userByEmail(email) != null) return html("Sign up", "<p>" + email + " already has an account.</p>" + form1);
        newUser(name, email, password);
        return html("Welcome", "<p>Your account " + email + " is ready: log in with it in the app.</p>");
    }

    private String picture(Map<String, Object> u) {
        return "".equals(u.get("picture")) ? image("purple") : (String) u.get("picture");
    }

    private Object profile(Map<String, Object> u) {
        return map("status", 1, "user_id", u.get("id"), "name", u.get("name"), "phone", u.get("phone"),
                "city_town", u.get("city"), "state", u.get("state"), "country", u.get("country"),
                "user_image_url", picture(u), "country_id", String.valueOf(u.get("country_id")),
                "state_id", String.valueOf(u.get("state_id")), "user_image", "".equals(u.get("picture")) ? 0 : 1);
    }

    private Object updateProfile(Map<String, Object> u, Map<String, String> form) {
        String name = form.getOrDefault("name", "").trim();
        if (name.isEmpty()) return fail("Please give your name");
        Map<String, Object> country = country(form.get("country_id"));
        Map<String, Object> state = country == null ? null : state(country, form.get("state_id"));
        u.put("name", name);
        u.put("phone", form.getOrDefault("phone", ""));
        u.put("city", form.getOrDefault("city", ""));
        u.put("country_id", country == null ? 0 : country.get("id"));
        u.put("country", country == null ? "" : country.get("name"));
        u.put("state_id", state == null ? 0 : state.get("id"));
        u.put("state", state == null ? "" : state.get("name"));
        return map("status", 1, "msg", "Your account details successfully updated");
    }

    private Object changePassword(Map<String, Object> u, Map<String, String> form) {
        if (!u.get("password").equals(form.get("current_pwd"))) return fail("Your current password is wrong");
        String password = form.getOrDefault("new_pwd", "");
        if (!password.equals(form.get("confirm_pwd"))) return fail("The new passwords do not match");
        if (password.length() < 4) return fail("The new password must have 4 or more characters");
        u.put("password", password);
        sessions.values().removeIf(v -> v == u);
        return map("status", 1, "msg", "Your password is changed, please log in again", "auto_logout", 1);
    }

    private Map<String, Object> country(String id) {
        for (Object c : list("countries")) {
            if (String.valueOf(cast(c).get("id")).equals(id)) return cast(c);
        }
        return null;
    }

    private static Map<String, Object> state(Map<String, Object> country, String id) {
        for (Object s : (List<?>) country.get("states")) {
            if (String.valueOf(cast(s).get("id")).equals(id)) return cast(s);
        }
        return null;
    }

    /** The per-user part of the shop: favourites, cart, coupon, chosen addresses, address book. */
    private Map<String, Object> state(Map<String, Object> user) {
        return states.computeIfAbsent(((Number) user.get("id")).longValue(), id -> {
            Map<String, Object> s = map("favorites", new ArrayList<Object>(), "cart", new LinkedHashMap<String, Object>(),
                    "addresses", new ArrayList<Object>());
            for (Object a : list("addresses")) {
                if (((Number) cast(a).get("user")).longValue() == id) addressBookOf(s).add(new LinkedHashMap<>(cast(a)));
            }
            return s;
        });
    }

    @SuppressWarnings("unchecked")
    private List<Object> favorites(Map<String, Object> user) {
        return (List<Object>) state(user).get("favorites");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> cartItems(Map<String, Object> user) {
        return (Map<String, Object>) state(user).get("cart");
    }

    private List<Object> addressBook(Map<String, Object> user) {
        return addressBookOf(state(user));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> addressBookOf(Map<String, Object> state) {
        return (List<Object>) state.get("addresses");
    }

    // ---- catalogue

    private List<Object> home(Map<String, Object> user) {
        List<Object> sections = new ArrayList<>();
        for (Object o : list("home")) {
            Map<String, Object> h = cast(o);
            if (h.containsKey("shops")) {
                List<Object> shops = new ArrayList<>();
                for (Object s : list("shops")) {
                    Map<String, Object> shop = cast(s);
                    shops.add(map("id", String.valueOf(shop.get("id")), "name", shop.get("name"), "logo", image("orange")));
                }
                sections.add(map("shops", shops));
                continue;
            }
            String keyword = (String) h.get("keyword");
            List<Object> products = new ArrayList<>();
            for (Object p : list("products")) {
                Map<String, Object> product = cast(p);
                if (matches(product, keyword)) products.add(productJson(product, user));
            }
            boolean banner = !"".equals(h.get("banner"));
            sections.add(map("caption", h.get("caption"), "show_more_enabled", 1, "show_more_keyword", keyword,
                    "banner_enabled", banner ? 1 : 0, "banner_image", banner ? image((String) h.get("banner")) : "",
                    "banner_action_type", h.get("banner_action_type"), "banner_action_string", h.get("banner_action_string"),
                    "banner_action_title", h.get("banner_action_title"), "products", products));
        }
        return sections;
    }

    private List<Object> categories(int parent, Map<String, Object> user) {
        List<Object> result = new ArrayList<>();
        for (Object o : list("categories")) {
            Map<String, Object> c = cast(o);
            if (((Number) c.get("parent")).intValue() != parent) continue;
            int id = ((Number) c.get("id")).intValue();
            List<Object> products = new ArrayList<>();
            for (Object p : list("products")) {
                if (inCategory(cast(p), id)) products.add(productJson(cast(p), user));
            }
            boolean sub = false;
            for (Object s : list("categories")) sub |= ((Number) cast(s).get("parent")).intValue() == id;
            result.add(map("category_id", id, "category_name", c.get("name"), "product_count", products.size(),
                    "has_subcategories", sub ? 1 : 0, "products", products.subList(0, Math.min(3, products.size()))));
        }
        return result;
    }

    private boolean inCategory(Map<String, Object> product, int category) {
        for (int c = ((Number) product.get("category")).intValue(); c != 0; ) {
            if (c == category) return true;
            int parent = 0;
            for (Object o : list("categories")) {
                if (((Number) cast(o).get("id")).intValue() == c) parent = ((Number) cast(o).get("parent")).intValue();
            }
            c = parent;
        }
        return false;
    }

    private List<Object> products(String endpoint, Map<String, String> form, Map<String, Object> user) {
        List<Object> result = new ArrayList<>();
        for (Object o : list("products")) {
            Map<String, Object> p = cast(o);
            boolean take;
            switch (endpoint) {
                case "category-products":
                    take = inCategory(p, Integer.parseInt(form.get("category_id")));
                    break;
                case "seller-shop-products":
                    take = String.valueOf(p.get("shop")).equals(form.get("shop_id"));
                    break;
                case "products-favorite":
                    take = user != null && favorites(user).contains(p.get("id"));
                    break;
                default:
                    take = matches(p, form.getOrDefault("keyword", ""));
            }
            if (take) result.add(productJson(p, user));
        }
        return endpoint.equals("products-favorite") ? result : page(result, form);
    }

    private static List<Object> page(List<Object> all, Map<String, String> form) {
        int size = Integer.parseInt(form.getOrDefault("pagesize", "20"));
        int from = Math.min(all.size(), (Integer.parseInt(form.getOrDefault("page", "1")) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private boolean matches(Map<String, Object> product, String keyword) {
        return ((String) product.get("name")).toLowerCase().contains(keyword.toLowerCase());
    }

    private Map<String, Object> productJson(Map<String, Object> p, Map<String, Object> user) {
        Map<String, Object> shop = shop(((Number) p.get("shop")).intValue());
        long stock = ((Number) p.get("stock")).longValue();
        return map("product_id", p.get("id"), "product_name", p.get("name"), "store_name", shop.get("name"),
                "store_id", String.valueOf(shop.get("id")), "price_currency", data.get("currency"),
                "product_price", p.get("price"), "favorite", user != null && favorites(user).contains(p.get("id")) ? 1 : 0,
                "product_image", image((String) p.get("image")), "product_available", stock > 0 ? 1 : 0, "product_stock", stock);
    }

    private Map<String, Object> product(int id) {
        for (Object o : list("products")) {
            if (((Number) cast(o).get("id")).intValue() == id) return cast(o);
        }
        throw new IllegalArgumentException("no product " + id);
    }

    private Map<String, Object> productData(Map<String, Object> p, Map<String, Object> user) {
        Map<String, Object> d = productJson(p, user);
        Map<String, Object> shop = shop(((Number) p.get("shop")).intValue());
        List<Object> images = new ArrayList<>();
        for (Object i : (List<?>) p.get("images")) images.add(image((String) i));
        List<Object> options = new ArrayList<>();
        for (Object o : options(p)) {
            Map<String, Object> option = cast(o);
            List<Object> values = new ArrayList<>();
            for (Object v : (List<?>) option.get("values")) {
                values.add(map("product_option_value_id", String.valueOf(cast(v).get("id")), "option_value_id",
                        String.valueOf(cast(v).get("id")), "name", cast(v).get("name"), "price", cast(v).get("price"), "price_prefix", "+"));
            }
            options.add(map("product_option_id", String.valueOf(option.get("id")), "option_id", String.valueOf(option.get("id")),
                    "name", option.get("name"), "type", option.get("type"), "value", "", "required", option.get("required"),
                    "product_option_value", values));
        }
        List<Object> more = new ArrayList<>();
        for (Object o : list("products")) {
            if (o != p && cast(o).get("shop").equals(p.get("shop"))) more.add(productJson(cast(o), user));
        }
        List<Object> reviews = reviews("product", ((Number) p.get("id")).intValue());
        d.putAll(map("product_model", "M-" + p.get("id"), "images", images, "product_brief", p.get("brief"),
                "product_price_html", "", "product_rating", rating(reviews), "product_options", options,
                "product_seller_info", "<b>" + shop.get("name") + "</b><br/>" + shop.get("city"), "seller_more_products", more));
        return d;
    }

    private static List<?> options(Map<String, Object> p) {
        return p.containsKey("options") ? (List<?>) p.get("options") : List.of();
    }

    private static double rating(List<Object> reviews) {
        double sum = 0;
        for (Object r : reviews) sum += ((Number) cast(r).get("rating")).doubleValue();
        return reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0;
    }

    private List<Object> reviews(String kind, int id) {
        List<Object> result = new ArrayList<>();
        for (Object o : list("reviews")) {
            Map<String, Object> r = cast(o);
            if (r.containsKey(kind) && ((Number) r.get(kind)).intValue() == id) {
                result.add(map("reviewed_by_image", "", "reviewed_by", r.get("by"), "text", r.get("text"), "date", r.get("date"),
                        "rating", r.get("rating")));
            }
        }
        return result;
    }

    private Object favorite(Map<String, Object> user, Map<String, String> form) {
        Object id = Long.valueOf(form.get("product_id"));
        product(((Long) id).intValue());
        favorites(user).remove(id);
        if ("1".equals(form.get("favorite"))) favorites(user).add(id);
        return map("status", true, "msg", "OK", "fav_count", favorites(user).size());
    }

    // ---- shops and messages

    private Map<String, Object> shop(int id) {
        for (Object o : list("shops")) {
            if (((Number) cast(o).get("id")).intValue() == id) return cast(o);
        }
        throw new IllegalArgumentException("no shop " + id);
    }

    private Map<String, Object> shopDetails(Map<String, Object> s, Map<String, Object> user) {
        int id = ((Number) s.get("id")).intValue();
        Map<String, Object> country = country(String.valueOf(s.get("country_id")));
        int count = 0;
        for (Object p : list("products")) if (cast(p).get("shop").equals(s.get("id"))) count++;
        List<Object> reviews = reviews("shop", id);
        return map("id", id, "name", s.get("name"), "description", s.get("description"), "city", s.get("city"),
                "state", state(country, String.valueOf(s.get("state_id"))).get("name"), "country", country.get("name"),
                "logo", image("orange"), "banner", image("blue"), "products_count", count, "reviews_count", reviews.size(),
                "rating", rating(reviews), "shop_owner", s.get("owner"), "shop_owner_username", s.get("owner_username"),
                "shop_owner_image", "", "shop_owner_state_name", state(country, String.valueOf(s.get("state_id"))).get("name"),
                "shop_owner_country_name", country.get("name"), "shop_date", s.get("since"), "favorite", 0,
                "policy_url", base + "/api/shop-policy/" + id);
    }

    private Object message(Map<String, Object> user, int shopId, int productId, String subject, String text) {
        if (text == null || text.trim().isEmpty()) return fail("Please write a message");
        if (productId != 0) shopId = ((Number) product(productId).get("shop")).intValue();
        shop(shopId);
        Map<String, Object> thread = map("id", nextId(), "user", user.get("id"), "shop", shopId,
                "subject", subject == null || subject.trim().isEmpty() ? "Question" : subject.trim(), "messages", new ArrayList<Object>());
        messagesOf(thread).add(map("from", "user", "text", text.trim(), "time", now()));
        list("threads").add(thread);
        return map("status", 1, "msg", "Your message is sent to " + shop(shopId).get("name"));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> messagesOf(Map<String, Object> thread) {
        return (List<Object>) thread.get("messages");
    }

    private List<Map<String, Object>> threads(Map<String, Object> user) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object o : list("threads")) {
            if (cast(o).get("user").equals(user.get("id"))) result.add(cast(o));
        }
        result.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return result;
    }

    private static long lastTime(Map<String, Object> thread) {
        List<Object> messages = messagesOf(thread);
        return ((Number) cast(messages.get(messages.size() - 1)).get("time")).longValue();
    }

    private int unread(Map<String, Object> user) {
        if (user == null) return 0;
        int n = 0;
        for (Map<String, Object> t : threads(user)) {
            for (Object m : messagesOf(t)) if (cast(m).containsKey("unread")) n++;
        }
        return n;
    }

    private List<Object> inbox(Map<String, Object> user) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> t : threads(user)) {
            List<Object> messages = messagesOf(t);
            Map<String, Object> last = cast(messages.get(messages.size() - 1));
            int unread = 0;
            for (Object m : messages) if (cast(m).containsKey("unread")) unread++;
            result.add(map("thread_id", String.valueOf(t.get("id")), "sent_by_pic", "",
                    "sent_by", shop(((Number) t.get("shop")).intValue()).get("name"), "date_time", "", "timestamp", last.get("time"),
                    "subject", t.get("subject"), "text", last.get("text"), "total_unread", unread));
        }
        return result;
    }

    private Map<String, Object> thread(Map<String, Object> user, String id) {
        for (Map<String, Object> t : threads(user)) {
            if (String.valueOf(t.get("id")).equals(id)) return t;
        }
        return null;
    }

    /** Page 1 is the newest messages; each page is in the order the messages were written. */
    private Object threadMessages(Map<String, Object> user, Map<String, String> form) {
        Map<String, Object> t = thread(user, form.get("thread_id"));
        if (t == null) return fail("No such conversation");
        Map<String, Object> shop = shop(((Number) t.get("shop")).intValue());
        List<Object> newestFirst = new ArrayList<>();
        for (Object o : messagesOf(t)) {
            Map<String, Object> m = cast(o);
            m.remove("unread");
            boolean mine = m.get("from").equals("user");
            newestFirst.add(0, map("sent_by_username", mine ? user.get("username") : shop.get("owner_username"),
                    "sent_by", mine ? user.get("name") : shop.get("name"), "subject", t.get("subject"), "sent_by_pic", "",
                    "text", m.get("text"), "date_time", "", "timestamp", m.get("time")));
        }
        List<Object> page = page(newestFirst, form);
        java.util.Collections.reverse(page);
        return ok(user, "messages", page.isEmpty() ? null : page);
    }

    // ---- cart, addresses and checkout

    private Object addToCart(Map<String, Object> user, Map<String, String> form) {
        Map<String, Object> p = product(Integer.parseInt(form.get("product_id")));
        Map<String, List<String>> chosen = new java.util.TreeMap<>();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().startsWith("option[") || e.getValue().trim().isEmpty()) continue;
            String key = e.getKey().substring(7, e.getKey().indexOf(']'));
            Map<String, Object> option = null;
            for (Object o : options(p)) {
                if (String.valueOf(cast(o).get("id")).equals(key) || cast(o).get("name").equals(key)) option = cast(o);
            }
            if (option == null) return fail("Unknown option " + key);
            chosen.computeIfAbsent(String.valueOf(option.get("id")), k -> new ArrayList<>()).add(e.getValue().trim());
        }
        StringBuilder extra = new StringBuilder();
        double price = Double.parseDouble((String) p.get("price"));
        for (Object o : options(p)) {
            Map<String, Object> option = cast(o);
            List<String> values = chosen.get(String.valueOf(option.get("id")));
            if (values == null) {
                if (((Number) option.get("required")).intValue() == 1) return fail(option.get("name") + " is required");
                continue;
            }
            java.util.Collections.sort(values);
            List<String> shown = new ArrayList<>();
            for (String v : values) {
                List<?> choices = (List<?>) option.get("values");
                if (choices.isEmpty()) {
                    shown.add(v);
                    continue;
                }
                Map<String, Object> choice = null;
                for (Object c : choices) if (String.valueOf(cast(c).get("id")).equals(v)) choice = cast(c);
                if (choice == null) return fail("Unknown value " + v + " of " + option.get("name"));
                shown.add((String) choice.get("name"));
                price += Double.parseDouble((String) choice.get("price"));
            }
            extra.append(option.get("name")).append(": ").append(String.join(", ", shown)).append("<br/>");
        }
        String key = p.get("id") + ":" + chosen;
        Map<String, Object> item = cast(cartItems(user).get(key));
        long inCart = 0;
        for (Object o : cartItems(user).values()) {
            if (cast(o).get("product").equals(p.get("id"))) inCart += ((Number) cast(o).get("qty")).longValue();
        }
        long qty = item == null ? 1 : ((Number) item.get("qty")).longValue() + 1;
        if (inCart + 1 > ((Number) p.get("stock")).longValue()) {
            return ok(user, "show_cart", 0, "msg", "PRODUCT ADDED CART failed: only " + p.get("stock") + " of " + p.get("name") + " in stock");
        }
        if (item == null) {
            cartItems(user).put(key, map("product", p.get("id"), "qty", qty, "price", price, "extra", extra.toString(), "ship", 0));
        } else {
            item.put("qty", qty);
        }
        return ok(user, "show_cart", 1, "msg", p.get("name") + " is in your cart");
    }

    private Object modifyQuantity(Map<String, Object> user, String key, int qty) {
        Map<String, Object> item = cast(cartItems(user).get(key));
        if (item == null) return fail("No such item in the cart");
        if (qty < 1) return fail("Minimum quantity is 1");
        Map<String, Object> p = product(((Number) item.get("product")).intValue());
        if (qty > ((Number) p.get("stock")).longValue()) return fail("Only " + p.get("stock") + " of " + p.get("name") + " in stock");
        item.put("qty", (long) qty);
        return ok(user);
    }

    private Object applyCoupon(Map<String, Object> user, String code) {
        for (Object c : list("coupons")) {
            if (cast(c).get("code").equals(code == null ? null : code.trim().toUpperCase())) {
                state(user).put("coupon", cast(c).get("code"));
                return ok(user);
            }
        }
        return fail("The voucher code " + code + " is not valid");
    }

    private Object shippingMethod(Map<String, Object> user, String key, String shipId) {
        Map<String, Object> item = cast(cartItems(user).get(key));
        if (item == null || shipping(shipId) == null) return fail("No such item or shipping method");
        item.put("ship", Long.parseLong(shipId));
        return ok(user);
    }

    private Map<String, Object> shipping(String id) {
        for (Object o : list("shipping")) {
            if (String.valueOf(cast(o).get("id")).equals(id)) return cast(o);
        }
        return null;
    }

    private static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** The item's shipping method; until one is chosen, the first, which the cart shows. */
    private Map<String, Object> shippingOf(Map<String, Object> item) {
        Map<String, Object> ship = shipping(String.valueOf(item.get("ship")));
        return ship != null ? ship : cast(list("shipping").get(0));
    }

    private double shippingCharge(Map<String, Object> item) {
        Map<String, Object> ship = shippingOf(item);
        return Double.parseDouble((String) ship.get("charge"))
                + (((Number) item.get("qty")).longValue() - 1) * Double.parseDouble((String) ship.get("additional"));
    }

    /** The cart's sums: products, shipping, tax, discount and total. */
    private double[] totals(Map<String, Object> user) {
        double products = 0, shipping = 0;
        for (Object o : cartItems(user).values()) {
            products += ((Number) cast(o).get("price")).doubleValue() * ((Number) cast(o).get("qty")).longValue();
            shipping += shippingCharge(cast(o));
        }
        double tax = Math.round(products * ((Number) data.get("tax_rate")).doubleValue() * 100) / 100.0;
        double discount = 0;
        for (Object c : list("coupons")) {
            if (cast(c).get("code").equals(state(user).get("coupon"))) {
                discount = Math.round(products * ((Number) cast(c).get("percent")).doubleValue()) / 100.0;
            }
        }
        return new double[]{products, shipping, tax, discount, products + shipping + tax - discount};
    }

    private Map<String, Object> cart(Map<String, Object> user) {
        Map<String, Object> products = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : cartItems(user).entrySet()) {
            Map<String, Object> item = cast(e.getValue());
            Map<String, Object> p = product(((Number) item.get("product")).intValue());
            long qty = ((Number) item.get("qty")).longValue();
            boolean inStock = qty <= ((Number) p.get("stock")).longValue();
            Map<String, Object> options = new LinkedHashMap<>();
            for (Object o : list("shipping")) {
                Map<String, Object> s = cast(o);
                options.put(String.valueOf(s.get("id")), map("pship_id", String.valueOf(s.get("id")), "sduration_is_deleted", 0,
                        "sduration_label", s.get("duration"), "country_delete", 0, "country_name", "", "prod_ship_free", 1,
                        "pship_charges", s.get("charge"), "pship_additional_charges", s.get("additional"),
                        "scompany_is_deleted", 0, "scompany_name", s.get("company")));
            }
            products.put(e.getKey(), map("product_name", p.get("name"), "store_name", shop(((Number) p.get("shop")).intValue()).get("name"),
                    "qty", String.valueOf(qty), "extra_html", item.get("extra"),
                    "product_total", data.get("currency") + " " + money(((Number) item.get("price")).doubleValue() * qty),
                    "product_image", image((String) p.get("image")), "key", e.getKey(), "qty_number", qty, "stock", inStock,
                    "stock_msg", inStock ? "" : "Only " + p.get("stock") + " in stock", "display_shipping_option_message", 0,
                    "shipping_options_message", "", "selected_shipping_option", item.get("ship"), "shipping_options", options));
        }
        double[] t = totals(user);
        Map<String, Object> ship = address(user, String.valueOf(state(user).get("ship_to")));
        Map<String, Object> bill = address(user, String.valueOf(state(user).get("bill_to")));
        return map("billing_address_info", addressInfo(bill), "billing_address_exists", bill == null ? 0 : 1,
                "shipping_address_info", addressInfo(ship), "shipping_address_exists", ship == null ? 0 : 1,
                "price_currency", data.get("currency"), "products_total", data.get("currency") + " " + money(t[0]),
                "total_value", data.get("currency") + " " + money(t[4]), "can_apply_coupon", 1,
                "shipping_addresses_set", ship == null ? 0 : 1, "discount_coupon_set", state(user).containsKey("coupon") ? 1 : 0,
                "show_discount", 1, "discount", money(t[3]), "discount_caption", "Voucher " + state(user).getOrDefault("coupon", ""),
                "show_shipping", 1, "shipping", money(t[1]), "shipping_caption", "Shipping",
                "show_tax", 1, "tax", money(t[2]), "tax_caption", "Tax", "products", products);
    }

    private Map<String, Object> addressInfo(Map<String, Object> a) {
        if (a == null) return map("name", "");
        Map<String, Object> country = country(String.valueOf(a.get("country_id")));
        Map<String, Object> state = country == null ? null : state(country, String.valueOf(a.get("state_id")));
        return map("name", a.get("name"), "address1", a.get("address1"), "address2", a.get("address2"), "city", a.get("city"),
                "state", state == null ? "" : state.get("name"), "zip", a.get("zip"), "country", country == null ? "" : country.get("name"),
                "phone", a.get("phone"));
    }

    private Map<String, Object> address(Map<String, Object> user, String id) {
        for (Object a : addressBook(user)) {
            if (String.valueOf(cast(a).get("id")).equals(id)) return cast(a);
        }
        return null;
    }

    private List<Object> addresses(Map<String, Object> user) {
        List<Object> result = new ArrayList<>();
        for (Object o : addressBook(user)) {
            Map<String, Object> a = cast(o);
            Map<String, Object> info = addressInfo(a);
            result.add(map("id", a.get("id"), "name", a.get("name"), "address1", a.get("address1"), "address2", a.get("address2"),
                    "city", a.get("city"), "zip", a.get("zip"), "phone", a.get("phone"), "state_name", info.get("state"),
                    "country_name", info.get("country"), "primary", Boolean.TRUE.equals(a.get("primary")) ? 1 : 0,
                    "country_id", a.get("country_id"), "state_id", a.get("state_id")));
        }
        return result;
    }

    private Object saveAddress(Map<String, Object> user, Map<String, String> form) {
        for (String key : new String[]{"name", "address1", "city", "zip", "phone"}) {
            if (form.getOrDefault(key, "").trim().isEmpty()) return fail("Please fill in " + key);
        }
        Map<String, Object> country = country(form.get("country"));
        if (country == null || state(country, form.get("state")) == null) return fail("Please choose a country and a state");
        Map<String, Object> a = "0".equals(form.getOrDefault("id", "0")) ? null : address(user, form.get("id"));
        if (a == null) {
            a = map("id", nextId(), "primary", addressBook(user).isEmpty());
            addressBook(user).add(a);
        }
        a.putAll(map("name", form.get("name").trim(), "address1", form.get("address1").trim(),
                "address2", form.getOrDefault("address2", "").trim(), "city", form.get("city").trim(), "zip", form.get("zip").trim(),
                "phone", form.get("phone").trim(), "country_id", country.get("id"),
                "state_id", state(country, form.get("state")).get("id")));
        if ("1".equals(form.get("setCartBillingShippingAddress"))) {
            state(user).put("ship_to", a.get("id"));
            state(user).put("bill_to", a.get("id"));
        }
        return ok(user);
    }

    private Object paymentPage(Map<String, Object> user, String token) {
        double[] t = totals(user);
        StringBuilder rows = new StringBuilder();
        for (Object o : cartItems(user).values()) {
            Map<String, Object> p = product(((Number) cast(o).get("product")).intValue());
            rows.append("<li>").append(cast(o).get("qty")).append(" x ").append(p.get("name")).append("</li>");
        }
        return html("Payment", "<ul>" + rows + "</ul><p>Total " + data.get("currency") + " " + money(t[4]) + "</p>"
                + "<form method=\"post\" action=\"" + base + "/api/payment-pay\"><input type=\"hidden\" name=\"_token\" value=\""
                + token + "\"/><input type=\"submit\" value=\"Pay\"/></form><p><a href=\"" + base
                + "/api/payment-failed\">Cancel</a></p>");
    }

    /** Places the order of the cart: one parent order with one child order per shop. */
    private Object pay(Map<String, Object> user) {
        Map<String, Object> ship = address(user, String.valueOf(state(user).get("ship_to")));
        Map<String, Object> bill = address(user, String.valueOf(state(user).get("bill_to")));
        String problem = cartItems(user).isEmpty() ? "The cart is empty" : ship == null || bill == null ? "An address is missing" : null;
        if (problem != null) return new Page(null, null, base + "/api/payment-failed/" + problem.replace(' ', '+'));
        List<Object> items = new ArrayList<>();
        for (Object o : cartItems(user).values()) {
            Map<String, Object> item = cast(o);
            items.add(map("product", item.get("product"), "qty", item.get("qty"), "options", item.get("extra"),
                    "price", money(((Number) item.get("price")).doubleValue()), "shipping",
                    shippingOf(item).get("company"), "ship_charge", money(shippingCharge(item))));
        }
        double[] t = totals(user);
        String id = String.valueOf(nextId());
        list("orders").add(map("id", id, "user", user.get("id"), "time", now(), "status", "Confirmed",
                "coupon", state(user).getOrDefault("coupon", ""), "discount", money(t[3]), "address", new LinkedHashMap<>(ship),
                "billing", new LinkedHashMap<>(bill), "items", items));
        cartItems(user).clear();
        state(user).remove("coupon");
        return new Page(null, null, base + "/api/payment-success/" + id);
    }

    private List<Map<String, Object>> userOrders(Map<String, Object> user) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object o : list("orders")) {
            if (cast(o).get("user").equals(user.get("id"))) result.add(cast(o));
        }
        return result;
    }

    /** The child orders of an order, one per shop, keyed "order id-shop id". */
    private Map<String, List<Map<String, Object>>> children(Map<String, Object> order) {
        Map<String, List<Map<String, Object>>> result = new java.util.TreeMap<>();
        for (Object o : (List<?>) order.get("items")) {
            Object shop = product(((Number) cast(o).get("product")).intValue()).get("shop");
            result.computeIfAbsent(order.get("id") + "-" + shop, k -> new ArrayList<>()).add(cast(o));
        }
        return result;
    }

    private static double itemTotal(Map<String, Object> item) {
        return Double.parseDouble((String) item.get("price")) * ((Number) item.get("qty")).longValue();
    }

    private static double itemShipping(Map<String, Object> item) {
        return Double.parseDouble((String) item.getOrDefault("ship_charge", "0"));
    }

    private Map<String, Object> orders(Map<String, Object> user) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map<String, Object> order : userOrders(user)) {
            Map<String, List<Map<String, Object>>> children = children(order);
            for (Map.Entry<String, List<Map<String, Object>>> child : children.entrySet()) {
                List<Object> products = new ArrayList<>();
                double total = 0;
                for (Map<String, Object> item : child.getValue()) {
                    Map<String, Object> p = product(((Number) item.get("product")).intValue());
                    total += itemTotal(item) * (1 + ((Number) data.get("tax_rate")).doubleValue()) + itemShipping(item);
                    products.add(map("product_name", p.get("name"), "shop_name", shop(((Number) p.get("shop")).intValue()).get("name"),
                            "price_currency", data.get("currency"), "product_price", item.get("price"),
                            "shipping_method", item.get("shipping"), "product_image", image((String) p.get("image"))));
                }
                result.put(child.getKey(), map("order_id", child.getKey(), "status", order.get("status"),
                        "order_date_timestamp", order.get("time"), "order_total_amount", data.get("currency") + " " + money(total),
                        "has_child_orders", children.size() > 1 ? 1 : 0,
                        "display_order_message", "Part of order #" + order.get("id") + " with " + children.size() + " shops",
                        "primary_order_id", order.get("id"), "products", products));
            }
        }
        return result;
    }

    private Map<String, Object> orderDetails(Map<String, Object> user, String id) {
        for (Map<String, Object> order : userOrders(user)) {
            List<Map<String, Object>> items = new ArrayList<>();
            if (order.get("id").equals(id)) {
                for (Object o : (List<?>) order.get("items")) items.add(cast(o));
            } else if (children(order).containsKey(id)) {
                items = children(order).get(id);
            } else {
                continue;
            }
            double rate = ((Number) data.get("tax_rate")).doubleValue();
            double total = 0, tax = 0, shipping = 0;
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Map<String, Object> p = product(((Number) item.get("product")).intValue());
                double line = itemTotal(item);
                total += line;
                tax += line * rate;
                shipping += itemShipping(item);
                products.add(map("qty", String.valueOf(item.get("qty")), "product_name", p.get("name"),
                        "shop_name", shop(((Number) p.get("shop")).intValue()).get("name"), "price_currency", data.get("currency"),
                        "product_price", p.get("price"), "customer_buying_price", item.get("price"),
                        "customer_buying_customization_charge", money(Double.parseDouble((String) item.get("price"))
                                - Double.parseDouble((String) p.get("price"))), "shipping", money(itemShipping(item)),
                        "tax", money(line * rate), "shipping_method", item.get("shipping"),
                        "product_image", image((String) p.get("image")), "product_extra_html", item.get("options")));
            }
            double discount = order.get("id").equals(id) ? Double.parseDouble((String) order.getOrDefault("discount", "0")) : 0;
            Map<String, Object> d = map("invoice_number", "INV-" + id, "customer_name", user.get("name"),
                    "customer_phone", user.get("phone"), "date_timestamp", order.get("time"), "order_status", order.get("status"),
                    "payment_status", "Paid", "price_currency", data.get("currency"), "cart_total", money(total), "tax", money(tax),
                    "shipping", money(shipping), "discount_total", money(discount), "coupon", order.get("id").equals(id) ? order.get("coupon") : "",
                    "net_paid", money(total + tax + shipping - discount), "order_products", products);
            putAddress(d, "shipping", cast(order.get("address")));
            putAddress(d, "billing", cast(order.getOrDefault("billing", order.get("address"))));
            return d;
        }
        return null;
    }

    private void putAddress(Map<String, Object> d, String prefix, Map<String, Object> a) {
        Map<String, Object> info = addressInfo(a);
        d.putAll(map(prefix + "_name", a.get("name"), prefix + "_phone", a.get("phone"), prefix + "_address_1", a.get("address1"),
                prefix + "_address_2", a.get("address2"), prefix + "_state", info.get("state"), prefix + "_country", info.get("country"),
                prefix + "_postcode", a.get("zip")));
    }

    // ---- helpers

    private String image(String color) {
        return base + IMAGES + color + ".png";
    }

    private List<Object> list(String key) {
        @SuppressWarnings("unchecked") List<Object> l = (List<Object>) data.get(key);
        return l;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Reads a form-encoded or multipart body into its fields and files. */
    private static void read(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) files.put(name.group(1), value);
                else form.put(name.group(1), new String(value, StandardCharsets.UTF_8).trim());
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static final Map<String, Integer> COLORS = Map.of("blue", 0x1E88E5, "green", 0x43A047, "red", 0xE53935,
            "gray", 0x757575, "orange", 0xFB8C00, "purple", 0x8E24AA, "teal", 0x00897B);

    /**
     * A 64x64 PNG of one colour.
     */
    static byte[] png(String color) throws IOException {
        int rgb = COLORS.getOrDefault(color, 0x9E9E9E);
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        out.write(int4(body.length));
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
