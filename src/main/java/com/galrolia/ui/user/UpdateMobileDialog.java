/*
 * Lets a signed-in user bind a new mobile number. The current login name is shown read-only, a
 * verification code is requested for the new number, and submitting sends the number, the MD5 of
 * the password, the code and the stored auth token. Requesting a code starts a 60-second countdown
 * on a Timer that ticks on the UI thread and re-enables the button at zero; onStop cancels it. On
 * success the new number is written to LOGIN_NAME and exposed through isChecked and
 * getCheckedLogin, which the caller reads in its dismiss listener.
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
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BindPhoneRequest;
import com.galrolia.net.request.user.GetVerifiRequest;
import com.galrolia.net.response.user.GetVerifiResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.MD5;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateMobileDialog extends FullScreenDialog implements View.OnClickListener {
    private Context mContext;

    private Timer timer;
    /**
     * Seconds left in the resend countdown; only changed on the UI thread.
     */
    private int recLen;
    /**
     * True while a countdown is scheduled, so a second request does not start another ticking
     * task.
     */
    private boolean isLoading;


    private EditText mEtLoginName, mEtMobileNum, mEtVerifiCode, mEtPassword;
    private TextView mTvGetVerifi;//获取验证码
    /**
     * Set only after the server accepts the bind; stays false if the dialog is closed any other
     * way.
     */
    private boolean isChecked;
    private String checkedLogin;

    public UpdateMobileDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_mobile);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_update_mobile));

        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(mContext.getResources().getString(R.string.base_complete_text));
        rightText.setOnClickListener(this);

        mEtLoginName = (EditText) findViewById(R.id.login_name);
        mEtMobileNum = (EditText) findViewById(R.id.mobile_num);
        mEtVerifiCode = (EditText) findViewById(R.id.verifi_code);
        mEtPassword = (EditText) findViewById(R.id.password);
        mTvGetVerifi = (TextView) findViewById(R.id.get_verifi);
        mTvGetVerifi.setOnClickListener(this);
        // Tapping the background area only hides the soft keyboard.
        findViewById(R.id.group_ll).setOnClickListener(this);
        // The login name field is made unfocusable, so it displays the current number but cannot
        // be edited.
        mEtLoginName.setFocusable(false);
        mEtLoginName.setFocusableInTouchMode(false);
        mEtLoginName.setText(getStringFromSp("LOGIN_NAME"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_text:
                closeHideSoftInput();
                updateMobileNum();
                break;
            case R.id.group_ll:
                closeHideSoftInput();
                break;
            case R.id.get_verifi:
                closeHideSoftInput();
                requestVerifi();
                break;
            default:
                break;
        }
    }


    /**
     * 提交更改手机号数据
     */
    private void updateMobileNum() {
        // Checks run in order and the first failure shows its toast and sends nothing. The
        // password length, taken from the untrimmed text, must be 6 to 16: 12345 is rejected,
        // while 123456 passes.
        final String mobileNum = mEtMobileNum.getText().toString();
        String verifiCode = mEtVerifiCode.getText().toString();
        String password = mEtPassword.getText().toString();

        if (mobileNum.trim().isEmpty()) {
            showToast("手机号不能为空");
        } else if (!DataUtils.isMobileNum(mobileNum)) {
            showToast("请输入正确的手机号");
        } else if (verifiCode.trim().isEmpty()) {
            showToast("验证码不能为空");
        } else if (password.trim().isEmpty()) {
            showToast("密码不能为空");
        } else if (password.length() < 6 || password.length() > 16) {
            showToast("密码格式不正确");
        } else {
            // Only the MD5 of the password is sent, never the plain text.
            BindPhoneRequest request = new BindPhoneRequest(mobileNum, MD5.getMD5(password), verifiCode,
                    getStringFromSp("AUTH_TOKEN"));
            dispatchNetWork(request, true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // The new number and the result fields are set before dismiss, because dismiss
                    // triggers the caller's listener, which reads isChecked and getCheckedLogin.
                    saveToSp("LOGIN_NAME", mobileNum);
                    isChecked = true;
                    checkedLogin = mobileNum;
                    dismiss();
                }

                @Override
                public void onFail(int code, String errorDes) {
                    // On failure the dialog stays open with the server's message, so the user can
                    // correct the input and resubmit.
                    showToast(errorDes);
                }
            });
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifi() {
        String mobileNum = mEtMobileNum.getText().toString();
        if (mobileNum.trim().isEmpty()) {
            showToast("手机号不能为空");
        } else if (!DataUtils.isMobileNum(mobileNum)) {
            showToast("请输入正确的手机号");
        } else if (mobileNum.equals(getStringFromSp("LOGIN_NAME"))) {
            showToast("原有手机号不能与新手机号相同");
        } else {
            // The countdown starts before the request is sent, so the button stays locked for the
            // full period even if the request fails.
            doCountdown();

            // The second argument tells the server which flow the code is for.
            GetVerifiRequest request = new GetVerifiRequest(mobileNum, "modify_phone");
            dispatchNetWork(request, true, "正在提交数据", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ResponseModel responseModel = response.reflexModel(GetVerifiResponse.class.getName());
                    if (responseModel != null) {

                        GetVerifiResponse res = (GetVerifiResponse) responseModel.getModel(response.getResultObj());

                    }
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // the countdown ends with the dialog
        if (timer != null) {
            timer.cancel();
        }
    }

    private void doCountdown() {
        // The first tick fires after 1000 ms and then every 1000 ms. The label reads 59秒后重发 after
        // one second and reaches zero on the sixtieth tick, about 60 seconds later.
        recLen = 60;
        timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on a background thread, so the counter and the label are changed
                // on the UI thread through activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen--;

                        mTvGetVerifi.setText(recLen + "秒后重发");
                        if (recLen == 0) {
                            // At zero the timer stops, the guard flag resets and the button
                            // returns to its clickable original text.
                            timer.cancel();
                            isLoading = false;
                            mTvGetVerifi.setClickable(true);
                            mTvGetVerifi.setText("获取验证码");
                        }
                    }
                });

            }
        };
        // The button is disabled before scheduling, so repeated taps cannot queue more requests
        // during the countdown.
        mTvGetVerifi.setClickable(false);
        if (!isLoading) {
            isLoading = true;
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * Read by the caller after dismissal to decide whether to show the new number.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public String getCheckedLogin() {
        return checkedLogin;
    }
}
