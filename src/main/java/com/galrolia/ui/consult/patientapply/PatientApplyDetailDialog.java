/*
 * Shows one patient application in a full-screen dialog and lets the doctor accept or refuse it.
 * It first draws the PatientApplyInfo handed in by the list, then fetches the full record with the
 * stored token and redraws when the reply yields a model. The status value decides which controls
 * appear: 1 wires the agree and refuse buttons, 2 hides them behind a refused tip, 3 hides them
 * and shows a link to the records screen. Agreeing goes through a two-item choice dialog into
 * ApplyConsultFDialog, and refusing collects a reason and posts it. The isRefuse and
 * isApplySuccess flags hold the outcome for whoever listens for this dialog's dismissal.
 */
package com.galrolia.ui.consult.patientapply;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.consult.PatientApplyDetailRequset;
import com.galrolia.net.request.consult.RefusePatientApplyRequest;
import com.galrolia.net.response.consult.PatientApplyDetailResponse;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseTextListCheckDialog;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.PromptEditDialog;
import com.galrolia.ui.base.model.BaseTextListinfo;
import com.galrolia.ui.consult.apply.ApplyConsultFDialog;
import com.galrolia.ui.consult.model.PatientApplyInfo;
import com.galrolia.ui.consult.my.ConsultRecordsFDialog;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.utils.Constant;
import com.galrolia.utils.DataUtils;

import java.util.ArrayList;

public class PatientApplyDetailDialog extends FullScreenDialog implements View.OnClickListener {

    /**
     * Used for resources and to open child dialogs; the agree and records paths cast it to
     * MainActivity, so in those paths it must be one.
     */
    private Context mContext;
    /**
     * Starts as the list row's object and is replaced by the detail reply in initData; setView and
     * every action read only this field.
     */
    private PatientApplyInfo applyInfo;
    private TextView mTvApplyType, mtvPatientName, mtvPatientGender, mtvPatientAge, mtvMobileNum, mtvPatientAddr, mtvApplyAnims;
    private TextView mTvTipsText, mTvAgreeText, mTvRefuseText, mTvTipsTextApply;
    /**
     * The list tab's category (1, 2 or 3), used only to pick the pending prompt; the type label
     * shown comes from applyInfo.getType() instead.
     */
    private int typeIndex;
    private BaseTextListCheckDialog btlcDialog;
    private PromptEditDialog promptEditDialog;
    /**
     * Becomes true only when a refusal succeeds while the reason prompt is still showing.
     */
    private boolean isRefuse;
    private boolean isApplySuccess;

