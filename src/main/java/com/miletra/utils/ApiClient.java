/*
 * Sends form-encoded POST requests and returns the reply body as a string. Each public post
 * variant logs the URL, builds and sends the request through openConnectionDefault and
 * openConnection, reads the reply with readResponse, then logs both sides through logExchange.
 * When a parameter map is given, openConnection may add the stored session token to it as "_token"
 * before encoding it into the body, so the caller's map is changed. The result is the body for
 * HTTP 200, the literal "HTTP_UNAUTHORIZED" for 401, and an empty string for any other status.
 */
package com.miletra.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ApiClient {

    /**
     * Sends a POST with no body, so no token is added even though sendToken is true, because
     * openConnection writes parameters and the token only when the map is non-null.
     */
    public static String post(Context context, String urlString) throws IOException {

        Log.d("YoCartClient", "post AbsoluteUrl : " + urlString);

        HttpURLConnection urlConnection = openConnectionDefault(context, urlString, null, "POST", true);
        String response = readResponse(urlConnection);
        logExchange(context, response, urlString, null);

        return response;
    }

    /**
     * Behaves like post with sendToken true: "_token" is put into httpParams whenever a non-empty
     * token is saved.
     */
    public static String postWithParams(Context context, String urlString,
                                        HashMap<String, String> httpParams) throws IOException {

        Log.d("YoCartClient", "post AbsoluteUrl : " + urlString);

        HttpURLConnection urlConnection = openConnectionDefault(context, urlString, httpParams, "POST", true);
        String response = readResponse(urlConnection);
        logExchange(context, response, urlString, httpParams);

        return response;

    }

    /**
     * With sendToken false, httpParams is sent as given; with true, "_token" is added only when
     * AppUtils.getToken returns a non-empty string.
     */
    public static String post(Context context, String urlString,
                              HashMap<String, String> httpParams, boolean sendToken)
            throws IOException {

        Log.d("YoCartClient", "post AbsoluteUrl : " + urlString);

        HttpURLConnection urlConnection = openConnectionDefault(context, urlString, httpParams, "POST", sendToken);
        String response = readResponse(urlConnection);
        logExchange(context, response, urlString, httpParams);

        return response;

    }

    /**
     * getResponseCode makes the connection finish the request and read the status line. An empty
     * 200 body and any non-200, non-401 status both come back as "", so callers cannot tell them
     * apart.
     */
    private static String readResponse(HttpURLConnection urlConnection) throws IOException {

        int responseCode = urlConnection.getResponseCode();
        String message = urlConnection.getResponseMessage();
        Log.d("YoCartClient", "readIt ResponseCode : " + responseCode);
        Log.d("YoCartClient", "readIt ResponseMessage : " + message);

        if (responseCode == HttpURLConnection.HTTP_OK) {
            Log.d("YoCartClient", "readIt HTTP_OK");

            String s = "", longS = "";
            InputStream in = null;

            String contentEncoding = urlConnection.getContentEncoding();
            Log.i("YoCartClient", "Content-Encoding : " + contentEncoding);

            // Unwraps the body only when the server reports gzip, which openConnection requests
            // for both POST and GET.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                in = new GZIPInputStream(urlConnection.getInputStream());
            else
                in = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
            while ((s = reader.readLine()) != null)
                longS += s;
            reader.close();

            return longS;

        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Log.d("YoCartClient", "readIt HTTP_UNAUTHORIZED");
            return "HTTP_UNAUTHORIZED";
        } else {
            Log.d("YoCartClient", "readIt NOT_OK");
            return "";
        }

    }

    /**
     * Entries with a null key or value are skipped without adding a separator, so {a=1, b=null,
     * c="x y"} gives "a=1&c=x+y". Pair order follows HashMap iteration, not insertion. URLEncoder
     * turns spaces into '+'.
     */
    private static String buildQuery(HashMap<String, String> params)
            throws UnsupportedEncodingException {

        StringBuilder sB = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {

            } else {
                if (first) {
                    first = false;
                } else {
                    sB.append("&");
                }
                sB.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sB.append("=");
                sB.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sB.toString();
    }

    private static HttpURLConnection openConnection(Context context, String url,
                                                     HashMap<String, String> params, String requestMethod,
                                                     String httpMethodHeader, boolean sendToken) throws IOException {

        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setReadTimeout(20000 /* milliseconds */);
        urlConnection.setConnectTimeout(30000 /* milliseconds */);
        urlConnection.setRequestMethod(requestMethod);

        // This uses contains rather than equals, so any method string holding "POST" gets the form
        // headers and output enabled.
        if (requestMethod.contains("POST")) {

            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // openConnectionDefault always passes null here, so the shown post methods never send
            // this header.
            if (httpMethodHeader != null) {
                Log.d("YoCartClient", "X-HTTP-Method : " + httpMethodHeader);
                urlConnection.setRequestProperty("X-HTTP-Method", httpMethodHeader);
            }

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

        } else if (requestMethod.contains("GET")) {

            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");

        }
        urlConnection.setRequestProperty("Accept", "*/*");
        urlConnection.setRequestProperty("User-Agent", "YoCart android app");

        // The body must be written before the response is read. getOutputStream opens the
        // connection itself, so the later connect() adds nothing in that case.
        if (params != null) {

            // A stored token made only of spaces passes the length check and is sent as an empty
            // value after trim.
            if (sendToken && AppUtils.getToken(context).length() > 0)
                params.put("_token", AppUtils.getToken(context).trim());

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writeStream = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writeStream.write(buildQuery(params));
            writeStream.flush();
            writeStream.close();
            os.close();
        }

        // For a POST without params this opens the link; the request is completed by
        // getResponseCode in readResponse.
        urlConnection.connect();

        return urlConnection;
    }

    /**
     * Fixes the X-HTTP-Method header to none; all three post methods go through here.
     */
    private static HttpURLConnection openConnectionDefault(Context context, String url,
                                                           HashMap<String, String> params, String requestMethod,
                                                           boolean sendToken) throws IOException {

        return openConnection(context, url, params, requestMethod, null, sendToken);

    }

    /**
     * Logs the URL, the parameters and the full response. The session token, sent as "_token" or
     * answered as "token", is masked; every other value is logged as is.
     */
    private static void logExchange(Context context,
                                    String response, String urlString, HashMap<String, String> params) {
        StringBuilder sB = new StringBuilder();
        sB.append("\n-----------API URL -------------\n");
        sB.append(urlString + "\n\n");

        sB.append("\n----------- Parameters -------------\n\n");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // the session token is masked so it never reaches the log
                String value = "_token".equals(entry.getKey()) ? "***" : entry.getValue();
                // Each parameter is written twice: once as its own info line, and once inside the
                // combined debug block.
                sB.append(entry.getKey() + " : " + value + "\n");
                Log.i("YoCartClient", entry.getKey() + " : " + value);
            }
        }
        // readResponse never returns null, so the replaceAll below always has a string. Its
        // pattern masks every "token":"…" pair, allowing whitespace around the colon.
        sB.append("\n----------- Response start -------------\n\n");
        // so is the one in a login answer
        sB.append(response.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"***\"") + "\n");

        sB.append("\n------------- Response end --------------\n");

        Log.d("YoCartClient", sB.toString());
    }

}
