/*
 * Opens a POST connection with a fresh boundary, then writes each form field or file as a part
 * into the connection's output as it is added. execute writes the closing boundary, sends the
 * request and reads the answer. Headers must be added before the first part, because writing the
 * body connects, and execute must be the last call.
 */
package com.miletra.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Posts form fields and files as multipart/form-data and returns the answer's body.
 */
public class MultipartUploader {
    private static final String LINE = "\r\n";
    /**
     * A random boundary for each uploader, so it is unlikely to appear inside the parts.
     */
    private final String boundary = "----" + UUID.randomUUID();
    private final String charset;
    private final HttpURLConnection connection;

    public MultipartUploader(String url, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    private OutputStream body() throws IOException {
        return connection.getOutputStream();
    }

    public void addHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset + LINE + LINE + value + LINE);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + file.getName() + "\"" + LINE
                + "Content-Type: application/octet-stream" + LINE + LINE);
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the file, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            // File bytes go out unchanged; only the text around each part is encoded in charset.
            body().write(buffer, 0, n);
        }
        in.close();
        write(LINE);
    }

    private void write(String text) throws IOException {
        body().write(text.getBytes(charset));
    }

    public String execute() throws IOException {
        // The boundary followed by "--" ends the body, and the output is then closed.
        write("--" + boundary + "--" + LINE);
        body().close();
        // Any code other than 200, even another 2xx code, fails with an IOException naming that
        // code.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        StringBuilder answer = new StringBuilder();
        // readLine drops line breaks, so an answer with the two lines "a" and "b" comes back as
        // "ab".
        for (String line; (line = reader.readLine()) != null; ) {
            answer.append(line);
        }
        reader.close();
        connection.disconnect();
        return answer.toString();
    }
}
