/*
 * Full-screen login that validates a phone number and password, logs in, then fetches the doctor's
 * profile and stores it locally before closing. On this path, the profile request's success is
 * what sets isLogin and dismisses the dialog; the login reply alone only stores token data. The
 * register and reset-password buttons open their own dialogs. When those report success on
 * dismissal, this dialog also marks itself logged in and closes. isLogin and getAuthToken expose
 * the outcome once the dialog is gone.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.user.LoginRequest;
import com.galrolia.net.response.user.RegisterResponse;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.model.TokenInfo;
import com.galrolia.ui.user.model.UserInfo;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.MD5;

/**
 * 登录
 */
public class LoginDialog extends FullScreenDialog implements
        View.OnClickListener {

    private Context mContext;
    private EditText mEtLoginName;
    private EditText mEtPsd;
    private RegetPsdDialog regetPsdDialog;
    /**
     * Defaults to false. It is set true by the profile, registration and reset paths, and set
     * false when the profile request fails.
     */
    private boolean isLogin;
    private RegistDialog registDialog;
    /**
     * Taken from the login reply, from the registration dialog, or from storage after a password
     * reset.
     */
    private String authToken;

    public LoginDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        initView();
    }

    /**
     * 初始化布局(Layout)
     */
    private void initView() {
        mEtLoginName = (EditText) findViewById(R.id.login_name);
        mEtPsd = (EditText) findViewById(R.id.password);

        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.reget_psd).setOnClickListener(this);
        findViewById(R.id.regist).setOnClickListener(this);
        findViewById(R.id.group_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reget_psd:
            regetPsdDialog = new RegetPsdDialog(mContext);
            regetPsdDialog.show();
            // On a successful reset, the token is read from the stored AUTH_TOKEN value at that
            // moment, and the profile request in this class is skipped.
            regetPsdDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (regetPsdDialog.isResetPsdSuccess()) {
                                //重置密码成功
                                authToken = getStringFromSp("AUTH_TOKEN");
                                isLogin = true;
                                dismiss();
                            }
                        }
                    });
            break;
        case R.id.login:
            login();
            break;
        case R.id.regist:
            registDialog = new RegistDialog(mContext);
            registDialog.show();
            // On registration, the token comes from the registration dialog's getter. As with
            // reset, no profile request or profile storage happens here.
            registDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (registDialog.isRegist()) {
                                authToken = registDialog.getAuthToken();
                                isLogin = true;
                                dismiss();
                            }

                        }
                    });
            break;
        case R.id.group_ll:
            closeHideSoftInput();
            break;
        default:
            break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Only the login name is trimmed. The password is checked and hashed as typed, so spaces
        // count toward its length.
        String loginName = mEtLoginName.getText().toString().trim();
        String psd = mEtPsd.getText().toString();

        // The checks run in order and stop at the first failure, each with its own toast. For
        // example, a valid phone number with a 5-character password fails the 6-16 length check,
        // and no request is sent.
        if (loginName.isEmpty()) {
            showToast("请输入手机号");
        } else if (!DataUtils.isMobileNum(loginName)) {
            showToast("手机号格式不正确");
        } else if (psd.isEmpty()) {
            showToast("密码不能为空");
        } else if (psd.length() < 6 || psd.length() > 16) {
            showToast("密码长度必须是6-16个字符");
        } else {
            loginRequest(loginName, psd);
        }
    }

    /**
     * 登录请求
     */
    private void loginRequest(final String loginName, final String psd) {
        LoginRequest request = new LoginRequest(loginName,
                MD5.getMD5(psd));
        dispatchNetWork(request, true, "正在请求数据,请稍候",
                new NetWorkCallBackWraper() {

                    @Override
                    public void onSuccess(Response response) {
                        // Token fields are stored before the profile request, so they remain
                        // stored even if that request fails.
                        ResponseModel model = response
                                .reflexModel(RegisterResponse.class.getName());
                        if (model != null) {
                            TokenInfo registerInfo = (TokenInfo) model
                                    .getModel(response.getResultObj());
                            saveToSp("LOGIN_NAME", loginName);
                            // Stores the hashed password, computed again from the same input,
                            // never the typed text.
                            saveToSp("PASSWORD", MD5.getMD5(psd));
                            saveToSp("AUTH_TOKEN",
                                    registerInfo.getAuthToken());
                            saveToSp("RENEWAL_FLAG",
                                    registerInfo.getRenewalFlag());
                            saveToSp("EXPIRE_TIME",
                                    registerInfo.getExpireTime());
                            authToken = registerInfo.getAuthToken();
                            // Passes the token directly instead of reading it back from storage.
                            requestUserInfo(registerInfo.getAuthToken());
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        showToast(errorDes);

                    }
                });

    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo(String authToken) {
        // Same method name as DoctorInfoDialog's profile request, but the token comes from the
        // argument.
        BaseNoParamRequest request = new BaseNoParamRequest("doctor.user.doctor.get",
                authToken);
        dispatchNetWork(request, true, "正在获取数据,请稍候",
                new NetWorkCallBackWraper() {

                    @Override
                    public void onSuccess(Response response) {
                        ResponseModel model = response
                                .reflexModel(UserInfoResponse.class.getName());
                        if (model != null) {
                            UserInfo responseInfo = (UserInfo) model
                                    .getModel(response.getResultObj());
                            // Writes the keys that DoctorInfoDialog.initView reads back, such as
                            // PHOTO_URL, NAME, HOS_NAME and SPECIALITY. It also writes GENDER,
                            // NICK and AUTHENT_STATUS, then the IS_LOGIN flag.
                            saveToSp("GENDER",
                                    responseInfo.getGender());
                            saveToSp("PHOTO_URL",
                                    responseInfo.getPhotoUrl());
                            saveToSp("NICK", responseInfo.getNick());
                            saveToSp("AUTHENT_STATUS",
                                    responseInfo.getStatus());
                            saveToSp("NAME", responseInfo.getName());
                            saveToSp("TITLE",
                                    responseInfo.getTitle());
                            saveToSp("DEPT_NAME",
                                    responseInfo.getDeptName());
                            saveToSp("DEPT_TEL",
                                    responseInfo.getDeptTel());
                            saveToSp("ACCESS_TIME",
                                    responseInfo.getAccessTime());
                            saveToSp("CERTIFICATION",
                                    responseInfo.getCertification());
                            saveToSp("BRIEF_INTR",
                                    responseInfo.getBriefIntr());
                            saveToSp("SPECIALITY",
                                    responseInfo.getSpecialInfo());
                            saveToSp("HOS_NAME",
                                    responseInfo.getHospitalName());
                            saveToSp("IS_LOGIN", true);
                            // On this path isLogin and the dismissal follow the profile save, so
                            // stored profile data is in place before any dismiss listener runs.
                            isLogin = true;
                            dismiss();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        // A profile failure leaves the token values already stored by
                        // loginRequest. The dialog stays open with isLogin false.
                        isLogin = false;
                        showToast(errorDes);
                    }
                });
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 获取authToken
     */
    public String getAuthToken() {
        return authToken;
    }

}
