/*
 * An expandable-list adapter for a patient detail screen with two fixed groups: group 0 holds the
 * basic patient data in one child, and group 1 holds the case records. Both groups read from one
 * PatientDetailInfo. Its patient part and case part also carry the checked flags that set each
 * group's open or closed icon. Group 1 shows one child per case when the viewer has permission,
 * and otherwise a single child with the no-permission message. Each case row opens
 * CaseDetailDialog from its file link.
 */
package com.galrolia.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.patient.CaseDetailDialog;
import com.galrolia.ui.patient.model.CaseListInfo;
import com.galrolia.ui.patient.model.PatientDetailInfo;
import com.galrolia.ui.patient.model.PatientInfo;
import com.galrolia.utils.DataUtils;

public class PatientDetailAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private PatientDetailInfo info;

    public PatientDetailAdapter(Context mContext, PatientDetailInfo info) {
        this.mContext = mContext;
        this.info = info;
    }

    @Override
    public int getGroupCount() {
        // Fixed at two groups: basic information and case records.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPostiton) {
        // Group 0 always has 1 child. With permission, group 1 has one child per case, so 3 cases
        // give 3 children and an empty list gives 0; without permission it has 1 placeholder
        // child.
        return groupPostiton == 0 ? 1 : info.getCaseInfo().isHasPerm() ?
                info.getCaseInfo().getCaseList().size() : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHoldler holdler;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_base_expandable, null);
            holdler = new GroupHoldler();
            holdler.mIvGroupStatus = (ImageView) view.findViewById(R.id.group_status);
            holdler.mTvGroupText = (TextView) view.findViewById(R.id.grout_text);

            view.setTag(holdler);
        } else {
            holdler = (GroupHoldler) view.getTag();
        }

        // The icon follows the model's checked flag, not the isExpanded argument, so that flag has
        // to be kept in step with expansion for the icon to match.
        if (groupPosition == 0) {
            if (info.getPatientInfo().isChecked()) {
                holdler.mIvGroupStatus.setImageResource(R.drawable.group_status_open);
            } else {
                holdler.mIvGroupStatus.setImageResource(R.drawable.group_status_close);
            }
        } else {
            if (info.getCaseInfo().isChecked()) {
                holdler.mIvGroupStatus.setImageResource(R.drawable.group_status_open);
            } else {
                holdler.mIvGroupStatus.setImageResource(R.drawable.group_status_close);
            }
        }

        // The group title is chosen purely by position, so it has to match the order that
        // getChildrenCount and getChildView assume.
        if (groupPosition == 0) {
            holdler.mTvGroupText.setText("患者基本信息");
        } else {
            holdler.mTvGroupText.setText("病历资料");
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (groupPosition == 0) {
            PatientHoldler holdler;
            // The two groups inflate different child layouts, so a recycled view is reused only
            // when its tag holds the matching holder type; otherwise a new view is inflated.
            if (view == null || !(view.getTag() instanceof PatientHoldler)) {
                holdler = new PatientHoldler();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_detail, null);
                holdler.mTvIdSuffix = (TextView) view.findViewById(R.id.id_suffix);
                holdler.mTvIndustryName = (TextView) view.findViewById(R.id.industry_name);
                holdler.mTvCityName = (TextView) view.findViewById(R.id.city_name);

                view.setTag(holdler);
            } else {
                holdler = (PatientHoldler) view.getTag();
            }

            PatientInfo patientInfo = info.getPatientInfo();

            // An absent or empty suffix clears the field instead of showing the asterisks alone.
            if (patientInfo == null ||
                    patientInfo.getIdSuffix() == null ||
                    patientInfo.getIdSuffix().isEmpty()) {
                holdler.mTvIdSuffix.setText("");
            } else {
                holdler.mTvIdSuffix.setText("**************" + patientInfo.getIdSuffix());
            }

            holdler.mTvIndustryName.setText(DataUtils.nullStrToStr(patientInfo.getIndustryName(), ""));
            // Commas are removed from the city text; for example, "A,B" becomes "AB". A null city
            // is passed through DataUtils.nullStrToStr with an empty default.
            holdler.mTvCityName.setText(DataUtils.nullStrToStr(patientInfo.getCity(), "").replaceAll(",", ""));
        } else if (groupPosition == 1) {
            ChildHoldler holdler;
            if (view == null || !(view.getTag() instanceof ChildHoldler)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_case_info, null);
                holdler = new ChildHoldler();
                holdler.mTvCaseType = (TextView) view.findViewById(R.id.case_type);
                holdler.mTvHosName = (TextView) view.findViewById(R.id.hos_name);
                holdler.mTvVisitingTime = (TextView) view.findViewById(R.id.visiting_time);
                holdler.mTvDiseaseType = (TextView) view.findViewById(R.id.disease_type);
                holdler.mTvCaseFile = (TextView) view.findViewById(R.id.case_file);
                holdler.mTvDoctorName = (TextView) view.findViewById(R.id.doctor_name);
                holdler.mLlCase = (LinearLayout) view.findViewById(R.id.case_ll);
                holdler.mTvNoPermission = (TextView) view.findViewById(R.id.no_permission_text);

                view.setTag(holdler);
            } else {
                holdler = (ChildHoldler) view.getTag();
            }

            // Permission decides between showing the case block and showing the no-permission
            // text. Both visibilities are set on every bind, because the view may be recycled from
            // the other state.
            if (info.getCaseInfo().isHasPerm()) {
                holdler.mLlCase.setVisibility(View.VISIBLE);
                holdler.mTvNoPermission.setVisibility(View.GONE);
                // childPosition indexes the case list directly, which matches the per-case child
                // count that getChildrenCount returns under permission.
                final CaseListInfo caseInfo = info.getCaseInfo().getCaseList().get(childPosition);

                // Case types 1 and 2 get their own labels; any other value shows the not-set
                // label.
                switch (caseInfo.getCaseType()) {
                    case 1:
                        holdler.mTvCaseType.setText("初诊病例");
                        break;
                    case 2:
                        holdler.mTvCaseType.setText("复诊病例");
                        break;
                    default:
                        holdler.mTvCaseType.setText("未设置类型");
                        break;
                }

                holdler.mTvHosName.setText(caseInfo.getHospitalName());
                holdler.mTvVisitingTime.setText(caseInfo.getStartDate());
                holdler.mTvDiseaseType.setText(caseInfo.getDiseaseName());
                holdler.mTvDoctorName.setText(caseInfo.getDoctorName());

                // The listener is replaced on every bind so that a recycled row opens the case it
                // currently shows; caseInfo is final so the listener can capture it.
                holdler.mTvCaseFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CaseDetailDialog caseDetailDialog = new CaseDetailDialog(mContext, caseInfo);
                        caseDetailDialog.show();
                    }
                });
            } else {
                holdler.mLlCase.setVisibility(View.GONE);
                holdler.mTvNoPermission.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; the only action inside them is the file link's own click
        // listener.
        return false;
    }

    private class GroupHoldler {
        private TextView mTvGroupText;
        private ImageView mIvGroupStatus;
    }

    private class PatientHoldler {
        private TextView mTvIdSuffix;
        private TextView mTvIndustryName;
        private TextView mTvCityName;
    }

    private class ChildHoldler {
        private TextView mTvCaseType;
        private TextView mTvHosName;
        private TextView mTvVisitingTime;
        private TextView mTvDiseaseType;
        private TextView mTvCaseFile;
        private TextView mTvDoctorName;
        private LinearLayout mLlCase;
        private TextView mTvNoPermission;
    }
}
