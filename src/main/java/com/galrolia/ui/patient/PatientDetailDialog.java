/*
 * Shows one patient's profile and case data in an expandable list with a header row, loaded by two
 * requests keyed by the patient id. initView first builds placeholder PatientInfo and CaseInfo
 * objects inside a shared PatientDetailInfo, both flagged as checked, binds them to the adapter
 * and expands every group. The profile request then runs without a progress indicator, and the
 * case request runs with a progress message. Each success swaps the server object into the shared
 * model and refreshes the adapter. Each group's checked flag tracks whether it is expanded. When
 * opened with RES_APPLY_CONSULT, a confirm button in the title sets isUserSure and dismisses, so
 * callers read the result from a dismiss listener.
 */
package com.galrolia.ui.patient;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.patient.PatientPatientIdRequest;
import com.galrolia.net.response.patient.PatientCaseResponse;
import com.galrolia.net.response.patient.PatientDetailResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.patient.adapter.PatientDetailAdapter;
import com.galrolia.ui.patient.model.CaseInfo;
import com.galrolia.ui.patient.model.PatientDetailInfo;
import com.galrolia.ui.patient.model.PatientInfo;
import com.galrolia.utils.Constant;
import com.galrolia.view.CircleImageView;
import com.galrolia.view.listview.XExpandableListView;

public class PatientDetailDialog extends FullScreenDialog implements View.OnClickListener {

    /**
     * Entry-point codes passed as resIndex. Here only RES_APPLY_CONSULT changes the UI, and
     * PatientManagerDialog also tests RES_HOME.
     */
    public static final int RES_HOME = 1;
    public static final int RES_APPLY_CONSULT = 2;
    public static final int RES_CONSULT_PATIENT_APPLY = 3;

    private Context mContext;
    private int patientId;
    private XExpandableListView listView;
    private PatientDetailAdapter adapter;
    /**
     * The adapter is given this object once. The callbacks replace its patient and case parts
     * rather than the object itself, then call notifyDataSetChanged to show the new data.
     */
    private PatientDetailInfo patientDetailInfo;
    private CircleImageView mIvPatientImage;
    private TextView mTvPatientName;
    private TextView mTvPatientGender;
    private TextView mTvPatientAge;

    /**
     * Stays false unless the confirm button is tapped, so the back button or any other dismissal
     * reads as not confirmed.
     */
    private boolean isUserSure;
    private int resIndex;

    public PatientDetailDialog(Context context, int patientId, int resIndex) {
        super(context);
        mContext = context;
        this.resIndex = resIndex;
        this.patientId = patientId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_xexpandablelist_1dip);
        // initView must run before the requests, because both callbacks write into the header
        // views and the adapter it creates.
        initView();
        initPatientInfo();
        initCaseList();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_patient_detail));
        if (resIndex == RES_APPLY_CONSULT) {
            TextView rightText = (TextView) findViewById(R.id.title_right_text);
            rightText.setText(mContext.getResources().getString(R.string.base_sure_text));
            rightText.setOnClickListener(this);
        }

        listView = (XExpandableListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // The placeholders give the adapter non-null parts before any response arrives. Checked
        // true marks both groups as shown expanded.
        patientDetailInfo = new PatientDetailInfo();
        patientDetailInfo.setPatientInfo(new PatientInfo());
        patientDetailInfo.getPatientInfo().setChecked(true);
        patientDetailInfo.setCaseInfo(new CaseInfo());
        patientDetailInfo.getCaseInfo().setChecked(true);
        adapter = new PatientDetailAdapter(mContext, patientDetailInfo);
        listView.setAdapter(adapter);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.patient_detail_head, null);
        mIvPatientImage = (CircleImageView) headView.findViewById(R.id.patient_photo);
        mTvPatientAge = (TextView) headView.findViewById(R.id.patient_age);
        mTvPatientGender = (TextView) headView.findViewById(R.id.patient_gender);
        mTvPatientName = (TextView) headView.findViewById(R.id.patient_name);
        listView.addHeaderView(headView);
        // Expands every group the adapter reports, so the list starts in the state that the
        // checked flags describe.
        int size = adapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
                // Group 0 is the patient profile and any other group is the case data. The
                // listener runs before the list toggles, so each flag is set to the opposite of
                // the current state. For example, clicking an expanded group 0 sets checked to
                // false, and returning false then lets the list collapse it.
                if (position == 0) {
                    patientDetailInfo.getPatientInfo().setChecked(listView.isGroupExpanded(position) ? false : true);
                } else {
                    patientDetailInfo.getCaseInfo().setChecked(listView.isGroupExpanded(position) ? false : true);
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    private void initPatientInfo() {
        NetWorkCallBackWraper wraper = new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(PatientDetailResponse.class.getName());
                if (model != null) {
                    PatientInfo responseInfo = (PatientInfo) model.getModel(response.getResultObj());
                    // The server's object replaces the placeholder, so the adapter and the header
                    // fields below all read from it; it keeps the group's expanded flag.
                    responseInfo.setChecked(patientDetailInfo.getPatientInfo().isChecked());
                    patientDetailInfo.setPatientInfo(responseInfo);
                    GlideHelp.getInstance().downLoadCircleImage(mContext, responseInfo.getPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, mIvPatientImage);
                    // Age is shown as a number with a fixed suffix, and the gender code is mapped
                    // to text by Constant.genderToText.
                    mTvPatientAge.setText(responseInfo.getAge() + "岁");
                    mTvPatientGender.setText(Constant.genderToText(responseInfo.getGender()));
                    mTvPatientName.setText(responseInfo.getName());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {

            }
        };
        dispatchNetWork(new PatientPatientIdRequest("doctor.patient.detail", getStringFromSp("AUTH_TOKEN"), String.valueOf(patientId)), wraper);
    }

    private void initCaseList() {
        NetWorkCallBackWraper wraper = new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(PatientCaseResponse.class.getName());
                if (model != null) {
                    CaseInfo caseInfo = (CaseInfo) model.getModel(response.getResultObj());
                    // Unlike the profile callback, which keeps the current flag, this callback
                    // resets both groups' flags to true whatever the user has collapsed.
                    patientDetailInfo.setCaseInfo(caseInfo);
                    patientDetailInfo.getPatientInfo().setChecked(true);
                    patientDetailInfo.getCaseInfo().setChecked(true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        };
        // Only this request shows the blocking progress text, and only its failure shows a toast.
        dispatchNetWork(new PatientPatientIdRequest("doctor.patient.cases", getStringFromSp("AUTH_TOKEN"), String.valueOf(patientId)), true, "正在请求数据，请稍候", wraper);
    }

    @Override
    public void onClick(View view) {
        // Only the title's right text is handled, and it gets this listener only in
        // RES_APPLY_CONSULT mode.
        switch (view.getId()) {
            case R.id.title_right_text:
                isUserSure = true;
                dismiss();
                break;
        }
    }

    /**
     * Meant to be read after dismissal, as PatientManagerDialog does in its dismiss listener.
     */
    public boolean isUserSure() {
        return isUserSure;
    }
}
