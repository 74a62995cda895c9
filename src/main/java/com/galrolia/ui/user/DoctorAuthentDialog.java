/*
 * Shows a full-screen doctor verification form, fills it in, refreshes it from the server and
 * submits it for review. onCreate wires the views with values from getStringFromSp, then requests
 * the doctor's profile. A successful reply stores the values again, fills the fields and sets the
 * status label, and it locks the form for status 2 or 10. The hospital row opens
 * SearchHospitalDialog and takes its choice when that dialog is dismissed. Submitting validates
 * the fields in order and, if the request succeeds, records status 2 and closes; callers then read
 * the outcome through the public getters.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.user.DoctorAuditRequest;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.model.UserInfo;

/**
 * 医生认证界面
 *
 */

public class DoctorAuthentDialog extends FullScreenDialog implements View.OnClickListener {

    private Context mContext;
    private EditText mEtDoctorName;
    private EditText mEtDptPhone;
    private EditText mEtdptName;
    private EditText mEtQualifiNum;
    private TextView mTvHosName;
    private TextView mTvHosTips;
    private TextView mTvAuthentStatus;
    private SearchHospitalDialog hospitalDialog;
    /**
     * The hospital id sent on submit, set from the server reply or from a SearchHospitalDialog
     * pick. 0 means none is chosen, and authentDoctor refuses to submit.
     */
    private int checkedHosId;
    /**
     * Becomes true only after a successful submit, and nothing resets it.
     */
    private boolean authentSuccess;
    /**
     * Set only from the server reply in requestUserInfo, so these stay null if no reply arrives.
     * authentDoctor uses locals with the same names and never updates these fields.
     */
    private String doctorName, hosName, deptName;
    /**
     * 0 at first, then the status from the server reply, or 2 after a successful submit.
     */
    private int authentStatus;

