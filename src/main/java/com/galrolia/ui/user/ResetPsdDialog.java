/*
 * Lets a user set a new password by proving control of a phone number through an SMS code. The
 * code button checks the number, locks itself behind a 60-second countdown and requests a code
 * tagged modify_passwd. The title bar's complete button checks every field, then sends the number,
 * the MD5 of the new password, the code and the stored auth token. On success only the stored
 * PASSWORD entry is replaced and the dialog closes; all other stored values stay as they were.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.request.user.GetVerifiRequest;
import com.galrolia.net.request.user.ResetPsdRequest;
import com.galrolia.net.response.user.GetVerifiResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.MD5;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPsdDialog extends FullScreenDialog implements View.OnClickListener{
    private Context mContext;
    private EditText mEtLoginName;
    private EditText mEtVerifyCode;
    private EditText mEtNewPsd;
    private EditText mEtSurePsd;
    private TextView mTvGetVerify;
    private Timer timer;
    private int recLen;
    /**
     * True while a countdown task is scheduled. It guards against scheduling a second resend timer
     * before the first reaches zero.
     */
    private boolean isLoading;

    public ResetPsdDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset_psd);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setText(mContext.getResources().getString(R.string.title_reset_psd));
        textView = (TextView) findViewById(R.id.title_right_text);
        textView.setText(mContext.getResources().getString(R.string.base_complete_text));
        // The title bar's right text acts as the submit button. It is routed through onClick to
        // resetPsd.
        textView.setOnClickListener(this);

        mEtLoginName = (EditText) findViewById(R.id.login_name);
        mEtVerifyCode = (EditText) findViewById(R.id.verify_code);
        mEtNewPsd = (EditText) findViewById(R.id.new_psd);
        mEtSurePsd = (EditText) findViewById(R.id.sure_new_psd);

        mTvGetVerify = (TextView) findViewById(R.id.get_verify_code);
        mTvGetVerify.setOnClickListener(this);
        findViewById(R.id.group_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_text:
                resetPsd();
                break;
            case R.id.group_ll:
                closeHideSoftInput();
                break;
            case R.id.get_verify_code:
                // Hides the keyboard before checking the number, so any error toast is not hidden
                // behind it.
                closeHideSoftInput();
                getVerifyCode();
                break;
        }
    }

    private void getVerifyCode() {
        String phoneNo = mEtLoginName.getText().toString().trim();
        if(phoneNo.isEmpty()){
            showToast("手机号不能为空");
        }else if(!DataUtils.isMobileNum(phoneNo)){
            showToast("手机号格式不正确");
        }else{
            // The countdown starts before the request is sent, so a failed request still leaves
            // the button locked for 60 seconds.
            doCountdown();
            dispatchNetWork(new GetVerifiRequest(phoneNo, "modify_passwd"), true, "正在提交数据,请稍候", new NetWorkCallBackWraper() {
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
     * Ticks once per second after a one-second delay, starting from 60. The sixtieth tick reaches
     * 0, cancels the timer and makes the button clickable again with its original text.
     */
    private void doCountdown() {
        recLen = 60;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread must not touch views, so each tick is posted to the UI thread
                // along with its counter change.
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
        if(!isLoading){
            isLoading = true;
            timer.schedule(timerTask,1000,1000);
        }
    }

    /**
     * The checks run in order and only the first failure is reported. Unlike registration, this
     * method also rejects codes shorter than five characters and has its own empty-password
     * message.
     */
    private void resetPsd(){
        String loginName = mEtLoginName.getText().toString().trim();
        final String verifyCode = mEtVerifyCode.getText().toString().trim();
        final String psd = mEtNewPsd.getText().toString().trim();
        String surePsd = mEtSurePsd.getText().toString().trim();
        if(loginName.isEmpty()){
            showToast("手机号不能为空");
        }else if(!DataUtils.isMobileNum(loginName)){
            showToast("手机号格式不正确");
        }else if(verifyCode.isEmpty()){
            showToast("验证码不能为空");
        }else if(verifyCode.length() < 5){
            showToast("验证码格式不正确");
        }else if(psd.isEmpty()){
            showToast("密码不能为空");
        }else if(psd.length() < 6 || psd.length() > 16){
            showToast("密码必须为6-16位有效字符");
        }else if(!DataUtils.checkNoChese(psd)){
            showToast("密码不能包含中文");
        }else if(!psd.equals(surePsd)){
            showToast("密码和确认密码不一致");
        }else{
            // Sends the auth token currently held in storage next to the new password hash and the
            // code.
            dispatchNetWork(new ResetPsdRequest(loginName, MD5.getMD5(psd), verifyCode,getStringFromSp("AUTH_TOKEN")), true, "正在提交数据,请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // Updates only the stored password hash. The success path does not read the
                    // response body.
                    saveToSp("PASSWORD", MD5.getMD5(psd));
                    dismiss();
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }
}
