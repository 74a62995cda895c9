/*
 * Full-screen dialog for applying for a consultation, with two ViewPager pages: page 0 is consult
 * type 1 (the case tab) and page 1 is type 2 (the pathology tab). One of three static factories
 * builds it and fills the fields that initView later reads for the entry point in resIndex.
 * initView creates both ApplyConsultFragment pages, passing this dialog to each, and highlights
 * the tab that matches consultType. The title-bar confirm button asks the current page's fragment
 * to submit; setApplySuccess records the outcome, and dismissPDialog closes the dialog.
 */
package com.galrolia.ui.consult.apply;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.base.FullScreenFragmentDialog;
import com.galrolia.ui.consult.model.PatientApplyInfo;
import com.galrolia.ui.consult.patientapply.PatientApplyDetailDialog;
import com.galrolia.utils.LogUtil;
import com.galrolia.view.CustomViewPager;
import com.galrolia.view.ViewPagerScroller;

import java.util.ArrayList;

/**
 *   申请咨询
 *
 */
public class ApplyConsultFDialog extends FullScreenFragmentDialog implements View.OnClickListener {

    /**
     * These are the entry points stored in resIndex; each has its own factory and its own branch
     * in initView.
     */
    public static final int RES_PATIENT_APPLY = 1;//患者点击申请咨询 进入申请咨询
    public static final int RES_EXPERT_DETAIL = 2;//从专家详情点击进入申请咨询
    public static final int RES_HOME = 3;//从首页进入申请咨询

    private Context mContext;
    private int resIndex;
    private int docotorId;//根据此id关联医生
    private String doctorName;//医生姓名
    /**
     * A value of 1 opens the case page and 2 the pathology page. From the patient-apply and
     * expert-detail entries, the other tab is then made unclickable.
     */
    private int consultType;//根据type选定指定的申请会诊内容
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;
    private ArrayList<ApplyConsultFragment> fragmentList;
    private PatientApplyInfo applyInfo;
    private PatientApplyDetailDialog padDialog;
    /**
     * Set by setApplySuccess and read by dismissPDialog; it stays false until set.
     */
    private boolean isApplySuccess;

    private View parentView;
    private ViewPagerScroller viewPagerScroller;
    private CustomViewPager viewPager;
    private TextView
            mTvCase,
            mTvPathology;

    //同意会诊调用
    public static ApplyConsultFDialog getInstance(Context mContext, int resIndex, int consultType, PatientApplyInfo applyInfo, PatientApplyDetailDialog padDialog) {
        // Used for RES_PATIENT_APPLY. initView reads the patient's id, gender, age and name and
        // the application id from applyInfo, so applyInfo must be non-null; padDialog is the
        // dialog told about a successful application.
        ApplyConsultFDialog dialog = new ApplyConsultFDialog();
        dialog.mContext = mContext;
        dialog.consultType = consultType;
        dialog.resIndex = resIndex;
        dialog.applyInfo = applyInfo;
        dialog.padDialog = padDialog;
        return dialog;
    }

