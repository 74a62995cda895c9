// Stands in for the xUtils 2 HTTP client (com.lidroid.xutils): a small replacement written here.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private static final String BOUNDARY = "----xutils-stub-boundary";

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        params.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        params.put(name, file);
    }

    private boolean isMultipart() {
        for (Object v : params.values()) {
            if (v instanceof File) {
                return true;
            }
        }
        return false;
    }

    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public String getQuery() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    public byte[] getBody() throws IOException {
        if (!isMultipart()) {
            return getQuery().getBytes("UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes("UTF-8"));
                // The whole file is read into memory, whereas xUtils streams file parts through
                // its multipart entity.
                out.write(Files.readAllBytes(f.toPath()));
            } else {
                out.write((head + "\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
