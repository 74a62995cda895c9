/*
 * Full-screen password reset: the user enters a phone number, requests a verification code, then
 * types the code and a new password twice. Requesting a code starts a 60-second countdown on the
 * request button. A valid form sends the phone number, the MD5 of the password and the code. On
 * success the dialog chains a login with the same credentials, stores the returned token data,
 * then fetches the profile and stores each field. Only after that last step does it set
 * resetPsdSuccess, mark IS_LOGIN and close; a failed request at any step shows its error text and
 * leaves the dialog open.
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
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.user.GetVerifiRequest;
import com.galrolia.net.request.user.LoginRequest;
import com.galrolia.net.request.user.RegetPsdRequest;
import com.galrolia.net.response.user.GetVerifiResponse;
import com.galrolia.net.response.user.RegisterResponse;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.model.TokenInfo;
import com.galrolia.ui.user.model.UserInfo;
import com.galrolia.utils.DataUtils;
import com.galrolia.utils.MD5;

import java.util.Timer;
import java.util.TimerTask;

public class RegetPsdDialog extends FullScreenDialog implements View.OnClickListener {

	private Context mContext;

	/**
	 * Set only at the end of requestUserInfo; callers read it after dismiss.
	 */
	private boolean resetPsdSuccess;
	
	private EditText mEtLoginName;
	private EditText mEtVerifyCode;
	private EditText mEtNewPsd;
	private EditText mEtSurePsd;
	private TextView mTvGetVerify;

	public RegetPsdDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reget_psd);

		initView();
	}

	private void initView() {
		findViewById(R.id.title_back_image).
			setOnClickListener(backOnClickListener);
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(mContext.getResources().getString(R.string.title_reget_psd));

		mEtLoginName = (EditText) findViewById(R.id.login_name);
		mEtVerifyCode = (EditText) findViewById(R.id.verify_code);
		mEtNewPsd = (EditText) findViewById(R.id.new_psd);
		mEtSurePsd = (EditText) findViewById(R.id.sure_new_psd);
		mTvGetVerify = (TextView) findViewById(R.id.get_verify_code);

		mTvGetVerify.setOnClickListener(this);
		findViewById(R.id.sure_text).setOnClickListener(this);
		findViewById(R.id.group_ll).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.group_ll:
				closeHideSoftInput();
				break;
			case R.id.sure_text:
				regetPsd();
				break;
			case R.id.get_verify_code:
				closeHideSoftInput();
				getVerifyCode();
				break;
	
			default:
				break;
			}
	}

	//获取验证码
	private void getVerifyCode() {
		final String loginName = mEtLoginName.getText().toString().trim();
		// The same phone checks run again in regetPsd, since the number can be edited after a code
		// is sent.
		if (loginName.isEmpty()) {
			showToast("手机号不能为空");
		} else if (!DataUtils.isMobileNum(loginName)) {
			showToast("手机号格式不正确");
		} else {
			// The countdown starts before the request is sent, so a failed request still locks the
			// button for 60 seconds.
			doCountdown();
			dispatchNetWork(new GetVerifiRequest(loginName, "forget_passwd"), 
					true, "正在提交数据,请稍候", new NetWorkCallBackWraper() {
				
				@Override
				public void onSuccess(Response response) {
					// Nothing on screen changes on success; the countdown already running is the
					// only feedback.
					response.reflexModel(GetVerifiResponse.class.getName());
				}
				
				@Override
				public void onFail(int code, String errorDes) {
					showToast(errorDes);
				}
			});
		}
	}
	
	private void regetPsd() {
		final String loginName = mEtLoginName.getText().toString().trim();
		String verifyCode = mEtVerifyCode.getText().toString().trim();
		final String psd = mEtNewPsd.getText().toString().trim();
		String surePsd = mEtSurePsd.getText().toString().trim();
		
		// Checks run in order and only the first failing one shows a toast. The code needs at
		// least 5 characters, so "1234" is rejected; the trimmed password needs 6 to 16, so
		// "12345" fails and so does a 17-character one. The password must also contain no Chinese
		// and equal the confirm field.
		if (loginName.isEmpty()) {
			showToast("手机号不能为空");
		} else if (!DataUtils.isMobileNum(loginName)) {
			showToast("手机号格式不正确");
		} else if (verifyCode.isEmpty()) {
			showToast("验证码不能为空");
		} else if (verifyCode.length() < 5) {
			showToast("验证码格式不正确");
		} else if (psd.isEmpty()) {
			showToast("密码不能为空");
		} else if (psd.length() < 6 || psd.length() > 16) {
			showToast("密码必须为6-16位有效字符");
		} else if (!DataUtils.checkNoChese(psd)) {
			showToast("密码不能包含中文");
		} else if (!psd.equals(surePsd)) {
			showToast("密码和确认密码不一致");
		} else {
			// Only the MD5 hash of the password is sent; the plain psd is kept for the login that
			// follows.
			dispatchNetWork(new RegetPsdRequest(loginName, MD5.getMD5(psd), verifyCode), 
					true, "正在提交数据,请稍候", new NetWorkCallBackWraper() {
				
				@Override
				public void onSuccess(Response response) {
					// The same credentials go straight into a login, so the user does not sign in
					// again by hand.
					loginRequest(loginName, psd);
				}
				
				@Override
				public void onFail(int code, String errorDes) {
					showToast(errorDes);
				}
			});
		}
	}

	/**
	 * recLen is the seconds left, isLoading is true while a countdown runs, and timer belongs to
	 * the latest countdown.
	 */
	private int recLen;
	private boolean isLoading;
	private Timer timer;

	@Override
	protected void onStop() {
		super.onStop();
		// the countdown ends with the dialog
		if (timer != null) {
			timer.cancel();
		}
	}

	private void doCountdown()  {
	    // Starting from 60, each tick lowers recLen by one and shows the seconds left: the first
	    // tick at 1 s shows 59, and the 60th tick at 60 s reaches 0, cancels the timer, clears
	    // isLoading and restores the button.
	    recLen = 60;
	    
	    timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the counter and view updates are
				// posted to the UI thread through activity.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recLen--;
						mTvGetVerify.setText(recLen + "秒后重发");
						if (recLen == 0) {
							timer.cancel();
							isLoading = false;
							mTvGetVerify.setClickable(true);
							mTvGetVerify.setText("获取验证码");
						}
					}
				});
			}
		};
		
		// The button is disabled at once rather than waiting for the first tick one second later.
		mTvGetVerify.setClickable(false);
		// When a countdown is already running the new task is not scheduled, and the running one
		// keeps counting.
		if (!isLoading) {
			isLoading = true;
			timer.schedule(task, 1000, 1000);
		}
	}
	
	public boolean isResetPsdSuccess() {
		return resetPsdSuccess;
	}

	//密码获取成功后直接登陆
	private void loginRequest(final String loginName, final String psd) {
		dispatchNetWork(new LoginRequest(loginName, MD5.getMD5(psd)), 
				true, "正在请求数据,请稍候", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				ResponseModel responseModel = response.
						reflexModel(RegisterResponse.class.getName());
				if (responseModel != null) {
					TokenInfo registerInfo = (TokenInfo) 
							responseModel.getModel(response.getResultObj());
					
					saveToSp("LOGIN_NAME", loginName);
					// The hash, not the plain password, is stored next to the token fields.
					saveToSp("PASSWORD", MD5.getMD5(psd));
					saveToSp("AUTH_TOKEN", registerInfo.getAuthToken());
					saveToSp("RENEWAL_FLAG", registerInfo.getRenewalFlag());
					saveToSp("EXPIRE_TIME", registerInfo.getExpireTime());
					
					// The profile request uses the new token directly rather than reading it back
					// from storage.
					requestUserInfo(registerInfo.getAuthToken());
				}
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
			}
		});
	}
	
	//获取用户信息
	private void requestUserInfo(String tokenId) {
		dispatchNetWork(new BaseNoParamRequest("doctor.user.doctor.get", tokenId), 
				true, "正在获取数据,请稍候", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				ResponseModel responseModel = response.
						reflexModel(UserInfoResponse.class.getName());

				if (responseModel != null) {
					UserInfo responseInfo = (UserInfo) 
							responseModel.getModel(response.getResultObj());

					saveToSp("GENDER", responseInfo.getGender());
					saveToSp("PHOTO_URL", responseInfo.getPhotoUrl());
					saveToSp("NICK", responseInfo.getNick());
					saveToSp("AUTHENT_STATUS", responseInfo.getStatus());
					saveToSp("NAME", responseInfo.getName());
					saveToSp("TITLE", responseInfo.getTitle());
					saveToSp("DEPT_NAME", responseInfo.getDeptName());
					saveToSp("DEPT_TEL", responseInfo.getDeptTel());
					saveToSp("ACCESS_TIME", responseInfo.getAccessTime());
					saveToSp("CERTIFICATION", responseInfo.getCertification());
					saveToSp("BRIEF_INTR", responseInfo.getBriefIntr());
					saveToSp("SPECIALITY", responseInfo.getSpecialInfo());
					saveToSp("HOS_NAME", responseInfo.getHospitalName());
					
					// IS_LOGIN is written only after every profile field is stored, and the dialog
					// closes only after that.
					saveToSp("IS_LOGIN", true);
					resetPsdSuccess = true;
					dismiss();
				}
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
			}
		});
	}
}
