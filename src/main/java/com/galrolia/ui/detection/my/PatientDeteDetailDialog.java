/*
 * Shows one patient's detection request and lets the user agree to it or refuse it. The
 * constructor stores the record, onCreate finds the views, and the record's status chooses which
 * buttons, tips and links appear. Agreeing opens a DetectionApplyDialog. Refusing asks for a
 * reason and then sends a RefuseApplyRequest. Either outcome that succeeds sets a flag and closes
 * this dialog, so a caller can read isAgree or isRefuse from its own dismiss listener.
 */
package com.galrolia.ui.detection.my;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.request.detection.RefuseApplyRequest;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.PromptEditDialog;
import com.galrolia.ui.detection.detection.DetectionApplyDialog;
import com.galrolia.ui.detection.modle.PatientApplyRecordsInfo;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.utils.Constant;

/**
 * 患者检测申请详情
 */
public class PatientDeteDetailDialog extends FullScreenDialog implements View.OnClickListener {

    private int resIndex;
    private Context mContext;
    private int patientId;

    private PatientApplyRecordsInfo recordInfo;
    private DetectionApplyDialog applyDialog;
    private PromptEditDialog promptEditDialog;

    /**
     * Stay false unless the apply dialog reports success or the refuse request succeeds; each is
     * set just before dismiss().
     */
    private boolean isAgree, isRefuse;

    private TextView mTvPatientName, mTvPatientGender, mTvPatientAge, mTvMobileNum;
    private TextView mTvPatientAddr, mTvDetectionItem, mTvTipsText, mTvAgreeText, mTvRefuseText;
    private LinearLayout mLlApplyAgree;
    private TextView mTvTipsTextApply;

    public PatientDeteDetailDialog(Context context, int index, PatientApplyRecordsInfo recordInfo) {
        super(context);
        this.mContext = context;
        this.resIndex = index;
        this.recordInfo = recordInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_patient_dete_detail);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_patient_apply));
        // Opens the full patient profile, whatever the request status is.
        findViewById(R.id.see_more_text).setOnClickListener(this);

        mTvPatientName = (TextView) findViewById(R.id.patient_name);
        mTvPatientGender = (TextView) findViewById(R.id.patient_gender);
        mTvPatientAge = (TextView) findViewById(R.id.patient_age);
        mTvMobileNum = (TextView) findViewById(R.id.mobile_num);

        mTvPatientAddr = (TextView) findViewById(R.id.patient_address);
        mTvDetectionItem = (TextView) findViewById(R.id.detection_item);
        mLlApplyAgree = (LinearLayout) findViewById(R.id.apply_status_ll);
        mTvTipsText = (TextView) findViewById(R.id.tips_text);
        mTvAgreeText = (TextView) findViewById(R.id.base_sure_btn);
        mTvRefuseText = (TextView) findViewById(R.id.refuse_apply_text);
        mTvTipsTextApply = (TextView) findViewById(R.id.tips_text_apply);
        // Set here for every status; status 3 sets the same listener again and is the only case
        // that makes this row visible.
        mLlApplyAgree.setOnClickListener(this);

        setView();
    }

    /**
     * Fills the views from recordInfo, so initView must have run first; getCity() must not be
     * null, because replaceAll is called on it.
     */
    private void setView() {
        mTvPatientName.setText(recordInfo.getPatientName());
        mTvPatientGender.setText(Constant.genderToText(recordInfo.getPatientGender()));
        mTvPatientAge.setText(recordInfo.getPatientAge() + "岁");

        mTvMobileNum.setText(recordInfo.getPhone());
        // Strips commas from the city part before the street address is joined on.
        mTvPatientAddr.setText(recordInfo.getCity().replaceAll(",", "") + recordInfo.getAddress());
        mTvDetectionItem.setText(recordInfo.getIntention());

        resetStatusShow(recordInfo.getStatus());
    }

    /**
     * Any status other than 1, 2 or 3 leaves the views as the layout defines them, and the agree
     * and refuse buttons get no click listeners.
     */
    private void resetStatusShow(int status) {
        switch (status) {
            // The agree and refuse buttons respond only in this case; the other cases hide them or
            // never wire them.
            case 1:
                mTvAgreeText.setOnClickListener(this);
                mTvRefuseText.setOnClickListener(this);
                break;
            case 2:
                mTvAgreeText.setVisibility(View.GONE);
                mTvRefuseText.setVisibility(View.GONE);
                mTvTipsText.setText("您已拒绝该患者请求");
                findViewById(R.id.apply_status_ll).setVisibility(View.GONE);
                break;
            case 3:
                mTvAgreeText.setVisibility(View.GONE);
                mTvRefuseText.setVisibility(View.GONE);
                mTvTipsText.setVisibility(View.GONE);
                findViewById(R.id.apply_status_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.apply_status_ll).setOnClickListener(this);
                String tempStr = mContext.getResources().getString(R.string.detection_id_tips);
                String hint = "我的检测记录";
                // The resource string must contain the hint, since its index goes straight into
                // substring. For text shaped "A我的检测记录B", the result is A, then the hint underlined
                // in blue, then B.
                mTvTipsTextApply.setText(Html.fromHtml(tempStr.substring(0, tempStr.indexOf(hint)) + "<u><font color=\"#3A6EF5\">" + hint + "</font></u>"
                        + tempStr.substring(tempStr.indexOf(hint) + hint.length(), tempStr.length())));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_sure_btn:
                // The dismiss listener is attached after show(), but it still fires when the apply
                // dialog closes later.
                applyDialog = new DetectionApplyDialog(mContext, recordInfo, DetectionApplyDialog.RES_PATIENT_APPLY);
                applyDialog.show();
                applyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the apply dialog without success leaves this dialog open and
                        // isAgree false.
                        if (applyDialog.isApplySuccess()) {
                            isAgree = true;
                            dismiss();
                        }
                    }
                });
                break;
            case R.id.see_more_text:
                PatientDetailDialog detailDialog = new PatientDetailDialog(mContext, recordInfo.getPatientId(), 3);
                detailDialog.show();
                break;
            case R.id.apply_status_ll:
                ApplyRecordsDialog recordsDialog = new ApplyRecordsDialog(mContext);
                recordsDialog.show();
                break;
            case R.id.refuse_apply_text:
                promptEditDialog = new PromptEditDialog(mContext, "请写下拒绝理由...(200字内)", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptEditDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty reason shows a toast and keeps the prompt open; no request is
                        // sent.
                        if (promptEditDialog.getContent().isEmpty()) {
                            showToast("请写下您的拒绝理由");
                        } else {
                            refuseRequest(promptEditDialog.getContent());
                            // The prompt closes at once, before the server answers; a failure is
                            // only reported by a toast.
                            promptEditDialog.dismiss();
                        }
                    }
                });
                promptEditDialog.show();
                break;
        }
    }

    private void refuseRequest(String refuseReason) {
        dispatchNetWork(new RefuseApplyRequest(refuseReason, String.valueOf(recordInfo.getId())), true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                isRefuse = true;
                dismiss();
            }

            @Override
            public void onFail(int status, String errorDes) {
                // On failure this dialog stays open and isRefuse stays false, so the user can try
                // again.
                showToast(errorDes);
            }
        });
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isRefuse() {
        return isRefuse;
    }

}
