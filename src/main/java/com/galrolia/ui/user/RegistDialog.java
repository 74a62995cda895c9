/*
 * Runs phone-number registration in a full-screen dialog. The user requests an SMS verification
 * code, fills in the password fields and submits. Submission checks the input locally and sends
 * the MD5 of the password with the code. On success it stores the returned token, then at once
 * requests the user profile with it and stores each profile field before dismissing. The caller
 * learns the outcome only after dismissal, through isRegist and getAuthToken, while the click
 * handler, the 60-second resend countdown and the notice fetch share the instance fields.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.user.GetVerifiRequest;
import com.galrolia.net.request.user.RegistNoticeRequest;
import com.galrolia.net.request.user.RegisterRequest;
import com.galrolia.net.response.user.GetVerifiResponse;
import com.galrolia.net.response.user.RegistNoticeResponse;
import com.galrolia.net.response.user.RegisterResponse;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.WebViewDialog;
import com.galrolia.ui.user.model.TokenInfo;
import com.galrolia.ui.user.model.UserInfo;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.MD5;

import java.util.Timer;
import java.util.TimerTask;

public class RegistDialog extends FullScreenDialog implements View.OnClickListener{
    private Context mContext;
    private EditText mEtLoginName,mEtVerifyCode,mEtPassword,mEtSurePsd;
    private TextView mTvGetVerify,mTvUserAgreement;
    private Timer timer;
    /**
     * Seconds left in the resend countdown. doCountdown sets it to 60, and it goes down by one on
     * each timer tick on the UI thread.
     */
    private int recLen;
    /**
     * True while a countdown task is scheduled. It is cleared when recLen reaches 0, so a later
     * code request can schedule a fresh task.
     */
    private boolean isLoading;
    /**
     * Set only after both the registration call and the profile call succeed. It stays false if
     * the user backs out or either call fails.
     */
    private boolean isRegist;
    /**
     * Address opened by the agreement link. It stays null until initNoticeUrl succeeds, and stays
     * null if that request fails.
     */
    private String noticeUrl;
    private boolean isGetUrl;
    /**
     * Set from the registration response before the profile request is sent, so it can be non-null
     * even when isRegist is still false.
     */
    private String authToken;

    public RegistDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_regist);
        initData();

        // Fetched once per creation. A tap on the agreement link before this returns opens the web
        // dialog with a null address.
        initNoticeUrl();
    }

    private void initNoticeUrl() {
        dispatchNetWork(new RegistNoticeRequest(), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel responseModel = response.reflexModel(RegistNoticeResponse.class.getName());
                if (responseModel != null) {
                    noticeUrl = (String) responseModel.getModel(response.getResultObj());
                    isGetUrl = true;
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // The failure only raises a toast, and noticeUrl keeps its earlier value.
                showToast("获取注册需知失败");
                isGetUrl = true;
            }
        });
    }

    private void initData() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        mEtLoginName = (EditText) findViewById(R.id.login_name);
        mEtVerifyCode = (EditText) findViewById(R.id.verify_code);
        mEtPassword = (EditText) findViewById(R.id.password);
        mEtSurePsd = (EditText) findViewById(R.id.sure_password);

        mTvGetVerify = (TextView) findViewById(R.id.get_verify_code);
        findViewById(R.id.sure_text).setOnClickListener(this);
        findViewById(R.id.group_ll).setOnClickListener(this);
        mTvGetVerify.setOnClickListener(this);

        mTvUserAgreement = (TextView) findViewById(R.id.user_agreement);
        mTvUserAgreement.setOnClickListener(this);

        String noticeString = mContext.getResources().getString(R.string.regist_notice);
        String noticeString2 = mContext.getResources().getString(R.string.regist_notice_agree);
        mTvUserAgreement.setText(Html.fromHtml(noticeString.substring(0,noticeString.indexOf(noticeString2)) + "<u><font color=\"#3A6EF5\">" + noticeString2 + "</font></u>" + noticeString.substring(noticeString.indexOf(noticeString2) + noticeString2.length(),noticeString.length())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_agreement:
                WebViewDialog webViewDialog = new WebViewDialog(mContext,noticeUrl,"注册须知");
                webViewDialog.show();
                break;
            case R.id.group_ll:
                closeHideSoftInput();
                break;
            case R.id.get_verify_code:
                getVerifyCode();
                break;
            case R.id.sure_text:
                regist();
                break;
        }
    }

    /**
     * Shares the phone checks with regist, so an empty or malformed number is stopped here before
     * any countdown starts.
     */
    private void getVerifyCode(){
        String phoneNo = mEtLoginName.getText().toString().trim();
        if(phoneNo.isEmpty()){
            showToast("手机号不能为空");
        }else if(!DataUtils.isMobileNum(phoneNo)){
            showToast("手机号格式不正确");
        }else{
            // Runs before the request, so the button stays locked for the full 60 seconds even if
            // the request then fails.
            doCountdown();
            // The "register" purpose tag separates this code from the one that ResetPsdDialog
            // requests with "modify_passwd".
            dispatchNetWork(new GetVerifiRequest(phoneNo, "register"), true, "正在提交数据,请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    response.reflexModel(GetVerifiResponse.class.getName());
                }

                @Override
                public void onFail(int code, String errorDes) {
                showToast(errorDes);
                }
            });
        }
    }

    /**
     * Disables the code button and schedules a tick every 1000 ms after a 1000 ms delay. Trace:
     * the first tick shows "59秒后重发", and the sixtieth tick brings recLen to 0, cancels the timer
     * and restores the button text and clickability.
     */
    private void doCountdown() {
        recLen = 60;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. The counter and the TextView are
                // therefore changed only inside a Runnable posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen--;
                        mTvGetVerify.setText(recLen+"秒后重发");
                        if(recLen == 0){
                            timer.cancel();
                            isLoading = false;
                            mTvGetVerify.setClickable(true);
                            mTvGetVerify.setText("获取验证码");
                        }
                    }
                });
            }
        };
        mTvGetVerify.setClickable(false);
        // Only the first call in a countdown schedules a task. While isLoading is true the button
        // is also unclickable, so a second call should not arrive.
        if(!isLoading){
            isLoading = true;
            timer.schedule(timerTask,1000,1000);
        }
    }

    /**
     * The checks run in order and only the first failing one shows its toast. The network call is
     * made only when all of them pass.
     */
    private void regist(){
        final String loginName = mEtLoginName.getText().toString().trim();
        final String verifyCode = mEtVerifyCode.getText().toString().trim();
        final String psd = mEtPassword.getText().toString().trim();
        String surePsd = mEtSurePsd.getText().toString().trim();
        if(loginName.isEmpty()){
            showToast("手机号不能为空");
        }else if(!DataUtils.isMobileNum(loginName)){
            showToast("手机号格式不正确");
        }else if(verifyCode.isEmpty()){
            showToast("验证码不能为空");
        }else if(psd.length() < 6 || psd.length() > 16){
            showToast("密码必须为6-16位有效字符");
        }else if(!DataUtils.checkNoChese(psd)){
            showToast("密码不能包含中文字符");
        }else if(!psd.equals(surePsd)){
            showToast("密码与确认密码不一致");
        }else{
            // Only the MD5 of the password is sent. The plain text never leaves this method.
            dispatchNetWork(new RegisterRequest(loginName, MD5.getMD5(psd), verifyCode), true, "正在提交数据,请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ResponseModel responseModel = response.reflexModel(RegisterResponse.class.getName());
                    // When the response can't be mapped to a model, nothing happens and the dialog
                    // stays open with no message.
                    if(responseModel != null){
                        TokenInfo info = (TokenInfo) responseModel.getModel(response.getResultObj());
                        // The login name, the password hash and the token data are stored first,
                        // so they are kept even if the profile request that follows fails.
                        saveToSp("LOGIN_NAME",loginName);
                        saveToSp("PASSWORD",MD5.getMD5(psd));
                        saveToSp("AUTH_TOKEN",info.getAuthToken());
                        saveToSp("RENEWAL_FLAG",info.getRenewalFlag());
                        saveToSp("EXPIRE_TIME",info.getExpireTime());
                        authToken = info.getAuthToken();
                        // Chains the profile fetch. The dialog closes only from that call's
                        // success path.
                        requestUserInfo(info.getAuthToken());
                    }
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }

    /**
     * Uses the token it is given rather than the stored copy, although both hold the same value
     * when regist calls it.
     */
    private void requestUserInfo(String authToken) {
        dispatchNetWork(new BaseNoParamRequest("doctor.user.doctor.get",authToken), true, "正在获取数据,请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel responseModel = response.reflexModel(UserInfoResponse.class.getName());
                if(responseModel != null){
                    UserInfo info = (UserInfo) responseModel.getModel(response.getResultObj());

                    saveToSp("GENDER",info.getGender());
                    saveToSp("PHOTO_URL",info.getPhotoUrl());
                    saveToSp("NICK",info.getNick());
                    saveToSp("AUTHENT_STATUS",info.getStatus());

                    saveToSp("NAME",info.getName());
                    saveToSp("TITLE",info.getTitle());
                    saveToSp("DEPT_NAME",info.getDeptName());
                    saveToSp("DEPT_TEL",info.getDeptTel());
                    saveToSp("ACCESS_TIME",info.getAccessTime());
                    saveToSp("CERTIFICATION",info.getCertification());
                    saveToSp("BRIEF_INTR",info.getBriefIntr());
                    saveToSp("SPECIALITY",info.getSpecialInfo());
                    saveToSp("HOS_NAME",info.getHospitalName());

                    // The login flag is written after every profile field, so it is set only when
                    // the full profile has been stored.
                    saveToSp("IS_LOGIN",true);
                    isRegist = true;

                    // The caller should read isRegist and getAuthToken only after this dismissal.
                    dismiss();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    public boolean isRegist(){
        return isRegist;
    }

    public String getAuthToken(){
        return authToken;
    }
}
