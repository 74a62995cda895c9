/*
 * Hosts three PatientApplyFragment pages, types 1, 2 and 3, in a pager inside a full-screen
 * fragment dialog, with three text tabs above it. Every page gets the same resIndex, which decides
 * which request the pages make. Tab clicks recolour the tabs and move the pager, and the screen
 * opens on page 0 with the first tab highlighted. Instances must come from getInstance, since it
 * sets the context and resIndex that initView reads.
 */
package com.galrolia.ui.consult.patientapply;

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
import com.galrolia.view.CustomViewPager;
import com.galrolia.view.ViewPagerScroller;

import java.util.ArrayList;

public class PatientApplyFDialog extends FullScreenFragmentDialog implements View.OnClickListener {

    /**
     * Source values passed down to each page, where PatientApplyFragment picks its request method
     * from them.
     */
    public static final int RES_APPLY_HOME = 1;
    public static final int RES_USER_CENTER = 2;
    private Context mContext;
    private TextView mTvCase, mTvPathology, mTvVisit;
    private View parentView;
    private ViewPagerScroller viewPagerScroller;
    private CustomViewPager viewPager;
    private ArrayList<PatientApplyFragment> fragmentList;
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;
    private int resIndex;

    /**
     * Fields are set directly on the new instance, so creating one with the plain constructor
     * leaves mContext null and initView fails.
     */
    public static PatientApplyFDialog getInstance(Context mContext, int resIndex) {
        PatientApplyFDialog fragment = new PatientApplyFDialog();
        fragment.mContext = mContext;
        fragment.resIndex = resIndex;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fdialog_patient_apply, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        parentView.findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) parentView.findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_patient_apply));
        mTvCase = (TextView) parentView.findViewById(R.id.case_consult);
        mTvPathology = (TextView) parentView.findViewById(R.id.pathology_consult);
        mTvVisit = (TextView) parentView.findViewById(R.id.visit_consult);
        mTvCase.setOnClickListener(this);
        mTvPathology.setOnClickListener(this);
        mTvVisit.setOnClickListener(this);

        // Order matters: list index equals pager page and tab position, so 0 is type 1 (case tab),
        // 1 is type 2, 2 is type 3.
        fragmentList = new ArrayList<>();
        PatientApplyFragment caseFragment = PatientApplyFragment.getInstance(mContext, 1, resIndex);
        PatientApplyFragment pathoFragment = PatientApplyFragment.getInstance(mContext, 2, resIndex);
        PatientApplyFragment visitFragment = PatientApplyFragment.getInstance(mContext, 3, resIndex);
        fragmentList.add(caseFragment);
        fragmentList.add(pathoFragment);
        fragmentList.add(visitFragment);

        viewPager = (CustomViewPager) parentView.findViewById(R.id.viewpager);
        // The custom scroller is attached to the pager so page changes animate with a duration of
        // 400.
        viewPagerScroller = new ViewPagerScroller(mContext);
        viewPagerScroller.setScrollDuration(400);
        viewPagerScroller.initViewPagerScroll(viewPager);
        // The child fragment manager is used because the pages live inside this dialog fragment.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        resetView(mTvCase);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.case_consult:
                resetView(mTvCase);
                viewPager.setCurrentItem(0);
                break;
            case R.id.pathology_consult:
                resetView(mTvPathology);
                viewPager.setCurrentItem(1);
                break;
            case R.id.visit_consult:
                resetView(mTvVisit);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * All three tabs are reset to gray_33 before the chosen one gets subject_color, so exactly one
     * tab is highlighted at a time.
     */
    private void resetView(TextView textView) {
        mTvCase.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        mTvPathology.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        mTvVisit.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.subject_color));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments instead of creating them, so the page count follows
     * fragmentList, three here.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the index, e.g. position 1 gives fragment[1].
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
}
