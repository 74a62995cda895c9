/*
 * Full-screen dialog where a doctor edits a title, specialities, a brief introduction and an
 * access time. On creation it first fills the fields from values stored under keys such as TITLE.
 * It then overwrites them with the profile fetched from the server using the stored AUTH_TOKEN.
 * The speciality row opens a LabelCheckedDialog, whose chosen ids are kept in diseaseIds and whose
 * names are shown in the text view. The confirm button sends the fields as parallel key and value
 * lists; on success the same values are written back to local storage, isRefectSuccess is set and
 * the dialog closes so a caller can read the flag.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.user.DoctorUpdateRequest;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.model.UserInfo;

import java.util.ArrayList;

public class PerfectInfomationDialog extends FullScreenDialog implements View.OnClickListener {

	private Context mContext;
	private EditText mEtDoctorTitle;
	private TextView mTvSpeciality;
	private EditText mEtBriefIntr;
	private EditText mEtAccessTime;
	/**
	 * Speciality ids as returned by the server or by the picker; handed to each new picker, and
	 * sent in submit only when non-empty.
	 */
	private String diseaseIds;
	private LabelCheckedDialog diseaseCheckedDialog;
	/**
	 * Set only after a successful submit; stays false if the user backs out or the request fails.
	 */
	private boolean isRefectSuccess;

	public PerfectInfomationDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_perfect_infomation);
		
		// Views must be bound before requestUserInfo, whose callback writes into them.
		initView();
		requestUserInfo();
	}

	private void initView() {
		findViewById(R.id.title_back_image).
			setOnClickListener(backOnClickListener);
		
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(mContext.getResources().getString(R.string.title_perfect_infomation));
		
		mEtDoctorTitle = (EditText) findViewById(R.id.doctor_title);
		mTvSpeciality = (TextView) findViewById(R.id.speciality);
		mEtBriefIntr = (EditText) findViewById(R.id.brief_intr);
		mEtAccessTime = (EditText) findViewById(R.id.access_time);
		
		findViewById(R.id.group_ll).setOnClickListener(this);
		findViewById(R.id.speciality_rl).setOnClickListener(this);
		findViewById(R.id.base_sure_btn).setOnClickListener(this);
		
		//显示本地数据
		mEtDoctorTitle.setText(getStringFromSp("TITLE"));
		mTvSpeciality.setText(getStringFromSp("SPECIALITY"));
		mEtBriefIntr.setText(getStringFromSp("BRIEF_INTR"));
		mEtAccessTime.setText(getStringFromSp("ACCESS_TIME"));
	}

	//获取用户信息
	private void requestUserInfo() {
		dispatchNetWork(new BaseNoParamRequest("doctor.user.doctor.get", getStringFromSp("AUTH_TOKEN")), 
				new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				ResponseModel responseModel = response.
						reflexModel(UserInfoResponse.class.getName());

				// If the response cannot be mapped to a model, the locally stored values shown by
				// initView stay on screen.
				if (responseModel != null) {
					UserInfo responseInfo = (UserInfo) 
							responseModel.getModel(response.getResultObj());

					mEtDoctorTitle.setText(responseInfo.getTitle());
					mTvSpeciality.setText(responseInfo.getSpecialInfo());
					// Overwrites diseaseIds so a later submit and the next picker start from the
					// server's ids.
					diseaseIds = responseInfo.getSpecialIds();
					mEtBriefIntr.setText(responseInfo.getBriefIntr());
					mEtAccessTime.setText(responseInfo.getAccessTime());
				}
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_ll:
			closeHideSoftInput();
			break;
		case R.id.speciality_rl:
			// A new picker is built on each tap from the current diseaseIds, so an earlier
			// confirmed choice carries over.
			diseaseCheckedDialog = 
				new LabelCheckedDialog(mContext, diseaseIds);
			diseaseCheckedDialog.show();
			diseaseCheckedDialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Dismissing without a confirmed choice leaves both the ids and the displayed
					// names unchanged.
					if (diseaseCheckedDialog.isUserChecked()) {
						diseaseIds = diseaseCheckedDialog.getDiseaseIds();
						mTvSpeciality.setText(diseaseCheckedDialog.getDiseaseNames());
					}
				}
			});
			break;
		case R.id.base_sure_btn:
			closeHideSoftInput();
			submit();
			break;

		default:
			break;
		}
	}
	
	//提交个人信息
	private void submit() {
		// Keys and values are parallel lists: index i of keyList names the value at index i of
		// valueList, so each add must stay paired. With empty diseaseIds the request carries three
		// pairs instead of four.
		ArrayList<String> keyList = new ArrayList<String>();
		ArrayList<String> valueList = new ArrayList<String>();
		
		keyList.add("access_time");
		valueList.add(mEtAccessTime.getText().toString().trim());
		keyList.add("brief_intr");
		valueList.add(mEtBriefIntr.getText().toString().trim());
		if (diseaseIds != null && diseaseIds.length() > 0) {
			keyList.add("speciality");
			valueList.add(diseaseIds);
		}
		keyList.add("title");
		valueList.add(mEtDoctorTitle.getText().toString().trim());

		dispatchNetWork(new DoctorUpdateRequest(getStringFromSp("AUTH_TOKEN"), keyList, valueList), 
				true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
			
			@Override
			public void onSuccess(Response response) {
				// Local storage is updated only after the server accepted the change; SPECIALITY
				// stores the displayed names, not the ids.
				saveToSp("ACCESS_TIME", mEtAccessTime.getText().toString().trim());
				saveToSp("BRIEF_INTR", mEtBriefIntr.getText().toString().trim());
				saveToSp("TITLE", mEtDoctorTitle.getText().toString().trim());
				saveToSp("SPECIALITY", mTvSpeciality.getText().toString().trim());
				
				isRefectSuccess = true;
				dismiss();
			}
			
			@Override
			public void onFail(int code, String errorDes) {
				showToast(errorDes);
			}
		});
	}


	public boolean isRefectSuccess() {
		return isRefectSuccess;
	}
}
