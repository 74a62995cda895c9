/*
 * Transport contract: blocking or callback-based sending of a Request, and cancelling by Request.
 */
package com.galrolia.net;

import android.content.Context;

public interface INetWork {

    Response netRequestSync(Request request);

    void netRequestAsync(Context mContext, Request request, INetWorkCallBack callBack);

    void cancel(Request request);

}
