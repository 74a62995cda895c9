/*
 * Full-screen page that fetches one expert's profile by doctor id and fills its views with the
 * result. onCreate first binds the views and wires the buttons according to where the page was
 * opened from, then sends the detail request, whose success callback writes expertInfo and
 * doctorName. Opened from the expert list, the bottom confirm button starts a consultation
 * application for this expert. Opened from the application flow, the title-bar confirm sets
 * isUserChecked and closes, after which the opener can read isUserChecked and getExpertInfo.
 */
package com.galrolia.ui.consult.expert;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.consult.ExpertDetailRequest;
import com.galrolia.net.response.consult.ExpertDetailResponse;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.consult.apply.ApplyConsultFDialog;
import com.galrolia.ui.consult.model.ExpertInfo;

public class ExpertDetailDialog extends FullScreenDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvPhoto;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvHosName;
    private TextView mTvClinicHours;
    private TextView mTvGoodAtDisease;
    private TextView mTvIntroduction;

    /**
     * resIndex picks the button layout in initView, expertType is passed on to the consultation
     * dialog, and doctorId is sent in the detail request.
     */
    public ExpertDetailDialog(Context mContext, int resIndex, int expertType, int doctorId) {
        super(mContext);
        this.mContext = mContext;
        this.resIndex = resIndex;
        this.doctorId = doctorId;
        this.expertType = expertType;
    }

    private int doctorId;
    private int expertType;
    /**
     * Becomes true only when the title-bar confirm closes the dialog; any other way of closing
     * leaves it false.
     */
    private boolean isUserChecked;
    public static final int RES_EXPERT_LIST = 1;
    public static final int RES_CONSULT_APPLY = 2;
    private int resIndex;//1：代表是会诊专家列表跳转过来的，2：代表是申请会诊跳转过来的
    /**
     * Filled from the response and forwarded to ApplyConsultFDialog. It is null until a request
     * succeeds.
     */
    private String doctorName;

    private ExpertInfo expertInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doctor_detail);

        // initView must run first so the view fields exist when the network callback writes into
        // them.
        initView();
        initData();

    }

    private void initData() {
        // The auth token is read from stored preferences under AUTH_TOKEN, and the doctor id is
        // sent as a string.
        dispatchNetWork(new ExpertDetailRequest(getStringFromSp("AUTH_TOKEN"), String.valueOf(doctorId)), true, "正在获取数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel responseModel = response.reflexModel(ExpertDetailResponse.class.getName());
                // A null model leaves every view as laid out and expertInfo unchanged.
                if (responseModel != null) {
                    expertInfo = (ExpertInfo) responseModel.getModel(response.getResultObj());
                    GlideHelp.getInstance().downLoadCircleImage(mContext, expertInfo.getPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, mIvPhoto);
                    doctorName = expertInfo.getName();
                    mTvName.setText(doctorName);
                    mTvTitle.setText(expertInfo.getTitle());
                    mTvHosName.setText(expertInfo.getHospitalName());
                    mTvClinicHours.setText(expertInfo.getAccessTime());
                    mTvGoodAtDisease.setText(expertInfo.getSpecialInfo());
                    // The leading spaces indent the first line of the introduction text.
                    mTvIntroduction.setText("        " + expertInfo.getBriefIntr());
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_doctor_detail));
        mIvPhoto = (ImageView) findViewById(R.id.doctor_photo);
        mTvName = (TextView) findViewById(R.id.doctor_name);
        mTvTitle = (TextView) findViewById(R.id.doctor_title);
        mTvHosName = (TextView) findViewById(R.id.doctor_hospital);
        mTvClinicHours = (TextView) findViewById(R.id.clinic_hours);
        mTvGoodAtDisease = (TextView) findViewById(R.id.good_at_disease);
        mTvIntroduction = (TextView) findViewById(R.id.introduction);
        findViewById(R.id.base_sure_btn).setOnClickListener(this);
        // In the application flow the title-bar text becomes the confirm action and the bottom
        // button is hidden, so only one confirm control is shown.
        if (resIndex == RES_CONSULT_APPLY) {
            TextView rightText = (TextView) findViewById(R.id.title_right_text);
            rightText.setText(mContext.getResources().getString(R.string.base_sure_text));
            rightText.setOnClickListener(this);
            findViewById(R.id.base_sure_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_sure_btn:
                // Sends whatever name has been loaded so far, which is null before a successful
                // response.
                ApplyConsultFDialog dialog = ApplyConsultFDialog.getInstance(mContext, ApplyConsultFDialog.RES_EXPERT_DETAIL, expertType, doctorId, doctorName);
                // Shown through the host activity's fragment manager, so the context given to this
                // dialog must be the MainActivity.
                dialog.show(((MainActivity) mContext).getSupportFragmentManager(), "");
                break;
            case R.id.title_right_text:
                isUserChecked = true;
                dismiss();
                break;
        }
    }

    public boolean isUserChecked() {
        return isUserChecked;
    }

    public ExpertInfo getExpertInfo() {
        return expertInfo;
    }
}
