/*
 * Uploads one file as a multipart POST to HOST_RES_IMAGE, which is the same base that GlideHelp
 * prefixes to relative image paths. The constructor fills the body with auth_token, store_type and
 * upload_file, then uploadMethod sends it. HTTP-level callbacks are forwarded to
 * IFileUpdateWorkCallback. A reply with status 1 reaches onSuccess wrapped in a Response. Any
 * other status, or a transport error, reaches onFailure with a code and a user-facing message.
 * Every forwarding step is skipped when the callback is null.
 */
package com.galrolia.net.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrolia.net.IFileUpdateWorkCallback;
import com.galrolia.net.Response;
import com.galrolia.net.TuoenRequestUtils;
import com.galrolia.ui.user.LoginDialog;
import com.galrolia.utils.LogUtil;

import java.io.File;

/**
 * 文件上传请求
 */
public class FileUpdateRequest {

    /**
     * Built with the image timeout, not the general request timeout.
     */
    private HttpUtils httpUtils;
    /**
     * Holds the multipart body; it is filled once in the constructor and reused if uploadMethod is
     * called more than once.
     */
    private RequestParams params;


    /***
     * 功能描述 ：
     *
     * @param authToken
     * @param storeType 存储类型
     * @param file       文件
     */
    public FileUpdateRequest(String authToken, String storeType, File file) {
        httpUtils = new HttpUtils(TuoenRequestUtils.RequestIndex.TIME_OUT_IMAGE);
        params = new RequestParams();
        // File.length() returns 0 for a file that does not exist, so a logged size of 0 points to
        // a bad path.
        LogUtil.i("file size: " + file.length());
        params.addBodyParameter("auth_token", authToken);
        params.addBodyParameter("store_type", storeType);
        params.addBodyParameter("upload_file", file);
    }


    /**
     * mContext is needed only to show LoginDialog when the server reports an expired login.
     */
    public void uploadMethod( final Context mContext, final IFileUpdateWorkCallback callBack) {
        httpUtils.send(HttpRequest.HttpMethod.POST,
                TuoenRequestUtils.RequestString.HOST_RES_IMAGE,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Progress and start events are passed through unchanged; with a null
                        // callback the upload still runs but its outcome is discarded.
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (callBack != null) {
                            callBack.onLoading(total, current, isUploading);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (callBack != null) {
                            parseResult(responseInfo.result, callBack,mContext);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (callBack != null) {
                            // Only the exception code and message reach parseFail; the
                            // HttpException itself is not passed on.
                            parseFail(error.getExceptionCode(), msg, callBack);
                        }
                    }
                });
    }

    /**
     * 功能描述 : 结果解析
     *
     * @param result
     * @param callBack
     */
    private void parseResult(String result, IFileUpdateWorkCallback callBack,Context mContext) {

        if (callBack != null) {
            LogUtil.i("method:  上传图片" + "\n result" + result);
            // A body that fastjson parses to null falls through to the "数据格式异常" failure with code
            // -1.
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject != null) {
                int status = jsonObject.getInteger("status");
                Response response = new Response(jsonObject);

                // Any status other than 1 is a failure, and the error code is then read from the
                // "code" field.
                if (status == 1) { // 上传成功
                    callBack.onSuccess(response);

                } else {
                    int code = jsonObject.getInteger("code");
                    // 10008 / 10009: 登录过期，弹出登录框
                    if (code == 10009||code == 10008) {

                        LoginDialog loginDialog = new LoginDialog(mContext);
                        loginDialog.show();
                    }
                    String errorMsg = jsonObject.getString("msg");
                    // Replaces the server message for these two codes. For example, code 10009
                    // with msg "token invalid" reaches onFailure as (10009, "登陆过期，请重试").
                    if (code == 10009||code == 10008) {
                        errorMsg = "登陆过期，请重试";
                    }
                    callBack.onFailure(code, errorMsg);
                }
            } else {
                callBack.onFailure(-1, "数据格式异常");

            }
        }
    }

    /**
     * 功能描述 : 失败处理
     * @param code
     * @param errorMsg
     * @param callBack
     */
    private void parseFail(int code, String errorMsg, IFileUpdateWorkCallback callBack) {

        if (callBack != null) {

            LogUtil.i("errorMsg:  " + errorMsg);
            // Messages that look like exception text are swapped for a generic network message.
            // For example, "java.net.SocketTimeoutException" becomes "网络状态不稳定，请检查网络并重试", while any
            // other text is passed on as it is.
            if (errorMsg.contains("Exception") || errorMsg.contains("Error")) {
                callBack.onFailure(code, "网络状态不稳定，请检查网络并重试");

            } else {
                callBack.onFailure(code, errorMsg);

            }


        }
    }

}
