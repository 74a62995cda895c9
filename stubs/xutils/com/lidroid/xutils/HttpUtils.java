// Stands in for the xUtils 2 HTTP client (com.lidroid.xutils): a small replacement written here.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final int timeout;

    public HttpUtils(int timeoutMs) {
        timeout = timeoutMs;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return start(method, url, null, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(method, url, params, null, callBack);
    }

    public HttpHandler<File> download(String url, String targetPath, RequestCallBack<File> callBack) {
        return start(HttpMethod.GET, url, null, targetPath, callBack);
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection c = open(method, url, params, null, null);
            return new ResponseStream(c.getResponseCode(), c);
        } catch (IOException e) {
            throw new HttpException(e.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> HttpHandler<T> start(final HttpMethod method, final String url, final RequestParams params,
                                     final String target, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>(callBack);
        callBack.onStart();
        // Each request gets its own new thread here, whereas xUtils runs requests as tasks on a
        // shared thread pool.
        new Thread("xutils-http") {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = open(method, url, params, handler, callBack);
                    int code = c.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, code + " " + c.getResponseMessage());
                    }
                    Object result;
                    if (target == null) {
                        result = new ResponseStream(code, c).readString();
                    } else {
                        File file = new File(target);
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            copy(in, out, c.getContentLength(), false, handler, callBack);
                        }
                        result = file;
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                    handler.post(() -> callBack.onSuccess(info));
                } catch (HttpException e) {
                    handler.post(() -> callBack.onFailure(e, e.getMessage()));
                } catch (Exception e) {
                    HttpException he = new HttpException(e.toString());
                    handler.post(() -> callBack.onFailure(he, he.getMessage()));
                }
            }
        }.start();
        return handler;
    }

    private <T> HttpURLConnection open(HttpMethod method, String url, RequestParams params,
                                       HttpHandler<T> handler, RequestCallBack<T> callBack) throws IOException {
        if (method == HttpMethod.GET && params != null) {
            url += (url.contains("?") ? "&" : "?") + params.getQuery();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setRequestMethod(method.name());
        if (method == HttpMethod.POST && params != null) {
            byte[] body = params.getBody();
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            c.setRequestProperty("Content-Type", params.getContentType());
            try (OutputStream out = c.getOutputStream()) {
                copy(new ByteArrayInputStream(body), out, body.length, true, handler, callBack);
            }
        }
        return c;
    }

    private static <T> void copy(InputStream in, OutputStream out, long total, boolean uploading,
                                 HttpHandler<T> handler, RequestCallBack<T> callBack) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        long last = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            long now = System.currentTimeMillis();
            if (handler != null && (now - last >= 200 || done == total)) {
                last = now;
                final long current = done;
                handler.post(() -> callBack.onLoading(total, current, uploading));
            }
        }
    }
}
