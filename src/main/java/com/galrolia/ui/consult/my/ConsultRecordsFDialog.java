/*
 * Full-screen dialog with two tabs, case and pathology, each backed by a ConsultRecordsFragment in
 * a CustomViewPager. getInstance stores the context that initView needs when onCreateView runs.
 * Clicking a tab recolors both labels through resetView and moves the pager to the matching page.
 */
package com.galrolia.ui.consult.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.base.FullScreenFragmentDialog;
import com.galrolia.ui.consult.adapter.PagerAdapter;
import com.galrolia.view.CustomViewPager;
import com.galrolia.view.ViewPagerScroller;

import java.util.ArrayList;

/**
 * Describe: 会诊记录页面
 **/

public class ConsultRecordsFDialog extends FullScreenFragmentDialog implements View.OnClickListener {

    private Context mContext;
    private View parentView;

    private TextView mTvCase;
    private TextView mTvPathology;
    private CustomViewPager viewPager;
    private ViewPagerScroller viewPagerScroller;

    private ArrayList<BaseFragment> fragmentList;
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;

    /**
     * The context goes into a field rather than fragment arguments, so it must be non-null before
     * the view is created.
     */
    public static ConsultRecordsFDialog getInstance(Context context){
        ConsultRecordsFDialog fDialog = new ConsultRecordsFDialog();
        fDialog.mContext = context;
        return fDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fdialog_apply_consult,container,false);
        initView();

        return parentView;
    }

    private void initView() {
        parentView.findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) parentView.findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_consult_records));

        mTvCase = (TextView) parentView.findViewById(R.id.case_consult);
        mTvPathology = (TextView) parentView.findViewById(R.id.pathology_consult);
        mTvCase.setOnClickListener(this);
        mTvPathology.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // List order fixes the page indexes: page 0 holds type 1 and page 1 holds type 2, matching
        // the indexes used in onClick.
        fragmentList.add(ConsultRecordsFragment.getInstance(mContext,1)); //病例
        fragmentList.add(ConsultRecordsFragment.getInstance(mContext,2)); //病理

        viewPager = (CustomViewPager) parentView.findViewById(R.id.viewpager);
        viewPagerScroller = new ViewPagerScroller(mContext);
        viewPagerScroller.setScrollDuration(400);
        // Attaches the scroller to the pager so page scroll animations take 400 ms.
        viewPagerScroller.initViewPagerScroll(viewPager);

        // Uses the child fragment manager because the pages live inside this dialog fragment.
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager,fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // Starts with the case tab highlighted to match page 0.
        resetView(mTvCase);
    }

    /**
     * Paints both tabs gray_33, then paints the given one subject_color, so exactly one tab is
     * highlighted.
     */
    private void resetView(TextView textView){
        mTvCase.setTextColor(ContextCompat.getColor(mContext,R.color.gray_33));
        mTvPathology.setTextColor(ContextCompat.getColor(mContext,R.color.gray_33));

        textView.setTextColor(ContextCompat.getColor(mContext,R.color.subject_color));
    }

    @Override
    public void onClick(View view) {
        // After setup, resetView is called only from here, so tab colors change only when a tab is
        // clicked.
        switch (view.getId()){
            case R.id.case_consult: //病例
                resetView(mTvCase);
                viewPager.setCurrentItem(0);
                break;

            case R.id.pathology_consult: //病理
                resetView(mTvPathology);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