    public PatientApplyDetailDialog(Context mContext, int typeIndex, PatientApplyInfo applyInfo) {
        super(mContext);
        this.mContext = mContext;
        this.applyInfo = applyInfo;
        this.typeIndex = typeIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_patient_apply_detail);
        // initView must run first: it binds the TextViews that setView writes in the success
        // callback, and it draws the row data at once so the screen is filled while the request
        // runs.
        initView();
        initData();
    }

    private void initData() {
        PatientApplyDetailRequset request = new PatientApplyDetailRequset(getStringFromSp("AUTH_TOKEN"), String.valueOf(applyInfo.getId()));
        dispatchNetWork(request, true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // With no model the screen keeps the row data drawn by initView.
                ResponseModel model = response.reflexModel(PatientApplyDetailResponse.class.getName());
                if (model != null) {
                    // From here on, refuse, agree and patient-detail use the detail record's id
                    // and patient id.
                    applyInfo = (PatientApplyInfo) model.getModel(response.getResultObj());
                    setView();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // A failure only shows the message; the row data stays on screen and the actions
                // still work on it.
                showToast(errorDes);
            }
        });
    }

    private void initView() {
        //标题栏
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_patient_apply_detail));

        mTvApplyType = (TextView) findViewById(R.id.apply_type);
        mtvPatientName = (TextView) findViewById(R.id.patient_name);
        mtvPatientGender = (TextView) findViewById(R.id.patient_gender);
        mtvPatientAge = (TextView) findViewById(R.id.patient_age);
        mtvMobileNum = (TextView) findViewById(R.id.mobile_num);
        mtvPatientAddr = (TextView) findViewById(R.id.patient_address);
        mtvApplyAnims = (TextView) findViewById(R.id.apply_aims);
        mTvTipsText = (TextView) findViewById(R.id.tips_text);
        mTvAgreeText = (TextView) findViewById(R.id.base_sure_btn);
        mTvRefuseText = (TextView) findViewById(R.id.refuse_apply_text);
        mTvTipsTextApply = (TextView) findViewById(R.id.tips_text_apply);

        findViewById(R.id.see_more_text).setOnClickListener(this);
        setView();
    }

    /**
     * Runs twice, once from initView with row data and once after the detail reply, so it must
     * tolerate being called again.
     */
    private void setView() {
        mtvPatientName.setText(applyInfo.getPatientName());
        mtvPatientGender.setText(Constant.genderToText(applyInfo.getPatientGender()));
        mtvPatientAge.setText(applyInfo.getPatientAge() + "岁");
        mtvMobileNum.setText(applyInfo.getPhone());
        // City arrives comma-separated and its commas are dropped before the address is appended,
        // e.g. "A,B" plus "C" gives "ABC"; a city not set adds nothing.
        mtvPatientAddr.setText(DataUtils.nullStrToStr(applyInfo.getCity(), "").replaceAll(",", "") + applyInfo.getAddress());
        mtvApplyAnims.setText(applyInfo.getApplyReason());
        // A type other than 1, 2 or 3 leaves the label as the layout had it.
        switch (applyInfo.getType()) {
            case 1:
                mTvApplyType.setText("病例会诊申请");
                break;
            case 2:
                mTvApplyType.setText("病理会诊申请");
                break;
            case 3:
                mTvApplyType.setText("复诊申请");
                break;
        }
        resetStatusShow(applyInfo.getStatus());
    }

    /**
     * Listeners are attached only for status 1, so the buttons do nothing until a pending status
     * is seen; any status other than 1, 2 or 3 changes nothing.
     */
    private void resetStatusShow(int status) {
        switch (status) {
            case 1://未处理
                mTvAgreeText.setOnClickListener(this);
                mTvRefuseText.setOnClickListener(this);
                // A typeIndex outside 1 to 3 leaves the prompt at its layout text.
                if (typeIndex == 1) {
                    mTvTipsText.setText("该患者已发起病例会诊请求，是否同意？");
                } else if (typeIndex == 2) {
                    mTvTipsText.setText("该患者已发起病理会诊请求，是否同意？");
                } else if (typeIndex == 3) {
                    mTvTipsText.setText("该患者已发起复诊请求，是否同意？");
                }
                break;
            case 2://已拒绝
                // Hiding is enough to lock the screen, which is why refuseRequest can simply call
                // this with 2.
                mTvAgreeText.setVisibility(View.GONE);
                mTvRefuseText.setVisibility(View.GONE);
                mTvTipsText.setText("您已拒绝该患者请求");
                findViewById(R.id.apply_status_ll).setVisibility(View.GONE);
                break;
            case 3://已同意
                mTvAgreeText.setVisibility(View.GONE);
                mTvRefuseText.setVisibility(View.GONE);
                mTvTipsText.setVisibility(View.GONE);
                findViewById(R.id.apply_status_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.apply_status_ll).setOnClickListener(this);
                // The resource string must contain the phrase exactly; otherwise indexOf returns
                // -1 and substring throws.
                String tips = mContext.getResources().getString(R.string.consult_id_tips);
                String text = "我的申请记录";
                // Only the phrase is underlined and tinted to look like a link; the whole
                // apply_status_ll row is the click target.
                mTvTipsTextApply.setText(Html.fromHtml(tips.substring(0, tips.indexOf(text)) + "<u><font color=\"#3A6EF5\">" + text + "</font></u>" + tips.substring(tips.indexOf(text) + text.length(), tips.length())));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.see_more_text:
                PatientDetailDialog patientDetailDialog = new PatientDetailDialog(mContext, applyInfo.getPatientId(), PatientDetailDialog.RES_CONSULT_PATIENT_APPLY);
                patientDetailDialog.show();
                break;
            case R.id.base_sure_btn:
                // Accepting first asks which kind of consultation to open, offering index 1 or 2.
                ArrayList<BaseTextListinfo> infos = new ArrayList<>();
                infos.add(new BaseTextListinfo("病例会诊/复诊申请", 1));
                infos.add(new BaseTextListinfo("病理会诊申请", 2));
                btlcDialog = new BaseTextListCheckDialog(mContext, infos);
                btlcDialog.show();
                // Only a dismissal after the user checked an item opens ApplyConsultFDialog,
                // passing the chosen index, the current applyInfo and this dialog.
                btlcDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (btlcDialog.isUserChecked()) {
                            ApplyConsultFDialog acfdDialog = ApplyConsultFDialog.getInstance(mContext, ApplyConsultFDialog.RES_PATIENT_APPLY, btlcDialog.getCheckedInfo().getIndex(), applyInfo, PatientApplyDetailDialog.this);
                            acfdDialog.show(((MainActivity) mContext).getSupportFragmentManager(), "");
                        }
                    }
                });
                break;
            case R.id.refuse_apply_text:
                // The first listener is the cancel button and only closes the prompt; the second
                // submits.
                promptEditDialog = new PromptEditDialog(mContext, "请写下拒绝理由...(200字内)", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        promptEditDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty reason keeps the prompt open with a toast; any other text, even
                        // blanks, is sent.
                        if (promptEditDialog.getContent().isEmpty()) {
                            showToast("请写下您的拒绝理由");
                        } else {
                            refuseRequest(promptEditDialog.getContent());
                        }
                    }
                });
                promptEditDialog.show();
                break;
            case R.id.apply_status_ll:
                ConsultRecordsFDialog consultRecordsFDialog = ConsultRecordsFDialog.getInstance(mContext);
                consultRecordsFDialog.show(((MainActivity) mContext).getSupportFragmentManager(), "");
                break;
        }
    }


    /**
     * Sends the application id and reason with the stored token; the prompt stays open until the
     * reply succeeds.
     */
    private void refuseRequest(String reason) {
        RefusePatientApplyRequest refuseRequest = new RefusePatientApplyRequest(getStringFromSp("AUTH_TOKEN"), String.valueOf(applyInfo.getId()), reason);
        dispatchNetWork(refuseRequest, true, "正在提交申请，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The refusal is recorded and the refused layout shown only if the prompt is still
                // open when the reply arrives.
                if (promptEditDialog != null && promptEditDialog.isShowing()) {
                    promptEditDialog.dismiss();
                    isRefuse = true;
                    resetStatusShow(2);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    /**
     * Public so the holder of this dialog can report acceptance; it flips the flag and switches to
     * the accepted layout with the records link.
     */
    public void setApplySuccess() {
        isApplySuccess = true;
        resetStatusShow(3);
    }

    /**
     * Read by PatientApplyFragment when this dialog is dismissed, checked before isRefuse.
     */
    public boolean isApplySuccess() {
        return isApplySuccess;
    }

    public boolean isRefuse() {
        return isRefuse;
    }

}
