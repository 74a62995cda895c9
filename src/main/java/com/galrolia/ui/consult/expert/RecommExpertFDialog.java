/*
 * Full-screen dialog with two tabs of experts, each an ExpertFragment for type 1 or type 2, paged
 * in a view pager. Tapping a tab label runs onClick, which highlights that label through
 * resetPagerView and moves the pager to the matching page. Pages come from fragmentList through
 * the inner adapter, which uses the child fragment manager so the pages are nested in this dialog.
 */
package com.galrolia.ui.consult.expert;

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

public class RecommExpertFDialog extends FullScreenFragmentDialog implements View.OnClickListener {
    private TextView mTvCaseExpert;
    private TextView mTvPathologyExpert;
    private View parentView;
    private CustomViewPager viewPager;
    /**
     * Index 0 holds type 1 and index 1 holds type 2, and the tab clicks rely on this order.
     */
    private ArrayList<ExpertFragment> fragmentList;
    private PagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private ViewPagerScroller viewPagerScroller;


    public static RecommExpertFDialog getInstance(Context context) {
        return new RecommExpertFDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fdialog_recomm_expert, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        parentView.findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) parentView.findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_recomm_expert));
        mTvCaseExpert = (TextView) parentView.findViewById(R.id.case_expert);
        mTvPathologyExpert = (TextView) parentView.findViewById(R.id.pathology_expert);
        mTvCaseExpert.setOnClickListener(this);
        mTvPathologyExpert.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // 1 and 2 are the expert types each fragment sends in its query.
        ExpertFragment fragment1 = ExpertFragment.getInstance(mContext, 1);
        ExpertFragment fragment2 = ExpertFragment.getInstance(mContext, 2);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        viewPager = (CustomViewPager) parentView.findViewById(R.id.viewpager);
        viewPagerScroller = new ViewPagerScroller(mContext);
        // Gives page changes a scroll duration of 400 through the custom scroller hooked into the
        // pager.
        viewPagerScroller.setScrollDuration(400);
        viewPagerScroller.initViewPagerScroll(viewPager);
        // The child fragment manager is used because the pages live inside this dialog fragment.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Matches the label colours to the first page shown.
        resetPagerView(mTvCaseExpert);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.case_expert:
                resetPagerView(mTvCaseExpert);
                viewPager.setCurrentItem(0);
                break;
            case R.id.pathology_expert:
                resetPagerView(mTvPathologyExpert);
                viewPager.setCurrentItem(1);
                break;
        }

    }

    /**
     * Sets both labels to the plain colour, then highlights only the one passed in, so exactly one
     * label stands out.
     */
    private void resetPagerView(TextView resetView) {
        mTvCaseExpert.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        mTvPathologyExpert.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        resetView.setTextColor(ContextCompat.getColor(mContext, R.color.subject_color));
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are built from the index, for example fragment[0].
            return "fragment[" + position + "]";
        }

        @Override
        public int getCount() {
            // The page count follows fragmentList, which holds two fragments here.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // that page yet, and it reuses the returned instance afterwards.
            return fragmentList.get(position);
        }
    }
}
