/*
 * Asynchronous request outcome: a parsed Response or an error code and message, with lifecycle and
 * progress events.
 */
package com.galrolia.net;

public interface INetWorkCallBack {

    void onSuccess(Response response);

    void onFail(int code, String msg);

    void onStart(Request request);

    void onCancel(Request request);

    void onProgress(int current);

}
