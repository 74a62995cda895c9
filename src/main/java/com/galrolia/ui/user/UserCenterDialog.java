/*
 * Shows the doctor's user centre as a full-screen dialog. The header is filled first from values
 * kept in shared preferences, then a "doctor.user.doctor.get" request overwrites it with the
 * server's copy. Each row opens its own child dialog. For the profile, completion, authentication
 * and settings rows, a dismiss listener reads the child's result and refreshes the header, either
 * by setting labels directly or by requesting the user again. The authentStatus field keeps the
 * last status read from preferences or the server, and setUserStatus turns a status and a
 * completion flag into the two coloured labels.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.PromptDialog;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.consult.patientapply.PatientApplyFDialog;
import com.galrolia.ui.detection.my.ApplyRecordsDialog;
import com.galrolia.ui.detection.my.PatientApplyDeteRecordsDialog;
import com.galrolia.ui.patient.PatientManagerDialog;
import com.galrolia.ui.user.model.UserInfo;
import com.galrolia.utils.DataUtils;
import com.galrolia.view.CircleImageView;

public class UserCenterDialog extends FullScreenDialog implements View.OnClickListener{

    /**
     * Held for resources, colours, image loading and every child dialog; the patient-consult and
     * consult-record rows also cast it to MainActivity.
     */
    private Context mContext;
    private TextView mTvUserName,mTvUserDep,mTvHosName,
            mTvUserStatus,mTvRefectInfoStatus;
    private CircleImageView mIvUserPhoto;
    private SettingsDialog settingsDialog;
    /**
     * Last authentication status seen, set by initUserInfoView from preferences and by a
     * successful user request from the server; it uses the same codes as setUserStatus.
     */
    private int authentStatus;
    private  UserInfoDialog userInfoDialog;
    private PerfectInfomationDialog perfectInfomationDialog;
    /**
     * authentDialog is the dialog opened from the authentication row; its dismiss listener reads
     * results back through this field, so the field must still point at that dialog when it
     * closes.
     */
    private DoctorAuthentDialog authentDialog,aucthentDialog;
    private PromptDialog promptDialog;
    private RelativeLayout mRlDoctorAuthent;

    public UserCenterDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there looks inside
        // it; the cached values are shown first and the server request then replaces them if it
        // succeeds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_center);
        initView();
        requestUserInfo();
    }

    /**
     * Wires the title bar, binds the header views and routes every row click to onClick, with this
     * dialog as the listener.
     */
    private void initView() {
        /**头部**/
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView tv = (TextView) this.findViewById(R.id.title_text);
        tv.setText(mContext.getResources().getText(R.string.title_user_center));
        /**用户信息**/
        mTvUserName=(TextView)findViewById(R.id.user_name);
        mTvUserDep=(TextView)findViewById(R.id.user_depatment);
        mTvHosName=(TextView)findViewById(R.id.hos_name);
        mTvUserStatus=(TextView)findViewById(R.id.user_status);
        mTvRefectInfoStatus=(TextView)findViewById(R.id.refect_info_status);
        mIvUserPhoto=(CircleImageView)findViewById(R.id.user_photo);
        mRlDoctorAuthent=(RelativeLayout)findViewById(R.id.doctor_authent_rl);
        mRlDoctorAuthent.setOnClickListener(this);
        findViewById(R.id.patient_manager_rl).setOnClickListener(this);
        findViewById(R.id.advice_rl).setOnClickListener(this);
        findViewById(R.id.contacts_us).setOnClickListener(this);
        findViewById(R.id.share_rl).setOnClickListener(this);
        findViewById(R.id.settings_rl).setOnClickListener(this);
        findViewById(R.id.user_info_rl).setOnClickListener(this);
        findViewById(R.id.perfect_information_rl).setOnClickListener(this);
        findViewById(R.id.patient_apply_consult_rl).setOnClickListener(this);
        findViewById(R.id.patient_apply_test_rl).setOnClickListener(this);
        findViewById(R.id.my_consult_record_rl).setOnClickListener(this);
        findViewById(R.id.my_test_record_rl).setOnClickListener(this);
        // Called last, since it writes to the header fields that the lines above have just bound.
        initUserInfoView();

    }

    /**
     * Sets the two status labels independently: isPerfect picks the completion text and colour,
     * and status picks the authentication text and colour. For example, status 10 with isPerfect
     * false gives the incomplete text in authent_status_refect and the authenticated text in
     * subject_color.
     */
    private void setUserStatus(int status,boolean isPerfect) {
        if(!isPerfect){
            mTvRefectInfoStatus.setText("资料未完善");
            mTvRefectInfoStatus.setTextColor(
                    ContextCompat.getColor(mContext,R.color.authent_status_refect));
        }else {
            mTvRefectInfoStatus.setText("资料已完善");
            mTvRefectInfoStatus.setTextColor(
                    ContextCompat.getColor(mContext,R.color.subject_color));
        }

        // Codes 1, 2, 10 and 100 each have their own text and colour; any other value falls to the
        // default branch, which uses the same subject_color as code 10.
        switch (status){
            case 1:
                mTvUserStatus.setText("未认证");
                mTvUserStatus.setTextColor(
                        ContextCompat.getColor(mContext,R.color.authent_status_unaudit));
                break;
            case 2:
                mTvUserStatus.setText("认证中");
                mTvUserStatus.setTextColor(
                        ContextCompat.getColor(mContext,R.color.authent_status_audit));
                break;
            case 10:
                mTvUserStatus.setText("已认证");
                mTvUserStatus.setTextColor(
                        ContextCompat.getColor(mContext,R.color.subject_color));
                break;
            case 100:
                mTvUserStatus.setText("认证失败");
                mTvUserStatus.setTextColor(
                        ContextCompat.getColor(mContext,R.color.authent_status_refuse));
                break;
            default:
                mTvUserStatus.setText("认证完成");
                mTvUserStatus.setTextColor(
                        ContextCompat.getColor(mContext,R.color.subject_color));
                break;
        }
    }

    /**
     * Requests the current doctor with only the stored AUTH_TOKEN. It runs on create, after a
     * successful completed-profile dismiss, after a successful authentication, and after settings
     * closes while still logged in. Failure only shows the message and leaves whatever the header
     * already shows.
     */
    private void requestUserInfo(){
        dispatchNetWork(
                new BaseNoParamRequest(
                        "doctor.user.doctor.get",
                        getStringFromSp("AUTH_TOKEN")),
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // When reflexModel gives null, nothing in the header is touched, so the
                        // cached values from preferences stay on screen.
                        ResponseModel responseModel=response.reflexModel(UserInfoResponse.class.getName());
                        if(null!=responseModel){
                            // getModel turns the response's result object into the model class
                            // named above, and the cast expects that model to be a UserInfo.
                            UserInfo responseInfo=(UserInfo)responseModel.getModel(response.getResultObj());
                            GlideHelp.getInstance()
                                    .downLoadCircleImage(
                                            mContext,
                                            responseInfo.getPhotoUrl(),
                                            DiskCacheStrategy.ALL,
                                            R.drawable.user_photo_nomal,
                                            R.drawable.user_photo_nomal,
                                            mIvUserPhoto);
                            // Name and hospital fall back to fixed text when nullStrToStr finds
                            // them missing; the department is set without a fallback.
                            mTvUserName.setText(DataUtils.nullStrToStr(responseInfo.getName(),"未知"));
                            mTvHosName.setText(DataUtils.nullStrToStr(responseInfo.getHospitalName(),"未设置医院"));
                            mTvUserDep.setText(responseInfo.getDeptName());
                            // Storing the server status here keeps authentStatus in step with the
                            // label that setUserStatus draws next.
                            authentStatus=responseInfo.getStatus();
                            setUserStatus(authentStatus,responseInfo.isPerfect());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * Each row builds a new child dialog on every click rather than reusing one; only the four
     * rows whose results feed back into this header attach a dismiss listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_info_rl:
                userInfoDialog=new UserInfoDialog(mContext);
                userInfoDialog.show();
                // The listener is attached right after show, before any dismissal can happen, so
                // it is in place when the child closes.
                userInfoDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only the photo is reloaded, from the child's current URL: the one it read
                        // from preferences, or the new one after a photo update. The name labels
                        // here are left as they were.
                        if(userInfoDialog.isUserChanged()){
                            GlideHelp.getInstance()
                                    .downLoadCircleImage(
                                            mContext,
                                            userInfoDialog.getPhotoUrlPath(),
                                            DiskCacheStrategy.ALL,
                                            R.drawable.user_photo_nomal,
                                            R.drawable.user_photo_nomal,
                                            mIvUserPhoto);
                        }
                    }
                });
                break;
            case R.id.doctor_authent_rl:
                gotoAuthentDialog();
                break;
            case R.id.perfect_information_rl:
                // Completing the profile changes data this header shows, so on a successful
                // dismiss the whole user is requested again rather than patched locally.
                perfectInfomationDialog=new PerfectInfomationDialog(mContext);
                perfectInfomationDialog.show();
                perfectInfomationDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(perfectInfomationDialog.isRefectSuccess()){
                            requestUserInfo();
                        }
                    }
                });
                break;
            case R.id.patient_manager_rl:
                /**患者管理**/
                PatientManagerDialog patientManagerDialog=new PatientManagerDialog(mContext, 1);
                patientManagerDialog.show();
                break;
            case R.id.patient_apply_consult_rl:
                /**患者申请会诊**/
                PatientApplyFDialog patientApplyFDialog=PatientApplyFDialog.getInstance(mContext,PatientApplyFDialog.RES_USER_CENTER);
                // Requires mContext to be a MainActivity, otherwise the cast throws
                // ClassCastException; the fragment dialog is shown with an empty tag.
                patientApplyFDialog.show(((MainActivity)mContext).getSupportFragmentManager(),"");
                break;
            case R.id.patient_apply_test_rl:
                PatientApplyDeteRecordsDialog patientApplyDeteRecordsDialog=
                        new PatientApplyDeteRecordsDialog(mContext,PatientApplyDeteRecordsDialog.RES_USER_CENTER);
                patientApplyDeteRecordsDialog.show();
                break;
            case R.id.my_consult_record_rl:
                /**我的会诊记录**/
                ConsultRecordsFDialog consultRecordsDialog=ConsultRecordsFDialog.getInstance(mContext);
                consultRecordsDialog.show(((MainActivity)mContext).getSupportFragmentManager(),"");
                break;
            case R.id.my_test_record_rl:
                 /**我的申请记录**/
                 ApplyRecordsDialog applyRecordsDialog=new ApplyRecordsDialog(mContext);
                 applyRecordsDialog.show();
                break;
            case R.id.advice_rl:
                AdviceDialog adviceDialog=new AdviceDialog(mContext);
                adviceDialog.show();
                break;
            case R.id.contacts_us:
                ContactUsDialog contactUsDialog=new ContactUsDialog(mContext);
                contactUsDialog.show();
                break;
            case R.id.share_rl:
                ShareDialog shareDialog=new ShareDialog(mContext);
                shareDialog.show();
                break;
            case R.id.settings_rl:
                // Settings can change the login state, so the header is only rebuilt when IS_LOGIN
                // is still true after the settings dialog closes.
                settingsDialog=new SettingsDialog(mContext);
                settingsDialog.show();
                settingsDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                         /**退出登录**/
                        if(getBoolFromSp("IS_LOGIN")){
                            // Cached values are shown first and the server request refreshes them
                            // afterwards, the same order as onCreate.
                            initUserInfoView();
                            requestUserInfo();
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens authentication and, on a successful dismiss, updates the header at once from the
     * values the child returns, before asking the server for its copy.
     */
    private void gotoAuthentDialog() {
        authentDialog=new DoctorAuthentDialog(mContext);
        authentDialog.show();
        authentDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(authentDialog.isAuthentSuccess()){
                    // The completion flag comes from preferences, because the authentication
                    // dialog only reports status, hospital, department and name.
                    setUserStatus(authentDialog.getAuthentStatus(),getBoolFromSp("IS_PERFECT"));
                    /**认证请求成功 修改信息**/
                    mTvHosName.setText(authentDialog.getHosName());
                    mTvUserDep.setText(authentDialog.getDeptName());
                    mTvUserName.setText(authentDialog.getDoctorName());
                    /**请求用户数据**/
                    requestUserInfo();

                }

            }
        });
    }

    /**
     * Fills the header only from shared preferences, with no network call, and resets
     * authentStatus so it matches the status label.
     */
    private void initUserInfoView(){
        mTvUserName.setText(getStringFromSp("NAME"));
        mTvUserDep.setText(getStringFromSp("DEPT_NAME"));
        mTvHosName.setText(getStringFromSp("HOS_NAME"));
        authentStatus= getIntFromSp("AUTHENT_STATUS");
        GlideHelp.getInstance()
                .downLoadCircleImage(
                        mContext,
                        getStringFromSp("PHOTO_URL"),
                        DiskCacheStrategy.ALL,
                        R.drawable.user_photo_nomal,
                        R.drawable.user_photo_nomal,
                        mIvUserPhoto);
        // AUTHENT_STATUS is read again here rather than taken from authentStatus; both reads
        // return the same stored value.
        setUserStatus(getIntFromSp("AUTHENT_STATUS"),getBoolFromSp("IS_PERFECT"));

    }

    private void gotoPatientManager(){
        switch (authentStatus){
            case 1:
                managerAuthent();
                break;
            case 2:
                promptDialog=new PromptDialog(mContext, "确认", "资料认证中，您可以联系客服加快认证进度",
                        Gravity.LEFT|
                                Gravity.CENTER_HORIZONTAL,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                promptDialog.dismiss();
                            }
                        });
                promptDialog.show();
                break;
            case 10:
                /**患者管理**/
                PatientManagerDialog patientManagerDialog=new PatientManagerDialog(mContext, 1);
                patientManagerDialog.show();
                break;
            case 100:
                managerAuthent();
                break;
            default:
                break;
        }
    }

    private void managerAuthent() {
        promptDialog=new PromptDialog(mContext,
                true,
                "再等等", "去认证",
                "您必须先完成医生资料认证才能使用该功能",
                Gravity.LEFT|
                Gravity.CENTER_HORIZONTAL,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authent();
                promptDialog.dismiss();
            }
        });
        promptDialog.show();

    }

    private void gotoAuthent(){
        switch (authentStatus){
            case 1:
            case 100:
                authent();
                break;
            case 2:
                promptDialog=new PromptDialog(mContext, "确认", "资料认证中，您可以联系客服加快认证进度",
                        Gravity.CENTER,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                promptDialog.dismiss();
                            }
                        });
                break;
        }
    }

    private void authent() {
        aucthentDialog=new DoctorAuthentDialog(mContext);
        aucthentDialog.show();
        aucthentDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(aucthentDialog.isAuthentSuccess()){
                    setUserStatus(2,getBoolFromSp("IS_PERFECT"));
                }
                initUserInfoView();
            }
        });
    }

}