    public DoctorAuthentDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doctor_authent);
        initView();

        // Runs after initView, so the reply's values overwrite the stored values that initView has
        // already shown.
        requestUserInfo();
    }

    private void requestUserInfo() {
        BaseNoParamRequest request = new BaseNoParamRequest("doctor.user.doctor.get", getStringFromSp("AUTH_TOKEN"));
        dispatchNetWork(request, true, "正在获取诊证信息，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel reflexedModel = response.reflexModel(UserInfoResponse.class.getName());
                if (reflexedModel != null) {
                    UserInfo responseInfo = (UserInfo) reflexedModel.getModel(response.getResultObj());
                    // Of these keys, NAME, DEPT_TEL, DEPT_NAME, CERTIFICATION and HOS_NAME are
                    // read back by initView the next time this dialog opens.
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

                    // The server's hospital id replaces any earlier choice, so a saved profile
                    // passes the checkedHosId check without picking a hospital again.
                    checkedHosId = responseInfo.getHospitalId();
                    saveToSp("HOSPITAL_ID", checkedHosId);

                    // The hint is hidden only when a hospital name is present; otherwise it keeps
                    // its current visibility.
                    if (responseInfo.getHospitalName().length() > 0)
                        mTvHosTips.setVisibility(View.GONE);
                    deptName = responseInfo.getDeptName();
                    hosName = responseInfo.getHospitalName();
                    doctorName = responseInfo.getName();

                    mEtDoctorName.setText(doctorName);
                    mEtDptPhone.setText(responseInfo.getDeptTel());
                    mEtdptName.setText(deptName);
                    mEtQualifiNum.setText(responseInfo.getCertification());
                    mTvHosName.setText(hosName);
                    authentStatus = responseInfo.getStatus();
                    // Status 1 hides the label. Statuses 2 and 10 show the label and lock the
                    // form. Status 100 shows the label but leaves the form editable so it can be
                    // submitted again. Any other value leaves the label as it was.
                    switch (authentStatus) {
                        case 1:
                            mTvAuthentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.authent_status_unaudit));
                            mTvAuthentStatus.setVisibility(View.GONE);
                            break;
                        case 2:
                            mTvAuthentStatus.setText("认证中");
                            mTvAuthentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.authent_status_audit));
                            mTvAuthentStatus.setVisibility(View.VISIBLE);
                            updateViewStatus();
                            break;
                        case 100:
                            mTvAuthentStatus.setText("认证失败");
                            mTvAuthentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.authent_status_refuse));
                            mTvAuthentStatus.setVisibility(View.VISIBLE);
                            break;
                        case 10:
                            mTvAuthentStatus.setText("已认证");
                            mTvAuthentStatus.setTextColor(ContextCompat.getColor(mContext, R.color.authent_status_pass));
                            mTvAuthentStatus.setVisibility(View.VISIBLE);
                            updateViewStatus();
                            break;
                    }
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    /**
     * Makes the four text fields unfocusable, turns off clicks on the hospital row and hides the
     * submit text. This has to run after initView, because setOnClickListener there makes the row
     * clickable again, and nothing here restores these views.
     */
    private void updateViewStatus() {
        mEtDoctorName.setFocusable(false);
        mEtDoctorName.setFocusableInTouchMode(false);
        mEtDptPhone.setFocusable(false);
        mEtDptPhone.setFocusableInTouchMode(false);
        mEtdptName.setFocusable(false);
        mEtdptName.setFocusableInTouchMode(false);
        mEtQualifiNum.setFocusable(false);
        mEtQualifiNum.setFocusableInTouchMode(false);
        findViewById(R.id.hos_check_rl).setClickable(false);

        findViewById(R.id.sure_text).setVisibility(View.GONE);
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(mContext.getResources().getString(R.string.title_doctor_authent));

        mEtDoctorName = (EditText) findViewById(R.id.doctor_name);
        mEtDptPhone = (EditText) findViewById(R.id.dept_phone);
        mEtdptName = (EditText) findViewById(R.id.dept_name);
        mEtQualifiNum = (EditText) findViewById(R.id.qualification_num);
        mEtDoctorName = (EditText) findViewById(R.id.doctor_name);
        mTvHosName = (TextView) findViewById(R.id.hos_name);
        mTvHosTips = (TextView) findViewById(R.id.hos_tips);
        mTvAuthentStatus = (TextView) findViewById(R.id.user_status);

        findViewById(R.id.hos_check_rl).setOnClickListener(this);
        findViewById(R.id.sure_text).setOnClickListener(this);
        findViewById(R.id.group_ll).setOnClickListener(this);

        // Shows the last stored values at once. checkedHosId is not restored here, so it stays 0
        // until the server reply arrives or the user picks a hospital.
        mEtDoctorName.setText(getStringFromSp("NAME"));
        mEtDptPhone.setText(getStringFromSp("DEPT_TEL"));
        mEtdptName.setText(getStringFromSp("DEPT_NAME"));
        mEtQualifiNum.setText(getStringFromSp("CERTIFICATION"));
        mTvHosName.setText(getStringFromSp("HOS_NAME"));

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //选择所在的医院
            case R.id.hos_check_rl:
                // A new SearchHospitalDialog is created on each tap. Its choice is read only if
                // isUserChecked is true, so closing it without picking keeps the previous
                // hospital.
                hospitalDialog = new SearchHospitalDialog(mContext);
                hospitalDialog.show();
                hospitalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (hospitalDialog.isUserChecked()) {
                            mTvHosName.setText(hospitalDialog.getUserCheckedInfo().getName());
                            checkedHosId = hospitalDialog.getUserCheckedInfo().getId();
                        }
                    }
                });
                break;
            case R.id.sure_text:
                authentDoctor();
                break;

            //点击空白区域时，收起输入框
            case R.id.group_ll:
                closeHideSoftInput();
                break;

        }

    }

    /**
     * 认证
     */
    private void authentDoctor() {

        String doctorName = mEtDoctorName.getText().toString().trim();
        String dptPhone = mEtDptPhone.getText().toString().trim();
        String deptName = mEtdptName.getText().toString().trim();
        String qualifiNum = mEtQualifiNum.getText().toString().trim();

        // Checks run in order and the first failure is shown as a toast: the name, the hospital
        // id, the department name, a phone of 7 to 20 characters after trimming, and a certificate
        // number of exactly 15 characters. For example, a 6-character phone fails, and so does a
        // 16-character certificate number.
        if (doctorName.isEmpty()) {
            showToast("医生姓名不能为空");
        } else if (checkedHosId == 0) {
            showToast("请选择您所在的医院");
        } else if (deptName.isEmpty()) {
            showToast("科室名称不能为空");
        } else if (dptPhone.isEmpty()) {
            showToast("科室电话不能为空");
        } else if (dptPhone.length() < 7 || dptPhone.length() > 20) {
            showToast("科室电话格式不正确");
        } else if (qualifiNum.isEmpty()) {
            showToast("医师执业证书编号不能为空");
        } else if (qualifiNum.length() != 15) {
            showToast("医师执业证书编号格式不正确");
        } else {
            // The hospital id is sent as text, so 35 becomes "35".
            DoctorAuditRequest doctorAuditRequest = new DoctorAuditRequest(getStringFromSp("AUTH_TOKEN"), doctorName, String.valueOf(checkedHosId), deptName, dptPhone, qualifiNum);
            dispatchNetWork(doctorAuditRequest, true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // Records status 2 in the field and under AUTHENT_STATUS right away, without
                    // fetching the profile again.
                    authentSuccess = true;
                    authentStatus = 2;
                    saveToSp("AUTHENT_STATUS", 2);
                    dismiss();
                }

                @Override
                public void onFail(int code, String errorDes) {
                    showToast(errorDes);
                }
            });
        }
    }

    /**
     * Callers can read these after the dialog closes. The String getters return the last server
     * reply, not what the user typed.
     */
    public boolean isAuthentSuccess() {
        return authentSuccess;
    }

    public int getAuthentStatus() {
        return authentStatus;
    }

    public String getHosName() {
        return hosName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDeptName() {
        return deptName;
    }
}
