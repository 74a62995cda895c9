/*
 * Shows a doctor's profile in a full-screen dialog and lets the doctor edit the title,
 * introduction, access time and specialities. onCreate first fills the views from locally stored
 * values and then replaces them with the server's copy from the doctor.user.doctor.get request,
 * which also supplies the current speciality ids. Tapping the speciality row opens
 * LabelCheckedDialog seeded with those ids, and its dismiss listener takes back the new ids and
 * names. The title-bar right text submits the photo URL, edited fields and ids as parallel key and
 * value lists. On success it writes the same values back to local storage and closes.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.request.user.DoctorUpdateRequest;
import com.galrolia.net.response.user.UserInfoResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.user.model.UserInfo;
import com.galrolia.view.CircleImageView;

import java.util.ArrayList;

/**
 * 医生信息
 */
public class DoctorInfoDialog extends FullScreenDialog implements
        View.OnClickListener {

    private Context mContext;
    private CircleImageView mIvPhotoImage;
    private TextView mTvDoctorName;
    private TextView mTvHosName;
    private TextView mTvDeptName;
    private TextView mTvDeptPhone;
    private TextView mTvQualifiNum;
    private EditText mEtDoctorTitle;
    private TextView mTvSpeciality;
    private EditText mEtBriefIntr;
    private EditText mEtAccessTime;
    /**
     * Only assigned from storage and from the server reply. No input here changes it, but submit
     * sends it and saves it back.
     */
    private String photoUrl;
    /**
     * Recreated on every tap of the speciality row; the dismiss listener reads back whichever
     * instance is stored here at that moment.
     */
    private LabelCheckedDialog diseaseCheckedDialog;
    /**
     * Comma-separated speciality ids, as received from the server or as returned by
     * LabelCheckedDialog. It stays null until the server replies, and in that case submit leaves
     * the speciality key out.
     */
    private String diseaseIds;

    public DoctorInfoDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before
        // requestUserInfo, because the request callback writes into the views initView found.
        setContentView(R.layout.dialog_doctor_info);
        initView();
        requestUserInfo();
    }

    /**
     * 初始化布局(Layout)
     */
    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(
                backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(
                R.string.title_doctor_info));
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText("完成");
        rightText.setOnClickListener(this);

        mIvPhotoImage = (CircleImageView) findViewById(R.id.user_photo);
        mTvDoctorName = (TextView) findViewById(R.id.doctor_name);
        mTvHosName = (TextView) findViewById(R.id.hos_name);
        mTvDeptName = (TextView) findViewById(R.id.dept_name);
        mTvDeptPhone = (TextView) findViewById(R.id.dept_phone);
        mTvQualifiNum = (TextView) findViewById(R.id.qualifi_num);
        mEtDoctorTitle = (EditText) findViewById(R.id.doctor_title);
        mTvSpeciality = (TextView) findViewById(R.id.speciality);
        mEtBriefIntr = (EditText) findViewById(R.id.brief_intr);
        mEtAccessTime = (EditText) findViewById(R.id.access_time);

        findViewById(R.id.group_ll).setOnClickListener(this);
        findViewById(R.id.speciality_rl).setOnClickListener(this);

        //显示个人信息
        photoUrl = getStringFromSp("PHOTO_URL");
        // The stored photo key is read twice: once into photoUrl, so a submit before the server
        // reply still sends a URL, and once for loading. The default photo drawable is passed for
        // both drawable arguments.
        GlideHelp.getInstance().downLoadCircleImage(mContext,
                getStringFromSp("PHOTO_URL"), DiskCacheStrategy.ALL,
                R.drawable.user_photo_nomal, R.drawable.user_photo_nomal,
                mIvPhotoImage);
        mTvDoctorName.setText(getStringFromSp("NAME"));
        mTvHosName.setText(getStringFromSp("HOS_NAME"));
        mTvDeptName.setText(getStringFromSp("DEPT_NAME"));
        mTvDeptPhone.setText(getStringFromSp("DEPT_TEL"));
        mTvQualifiNum.setText(getStringFromSp("CERTIFICATION"));
        mEtDoctorTitle.setText(getStringFromSp("TITLE"));
        // Only the speciality names are cached. The matching ids are not restored from storage, so
        // diseaseIds stays null until the server reply sets it.
        mTvSpeciality.setText(getStringFromSp("SPECIALITY"));
        mEtBriefIntr.setText(getStringFromSp("BRIEF_INTR"));
        mEtAccessTime.setText(getStringFromSp("ACCESS_TIME"));
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // The method name string and the stored auth token are the only inputs. The request
        // carries no other parameters.
        BaseNoParamRequest request = new BaseNoParamRequest("doctor.user.doctor.get",
                getStringFromSp("AUTH_TOKEN"));

        dispatchNetWork(request, new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(UserInfoResponse.class
                        .getName());
                // When reflexModel returns null, nothing is updated and the cached values stay on
                // screen.
                if (model != null) {
                    UserInfo responseInfo = (UserInfo) model.getModel(response
                            .getResultObj());
                    photoUrl = responseInfo.getPhotoUrl();
                    GlideHelp.getInstance().downLoadCircleImage(mContext,
                            responseInfo.getPhotoUrl(),
                            DiskCacheStrategy.ALL, R.drawable.user_photo_nomal,
                            R.drawable.user_photo_nomal, mIvPhotoImage);
                    mTvDoctorName.setText(responseInfo.getName());
                    mTvHosName.setText(responseInfo.getHospitalName());
                    mTvDeptName.setText(responseInfo.getDeptName());
                    mTvDeptPhone.setText(responseInfo.getDeptTel());
                    mTvQualifiNum.setText(responseInfo.getCertification());
                    mEtDoctorTitle.setText(responseInfo.getTitle());
                    mTvSpeciality.setText(responseInfo.getSpecialInfo());
                    // Keeps the ids that match the speciality text, so the selection dialog can
                    // pre-check them and submit can send them.
                    diseaseIds = responseInfo.getSpecialIds();
                    mEtBriefIntr.setText(responseInfo.getBriefIntr());
                    mEtAccessTime.setText(responseInfo.getAccessTime());
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // On failure the views keep the cached values and only the error text is shown.
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                submit();
                break;
            case R.id.group_ll:
                closeHideSoftInput();
                break;
            case R.id.speciality_rl:
                // A new selector is created on each tap and seeded with the current ids, so
                // earlier choices start checked.
                diseaseCheckedDialog = new LabelCheckedDialog(mContext,
                        diseaseIds);
                diseaseCheckedDialog.show();
                // The listener is attached after show() and runs on any dismissal. isUserChecked
                // is true only after the selector's confirm found at least one checked item, so
                // leaving any other way keeps the old ids and text.
                diseaseCheckedDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (diseaseCheckedDialog.isUserChecked()) {
                                    diseaseIds = diseaseCheckedDialog
                                            .getDiseaseIds();
                                    mTvSpeciality
                                            .setText(diseaseCheckedDialog
                                                    .getDiseaseNames());
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Keys and values are parallel lists: index i of keyList names the value at index i of
        // valueList. Every add to one list must be matched by an add to the other.
        ArrayList<String> keyList = new ArrayList<String>();
        ArrayList<String> valueList = new ArrayList<String>();

        keyList.add("photo_url");
        valueList.add(photoUrl);
        keyList.add("access_time");
        valueList.add(mEtAccessTime.getText().toString().trim());
        keyList.add("brief_intr");
        valueList.add(mEtBriefIntr.getText().toString().trim());
        // Example: if the server reply never arrived, diseaseIds is null and the speciality key is
        // omitted, while the four other keys are still sent.
        if (diseaseIds != null && diseaseIds.length() > 0) {
            keyList.add("speciality");
            valueList.add(diseaseIds);
        }
        keyList.add("title");
        valueList.add(mEtDoctorTitle.getText().toString().trim());
        final DoctorUpdateRequest request = new DoctorUpdateRequest(
                getStringFromSp("AUTH_TOKEN"), keyList, valueList);

        dispatchNetWork(request, true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Storage is updated only after the server accepts the update, so a failed submit
                // leaves the cached profile unchanged. SPECIALITY stores the displayed names
                // rather than the ids, which is what initView reads back into the speciality text.
                saveToSp("PHOTO_URL", photoUrl);
                saveToSp("ACCESS_TIME",
                        mEtAccessTime.getText().toString().trim());
                saveToSp("BRIEF_INTR",
                        mEtBriefIntr.getText().toString().trim());
                saveToSp("TITLE",
                        mEtDoctorTitle.getText().toString().trim());
                saveToSp("SPECIALITY", mTvSpeciality.getText().toString().trim());
                // The dialog closes only on success. On failure it stays open with the user's
                // edits intact.
                dismiss();
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }
}
