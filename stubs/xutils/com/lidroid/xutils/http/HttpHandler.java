// Stands in for the xUtils 2 HTTP client (com.lidroid.xutils): a small replacement written here.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

    private final RequestCallBack<T> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    /**
     * Unlike xUtils, which aborts the request, this only drops later callbacks.
     */
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            main.post(() -> callBack.onCancelled());
        }
    }

    public void post(final Runnable r) {
        main.post(() -> {
            if (!cancelled) {
                r.run();
            }
        });
    }
}
