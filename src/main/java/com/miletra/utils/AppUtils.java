/*
 * Static helpers shared across the app: bitmap scaling, time formatting, network checks, toasts, a
 * shared Picasso instance, and storage of the session token, name and image in one private
 * SharedPreferences file. The token saved here is what ApiClient adds to requests and what
 * isLoggedIn tests. clearToken empties it, and LoginRedirectListener calls clearToken before
 * opening LoginActivity. checkResponseJson parses a server reply: for status 1 it updates counters
 * on the application object, and for status 0 or -1 it shows a dialog. The toast and Picasso
 * fields are static and reused across calls and activities.
 */
package com.miletra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.miletra.R;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    private final static String logTag = AppUtils.class.getSimpleName();
    /**
     * Holds the last toast so showToast can cancel it before showing the next, keeping at most one
     * of these toasts on screen.
     */
    private static Toast toast = null;
    /**
     * Created lazily on the first getPicasso call, then reused.
     */
    private static Picasso picasso = null;
    /**
     * Fits the bitmap inside a maxWidth by maxWidth square and keeps its aspect ratio, truncating
     * the scaled side. For example, a 300x200 source with maxWidth 100 has ratio 1.5 and becomes
     * 100x66; a 200x400 source becomes 50x100. A square source takes the else branch and becomes
     * maxWidth square. Smaller images are scaled up as well.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidth) {
        int sourceWidth = bm.getWidth();
        int sourceHeight = bm.getHeight();
        float sourceRatio = (float) sourceWidth / (float) sourceHeight;

        int destWidth = maxWidth;
        int destHeight = maxWidth;

        if (sourceRatio > 1) {
            destWidth = maxWidth;
            destHeight = (int) ((float) destWidth / sourceRatio);
        } else {
            destHeight = maxWidth;
            destWidth = (int) ((float) destHeight * sourceRatio);
        }

        return Bitmap.createScaledBitmap(bm, destWidth, destHeight, true);
    }
    /**
     * time is in seconds since the epoch and is multiplied by 1000 for Calendar. The text uses the
     * device's default time zone and locale, so 0 shows as 1970-01-01 00:00 only in UTC. Any
     * exception leaves the empty string.
     */
    public static String formatDateTime(long time){

        String date = "";

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time*1000);

            String format = "yyyy-MM-dd HH:mm";

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.format(calendar.getTime());

        } catch (Exception e) {

        }

        return date;
    }

    /**
     * Writes "" instead of removing the key, so getToken then returns "" and isLoggedIn returns
     * false. commit writes synchronously.
     */
    public static void clearToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("com.ablysoft.token", "");
        editor.commit();
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("com.ablysoft.token", token);
        editor.commit();
    }

    public static boolean isHostReachable() {

        try {
            String ipAddr = "google.com";
            InetAddress inAddr = InetAddress.getByName(ipAddr);
            Log.e("TAG", "------------ipAddr-------------: " + inAddr);
            if (inAddr.equals("")) {
                return false;
            }

            return true;

        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Stricter than isNetworkAvailable: the active network must also be connected. A toast is
     * shown when it is not.
     */
    public static boolean checkNetworkConnection(Activity activity) {

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (!isConnected) {
            AppUtils.showToast(activity, "No Internet Connection");
        }

        return isConnected;

    }

    /**
     * Returns true for status 1, after storing counts on the application object, which must be a
     * Yocart for the cast to succeed. Because optInt falls back to 0, a reply with no status is
     * handled as status 0. Invalid JSON, any other status, a finishing activity or a missing "msg"
     * returns false.
     */
    public static boolean checkResponseJson(Activity activity, String jsonStr) {

        try {

            if (activity.isFinishing())
                return false;

            JSONObject jObj = new JSONObject(jsonStr);

            // unread_messages falls back to 0 when it is absent, so the stored count is reset
            // rather than kept.
            if (jObj.optInt("status") == 1) {

               ((Yocart) activity.getApplication()).setUnreadMessages(jObj.optInt("unread_messages"));


                // Cart and favourite counts change only when present. fav_count is read only
                // inside this check, so a reply with fav_count but no cart_count leaves it
                // unchanged.
                if (jObj.has("cart_count")) {
                    try {
                        ((Yocart) activity.getApplication()).setCartCount(jObj.optInt("cart_count"));
                        if(jObj.has("fav_count"))
                            ((Yocart) activity.getApplication()).setFavoriteCount(jObj.optInt("fav_count"));




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                return true;

            } else if (jObj.optInt("status") == 0 || jObj.optInt("status") == -1) {

                if (!activity.isFinishing()) {

                    Log.e("TAG", "checkResponseJson: " + jObj.toString() );

                    // getString throws JSONException when "msg" is missing, which ends in the
                    // catch and returns false. After the re-login dialog this branch returns true.
                    if (jObj.getString("msg").contains("Invalid Code")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        builder.setTitle("Error").setMessage(jObj.getString("msg"));
                        builder.setCancelable(false);
                        // The positive button clears the token and opens login through
                        // LoginRedirectListener; Cancel only closes the dialog.
                        builder.setPositiveButton(activity.getString(R.string.caption_take_to_login_again), new LoginRedirectListener(activity));
                        builder.setNegativeButton("Cancel", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.color_action_bar));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.color_action_bar));

                    } else {

                        // optBoolean is false for a numeric status, so status 0 or -1 shows this
                        // dialog and returns false. A JSON true status also reads as 0 through
                        // optInt, but it skips the dialog and returns true.
                        if (!jObj.optBoolean("status")) {


                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            builder.setTitle("Message").setMessage(jObj.getString("msg"));
                            builder.setCancelable(false);
                            builder.setPositiveButton("Ok", null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.color_action_bar));
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.color_action_bar));
                            return false;
                        }
                    }


                }

                return true;
            }

        } catch (JSONException e) {
            Log.d("JSONResponse", jsonStr);
        }
        return false;

    }
    /**
     * Built once with an OkHttp downloader and the Yocart instance as context; later calls return
     * the same object.
     */
    public static Picasso getPicasso() {
        if (picasso != null) return picasso;

        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(okHttpClient);

        picasso = new Picasso.Builder(Yocart.getInstance()).downloader(okHttpDownloader).build();

        return picasso;
    }

    /**
     * Same seconds-to-millis conversion as formatDateTime, but it gives only 24-hour hours and
     * minutes, for example "09:05".
     */
    public static String formatTime(long time){

        String date = "";

        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000);

            String format = "HH:mm";

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.format(calendar.getTime());

        } catch (Exception e) {

        }

        return date;
    }

    /**
     * Returns "" when no token has been saved or after clearToken.
     */
    public static String getToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        return pref.getString("com.ablysoft.token", "");
    }

    /**
     * The name and image live in the same preferences file as the token, but clearToken leaves
     * them in place.
     */
    public static void setName(Context context, String name) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("com.ablysoft.name", name);
        editor.commit();
    }

    public static String getName(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        return pref.getString("com.ablysoft.name", "");
    }


    public static void setImage(Context context, String image) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("com.ablysoft.image", image);
        editor.commit();
    }

    public static String getImage(Context context) {
        SharedPreferences pref = context.getSharedPreferences("com.ablysoft.yocarttkn",
                Context.MODE_PRIVATE);
        return pref.getString("com.ablysoft.image", "");
    }

    /**
     * Cancels any toast still showing from an earlier call, so messages replace each other instead
     * of queueing.
     */
    public static void showToast(Context context, String msg) {

        if (toast == null)
            displayToast(context, msg);
        else {
            toast.cancel();
            toast = null;
            displayToast(context, msg);
        }

    }

    private static void displayToast(Context context, String msg) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A token of five characters or fewer, including the "" that clearToken writes, counts as
     * logged out.
     */
    public static boolean isLoggedIn(Context context) {
        String token = getToken(context);

        return (token.length() > 5);
    }

    /**
     * True for any active network, even one not yet connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null;
    }
}
