// Stands in for the xUtils 2 HTTP client (com.lidroid.xutils): a small replacement written here.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Wraps a status code and an HttpURLConnection; readString drains the connection's input as UTF-8
 * text.
 */
public class ResponseStream {

    private final int statusCode;
    private final HttpURLConnection conn;

    public ResponseStream(int statusCode, HttpURLConnection conn) {
        this.statusCode = statusCode;
        this.conn = conn;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
