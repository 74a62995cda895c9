/*
 * Shows a three-page swipeable welcome guide once per app version, then moves on to MainActivity.
 * onCreate compares the version code saved in shared preferences with the current one, and either
 * forwards at once or builds the pager. initView fills fragmentList, which the inner PagerAdapter
 * serves by position. A page-change listener moves the focused dot and reveals the go-to-main
 * button on the last page, and pressing that button records the current version code.
 */
package com.galrolia.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseActivity;
import com.galrolia.utils.Constant;
import com.galrolia.view.ViewPagerScroller;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<GuidePageFragment> fragmentList;
    private FragmentManager fragmentManager;
    private PagerAdapter pagerAdapter;
    private ViewPagerScroller viewPagerScroller;
    private TextView mTvGotoMain;
    private ImageView mIvDocLeft,mIvDocCenter,mIvDocRight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 本版本的引导页已看过，直接进入主界面
        if (getIntFromSp("GUIDE_PAGE") >= Constant.getVersionCode(this)) {
            // finish and return stop the rest of onCreate, so no layout is set and initView never
            // runs when the guide is skipped.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_guide_page);

        initView();
    }

    private void initView() {

        mTvGotoMain = (TextView) findViewById(R.id.goto_main);

        mTvGotoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is written before MainActivity starts; this click handler is the only
                // place in this class that stores the value onCreate reads.
                saveToSp("GUIDE_PAGE", Constant.getVersionCode(GuidePageActivity.this));
                Intent intent = new Intent(GuidePageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        fragmentList = new ArrayList<>();
        // Pager position 0 holds PAGE_ONE, whose value is 1, so pager positions run from 0 to 2
        // while fragment page numbers run from 1 to 3.
        fragmentList.add(GuidePageFragment.getInstance(this, GuidePageFragment.PAGE_ONE));
        fragmentList.add(GuidePageFragment.getInstance(this, GuidePageFragment.PAGE_TWO));
        fragmentList.add(GuidePageFragment.getInstance(this, GuidePageFragment.PAGE_THREE));

        mIvDocLeft = (ImageView) findViewById(R.id.doc_left);
        mIvDocCenter = (ImageView) findViewById(R.id.doc_center);
        mIvDocRight = (ImageView) findViewById(R.id.doc_right);

        viewPager = (ViewPager) findViewById(R.id.guide_page);
        viewPagerScroller = new ViewPagerScroller(this);
        viewPagerScroller.setScrollDuration(400);
        viewPagerScroller.initViewPagerScroll(viewPager);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // All three dots are reset first so that only the dot for the selected position is
                // focused once the switch below has run.
                mIvDocLeft.setImageResource(R.drawable.guide_ic_dot_normal);
                mIvDocCenter.setImageResource(R.drawable.guide_ic_dot_normal);
                mIvDocRight.setImageResource(R.drawable.guide_ic_dot_normal);

                switch (position) {
                    case 0:
                        mIvDocLeft.setImageResource(R.drawable.guide_ic_dot_focused);
                        mTvGotoMain.setVisibility(View.GONE);
                        break;
                    case 1:
                        mIvDocCenter.setImageResource(R.drawable.guide_ic_dot_focused);
                        mTvGotoMain.setVisibility(View.GONE);
                        break;
                    case 2:
                        mIvDocRight.setImageResource(R.drawable.guide_ic_dot_focused);
                        // The go-to-main button is visible only on position 2, the last page;
                        // swiping back to position 0 or 1 hides it again.
                        mTvGotoMain.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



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
            // Reads fragmentList, which initView fills before calling setAdapter, so the count is
            // three whenever the pager asks.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

}
