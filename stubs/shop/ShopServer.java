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
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final String base;
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public ShopServer(int port) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("shop.json")) {
            data = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("shop stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    public ShopServer start() {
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
            Map<String, String> form = form(ex);
            String[] parts = path.replaceFirst("^/api/", "").split("/");
            Object answer = answer(parts[0], parts.length > 1 ? parts[1] : null, form);
            send(ex, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private Object answer(String endpoint, String arg, Map<String, String> form) {
        Map<String, Object> user = sessions.get(form.get("_token"));
        if (form.containsKey("_token") && user == null) {
            return map("status", 0, "msg", "Invalid Code: your session has expired, please log in again.");
        }
        switch (endpoint) {
            case "home-products":
                return ok(user, "data", home(user));
            case "login":
                return login(form);
            case "profile-info":
                if (user == null) return map("status", 0, "msg", "Please login");
                return profile(user);
            default:
                return map("status", 0, "msg", "Unknown request " + endpoint);
        }
    }

    private Map<String, Object> ok(Map<String, Object> user, Object... more) {
        Map<String, Object> m = map("status", 1, "msg", "OK", "unread_messages", 0, "cart_count", 0, "fav_count", 0);
        for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    private Object login(Map<String, String> form) {
        for (Object o : list("users")) {
            Map<String, Object> u = cast(o);
            if (u.get("email").equals(form.get("email")) && u.get("password").equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, u);
                return ok(u, "token", token, "user_name", u.get("name"), "user_image_url", image("purple"));
            }
        }
        return map("status", 0, "msg", "Wrong e-mail or password");
    }

    private Object profile(Map<String, Object> u) {
        return map("status", 1, "user_id", u.get("id"), "name", u.get("name"), "phone", u.get("phone"),
                "city_town", u.get("city"), "state", u.get("state"), "state_id", u.get("state_id"),
                "country", u.get("country"), "country_id", u.get("country_id"),
                "user_image_url", u.containsKey("picture") ? u.get("picture") : image("purple"));
    }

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

    private boolean matches(Map<String, Object> product, String keyword) {
        return ((String) product.get("name")).toLowerCase().contains(keyword.toLowerCase());
    }

    private Map<String, Object> productJson(Map<String, Object> p, Map<String, Object> user) {
        Map<String, Object> shop = shop(((Number) p.get("shop")).intValue());
        long stock = ((Number) p.get("stock")).longValue();
        return map("product_id", p.get("id"), "product_name", p.get("name"), "store_name", shop.get("name"),
                "store_id", String.valueOf(shop.get("id")), "price_currency", data.get("currency"),
                "product_price", p.get("price"), "favorite", 0, "product_image", image((String) p.get("image")),
                "product_available", stock > 0 ? 1 : 0, "product_stock", stock);
    }

    private Map<String, Object> shop(int id) {
        for (Object o : list("shops")) {
            if (((Number) cast(o).get("id")).intValue() == id) return cast(o);
        }
        throw new IllegalArgumentException("no shop " + id);
    }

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

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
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
