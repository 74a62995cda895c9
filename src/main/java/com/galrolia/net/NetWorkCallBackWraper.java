/*
 * Callback base with empty start, cancel and progress handlers; subclasses write only onSuccess
 * and onFail.
 */
package com.galrolia.net;

public abstract class NetWorkCallBackWraper implements INetWorkCallBack {

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onCancel(Request request) {

    }

    @Override
    public void onProgress(int current) {

    }
}