    //从专家详情进入 调用
    public static ApplyConsultFDialog getInstance(Context mContext, int resIndex, int consultType, int docotorId, String doctorName) {
        // Used for RES_EXPERT_DETAIL; the doctor id and name are handed to both pages.
        ApplyConsultFDialog dialog = new ApplyConsultFDialog();
        dialog.mContext = mContext;
        dialog.consultType = consultType;
        dialog.docotorId = docotorId;
        dialog.doctorName = doctorName;
        dialog.resIndex = resIndex;
        return dialog;
    }
  //进入_首页调用_
    public static ApplyConsultFDialog getInstance(Context mContext, int resIndex, int consultType) {
        // Used for RES_HOME; no patient or doctor is preset, and both tabs stay clickable.
        ApplyConsultFDialog dialog = new ApplyConsultFDialog();
        dialog.mContext = mContext;
        dialog.consultType = consultType;
        dialog.resIndex = resIndex;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fdialog_apply_consult, container, false);
        initView();
        return parentView;
    }

    private void initView() {

        parentView.findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) parentView.findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_apply_consult));
        TextView rightText = (TextView) parentView.findViewById(R.id.title_right_text);
        rightText.setText(mContext.getResources().getString(R.string.base_sure_text));
        rightText.setOnClickListener(this);

        mTvCase = (TextView) parentView.findViewById(R.id.case_consult);
        mTvPathology = (TextView) parentView.findViewById(R.id.pathology_consult);
        mTvCase.setOnClickListener(this);
        mTvPathology.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        viewPager = (CustomViewPager) parentView.findViewById(R.id.viewpager);
        viewPagerScroller=new ViewPagerScroller(mContext);
        // The custom scroller sets the page-change animation duration to 400 before the pager is
        // used.
        viewPagerScroller.setScrollDuration(400);
        viewPagerScroller.initViewPagerScroll(viewPager);

        fragmentManager=getChildFragmentManager();
        pagerAdapter=new PagerAdapter(fragmentManager);
        // The adapter is attached while fragmentList is still empty. Each branch below fills the
        // list and then calls notifyDataSetChanged, so the pager sees both pages before
        // setCurrentItem.
        viewPager.setAdapter(pagerAdapter);
        switch (resIndex){
            case RES_PATIENT_APPLY:
                fragmentList.add(ApplyConsultFragment.getInstance(mContext,resIndex , 1, applyInfo.getPatientId(), applyInfo.getPatientGender(), applyInfo.getPatientAge(), applyInfo.getId(), applyInfo.getPatientName(), this));
                fragmentList.add(ApplyConsultFragment.getInstance(mContext,resIndex , 2, applyInfo.getPatientId(), applyInfo.getPatientGender(), applyInfo.getPatientAge(), applyInfo.getId(), applyInfo.getPatientName(), this));
                pagerAdapter.notifyDataSetChanged();
                // Example: consultType 2 selects page 1, highlights the pathology tab and disables
                // the case tab, which locks the dialog to a pathology consultation. A value other
                // than 1 or 2 leaves the pager on page 0 with neither tab recolored.
                if(consultType == 1){
                    viewPager.setCurrentItem(0);
                    resetView(mTvCase);
                    mTvPathology.setClickable(false);
                }else if(consultType == 2){
                    viewPager.setCurrentItem(1);
                    resetView(mTvPathology);
                    mTvCase.setClickable(false);
                }
                break;
            case RES_EXPERT_DETAIL:
                fragmentList.add(ApplyConsultFragment.getInstance(mContext,resIndex , 1, docotorId, doctorName, this));
                fragmentList.add(ApplyConsultFragment.getInstance(mContext,resIndex , 2, docotorId, doctorName, this));
                pagerAdapter.notifyDataSetChanged();
                if(consultType == 1){
                    viewPager.setCurrentItem(0);
                    resetView(mTvCase);
                    mTvPathology.setClickable(false);
                }else if(consultType == 2){
                    viewPager.setCurrentItem(1);
                    resetView(mTvPathology);
                    mTvCase.setClickable(false);
                }
                break;
            case RES_HOME:
                // From the home page both types are open, and the case tab is highlighted to match
                // page 0.
                resetView(mTvCase);
                fragmentList.add(ApplyConsultFragment.getInstance(mContext, resIndex, 1, this));
                fragmentList.add(ApplyConsultFragment.getInstance(mContext, resIndex, 2, this));
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * Both tabs are reset to gray_33 before the chosen one gets subject_color, so exactly one tab
     * ends up highlighted.
     */
    private void resetView(TextView textView){
        mTvCase.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        mTvPathology.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.subject_color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.title_right_text:
                // Submission is delegated to the fragment of the page on screen, so the current
                // page decides whether a case or a pathology consultation is sent.
                fragmentList.get(viewPager.getCurrentItem()).applyConsult();
                break;
            case R.id.case_consult:
                resetView(mTvCase);
                viewPager.setCurrentItem(0);
                break;
            case R.id.pathology_consult:
                resetView(mTvPathology);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    /**
     * Serves the fragments straight from fragmentList, so its count is 0 until initView fills the
     * list and 2 after.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "fragment[" + position + "]";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    //申请咨询成功后 关闭对话框
    public void dismissPDialog(){
        LogUtil.i(isApplySuccess + "   " + (resIndex == RES_PATIENT_APPLY));
        // Only the patient-apply entry has a padDialog. Only in that case, and only after a
        // successful application, is padDialog told before this dialog closes.
        if(isApplySuccess && resIndex == RES_PATIENT_APPLY){
            padDialog.setApplySuccess();
        }
        dismiss();
    }

    //是否申请成功 申请成功关闭 PatientApplyDetailDialog
    public void setApplySuccess(boolean applySuccess){
        LogUtil.i("11111111111");
        this.isApplySuccess = applySuccess;
    }
}
