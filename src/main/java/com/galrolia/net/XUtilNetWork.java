/*
 * Implements INetWork on top of xUtils HttpUtils with the one-minute timeout. GET requests go out
 * as a signed URL from getRequestUrl, POST requests as signed body fields from getParams.
 * Asynchronous calls keep each in-flight HttpHandler in requestStack until success, failure or
 * cancellation, and pass the body through parseResult, which reads the server's status, code and
 * msg fields before calling the INetWorkCallBack. The synchronous path returns a Response for any
 * HTTP 200 JSON body and null otherwise.
 */
package com.galrolia.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrolia.App;
import com.galrolia.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class XUtilNetWork implements INetWork {

    private HttpUtils httpUtils;

    /**
     * Maps each pending asynchronous Request to its handler so cancel can find it; Request does
     * not override equals or hashCode, so a lookup matches only the same Request object.
     */
    private Map<Request, HttpHandler> requestStack;

    public XUtilNetWork() {
        httpUtils = new HttpUtils(TuoenRequestUtils.RequestIndex.TIME_OUT);
        requestStack = new HashMap<Request, HttpHandler>();
    }

    @Override
    public void netRequestAsync(final Context mContext, final Request request, final INetWorkCallBack callBack) {


        if (request.getType() == Request.Type.GET) {
            final String url = request.getRequestUrl();
            LogUtil.i("url: " + url + " length : " + url.length() + "  trim  " + url.trim().length());

                    // The handler returned by send is stored at once, and the result callbacks
                    // below remove it, so a Request occupies the map only while in flight.
                    requestStack.put(request, httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            if (callBack != null) {
                                callBack.onStart(request);
                            }

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // Converts bytes into a whole percentage: 512 of 2048 gives 0.25,
                            // reported as 25. A zero total does not throw, since the division is
                            // done in float.
                            float progress = (float) current / total;
                            if (callBack != null) {
                                callBack.onProgress((int) (progress * 100.0F));
                            }
                        }

                        @Override
                        public void onCancelled() {
                            requestStack.remove(request);
                            if (callBack != null) {
                                callBack.onCancel(request);
                            }

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            requestStack.remove(request);
                            parseResult(responseInfo.result, callBack, mContext, request);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            requestStack.remove(request);
                            // Library failures go through parseFail, which may replace the message
                            // text.
                            parseFail(error.getExceptionCode(), msg, callBack);
                        }
                    }));

        } else {
            // POST sends to the bare HOST_ADDRESS with the signed parameters as body fields, so
            // the URL carries no query.
            requestStack.put(request, httpUtils.send(HttpRequest.HttpMethod.POST,
                    request.getUrl(), request.getParams(), new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            if (callBack != null) {
                                callBack.onStart(request);
                            }
                        }

                        @Override
                        public void onCancelled() {
                            requestStack.remove(request);
                            if (callBack != null) {
                                callBack.onCancel(request);
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            float progress = (float) current / total;
                            if (callBack != null) {
                                callBack.onProgress((int) (progress * 100.0F));
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            requestStack.remove(request);
                            parseResult(responseInfo.result, callBack, mContext, request);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            requestStack.remove(request);
                            parseFail(error.getExceptionCode(), msg, callBack);
                        }
                    }));
        }
    }

    /**
     * Does nothing without a callback. A body that is not JSON, or that lacks status, fails with
     * code -1 and a fixed format-error message. Status 1 calls onSuccess with the whole JSON
     * wrapped in a Response; any other status calls onFail with the body's code and msg.
     */
    private void parseResult(String result, INetWorkCallBack callBack, Context mContext, Request request) {

        if (callBack != null) {
            LogUtil.i("method:" + request.getParameters().get("method") + "\n" + "result: " + result);
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(result);
            } catch (JSONException e) {
                jsonObject = null;
            }
            if (jsonObject != null && jsonObject.get("status") != null) {
                int status = jsonObject.getInteger("status");
                Response response = new Response(jsonObject);
                if (status == 1) {//正常返回

                    // Only an object-valued data field is checked for a score tip; arrays or plain
                    // values go straight to onSuccess. A non-empty score_tips_msg_key is shown as
                    // a toast through the App singleton before the callback runs.
                    if (jsonObject.get("data") instanceof JSONObject) {

                        String scoreTips = jsonObject.getJSONObject("data").getString("score_tips_msg_key");
                        if (scoreTips != null && scoreTips.length() > 0) {
                            App.getInstance().showToast(scoreTips);
                        }
                    }
                    callBack.onSuccess(response);
                    return;
                } else {
                    // getIntValue yields 0 when code is absent, so a failure without a code
                    // reaches onFail with 0.
                    int errorCode = jsonObject.getIntValue("code");
                    String errorMsg = jsonObject.getString("msg");
                    callBack.onFail(errorCode, errorMsg);
                }

            } else {
                callBack.onFail(-1, "数据格式异常");
            }

        }
    }

    /**
     * Any library message containing Exception or Error is replaced with a fixed message asking
     * the user to check the network and retry; other messages pass through, both with the
     * library's exception code.
     */
    private void parseFail(int code, String errorMsg, INetWorkCallBack callBack) {
        if (callBack != null) {

            if (errorMsg.contains("Exception") || errorMsg.contains("Error")) {
                callBack.onFail(code, "网络状态不稳定，请检查网络并重试");
            } else {
                callBack.onFail(code, errorMsg);
            }
        }
    }

    /**
     * Only a tracked handler is cancelled; removing its map entry is left to the onCancelled
     * handler registered when the request was sent.
     */
    @Override
    public void cancel(Request request) {

        HttpHandler httpHandler = requestStack.get(request);
        if (httpHandler != null) {
            httpHandler.cancel();
        } else {
            requestStack.remove(request);
        }
    }

    /**
     * Blocks the calling thread. Returns a Response for an HTTP 200 body that parses to a JSON
     * object, without checking its status field, and null for any other status code, an unparsable
     * body, or a caught HttpException, IOException or JSONException.
     */
    @Override
    public Response netRequestSync(Request request) {

        Response response = null;

        if (request.getType() == Request.Type.GET) {
            try {
                // The GET form sends the signed URL and also passes getParams, which stamps and
                // signs the parameter map again.
                ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, request.getRequestUrl(), request.getParams());
                if (responseStream.getStatusCode() == 200) {
                    String result = responseStream.readString();
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null) {
                        response = new Response(jsonObject);
                        return response;
                    }
                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, request.getUrl(), request.getParams());
                if (responseStream.getStatusCode() == 200) {
                    String result = responseStream.readString();
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null) {
                        response = new Response(jsonObject);
                        return response;
                    }
                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
