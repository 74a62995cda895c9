/*
 * Full-screen pager that shows a list of images one page at a time, opening at a chosen page.
 * resIndex both picks the title text and decides the data source: RES_SDCARD_IMAGE uses the
 * PhotoInfo list and caller-given title from the five-argument factory, and every other value uses
 * the URL list from the four-argument factory. The inner PagerAdapter builds one ImageShowFragment
 * per position with the same resIndex, so each page reads from the same source the dialog chose.
 */
package com.galrolia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.consult.imagehelp.PhotoInfo;
import com.galrolia.view.ViewPagerScroller;

import java.util.ArrayList;

public class ImageShowFragmentDialog extends FullScreenFragmentDialog {

    private ViewPagerScroller viewPagerScroller;
    private PagerAdapter pagerAdapter;

    private Context mContext;
    private ArrayList<String> urlList;
    private int showIndex;
    private int resIndex;
    private View parentView;
    private ViewPager viewPage;
    private FragmentManager fragmentManager;
    private String title;
    /**
     * Filled only by the five-argument factory and read only when resIndex is RES_SDCARD_IMAGE.
     */
    private ArrayList<PhotoInfo> hosRecordInfo;
    /**
     * Source codes passed as resIndex; initView maps each to a title, and only RES_SDCARD_IMAGE
     * changes where the images come from.
     */
    public static final int RES_POST = 1;
    public static final int RES_GOODS = 2;
    public static final int RES_SDCARD_IMAGE = 3;
    public static final int RES_HOS_RECORDS = 4;
    public static final int RES_TEST_RECORD = 5;
    public static final int RES_IMAGE_RECORD = 6;
    public static final int RES_IMAGE_ID = 7;
    public static final int RES_APPLY_FORM = 8;
    public static final int RES_AGREE_FORM = 9;

    /**
     * Sets urlList only, leaving hosRecordInfo and title null, so resIndex must not be
     * RES_SDCARD_IMAGE. For example a list of three URLs with showIndex 2 opens on the third
     * image.
     */
    public static ImageShowFragmentDialog getInstance(Context mContext, ArrayList<String> urlList, int showIndex,int resIndex) {
        ImageShowFragmentDialog fragmentDialog = new ImageShowFragmentDialog();
        fragmentDialog.mContext = mContext;
        fragmentDialog.urlList = urlList;
        fragmentDialog.showIndex = showIndex;
        fragmentDialog.resIndex = resIndex;
        return fragmentDialog;
    }

    /**
     * Sets hosRecordInfo and title, leaving urlList null, so resIndex should be RES_SDCARD_IMAGE,
     * since any other value makes the adapter read urlList.
     */
    public static ImageShowFragmentDialog getInstance(Context mContext, ArrayList<PhotoInfo> hosRecordInfo, int showIndex, int resIndex, String title) {
        ImageShowFragmentDialog fragmentDialog = new ImageShowFragmentDialog();
        fragmentDialog.mContext = mContext;
        fragmentDialog.hosRecordInfo = hosRecordInfo;
        fragmentDialog.showIndex = showIndex;
        fragmentDialog.resIndex = resIndex;
        fragmentDialog.title = title;
        return fragmentDialog;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_dialog_image_show,container,false);
        initView();
        return parentView;
    }

    private void initView() {
        parentView.findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) parentView.findViewById(R.id.title_text);
        // A resIndex outside 1 to 9 matches no case and leaves the layout's own title text; the
        // caller's title is shown only for RES_SDCARD_IMAGE.
        switch (resIndex){
            case ImageShowFragmentDialog.RES_POST:
                titleText.setText("贴子图片");
                break;
            case ImageShowFragmentDialog.RES_GOODS:
                titleText.setText("商品图片");
                break;
            case ImageShowFragmentDialog.RES_SDCARD_IMAGE:
                titleText.setText(title);
                break;
            case ImageShowFragmentDialog.RES_HOS_RECORDS:
                titleText.setText("住院资料");
                break;
            case ImageShowFragmentDialog.RES_TEST_RECORD:
                titleText.setText("检查记录");
                break;
            case ImageShowFragmentDialog.RES_IMAGE_RECORD:
                titleText.setText("影像资料");
                break;
            case ImageShowFragmentDialog.RES_IMAGE_ID:
                titleText.setText("身份证信息");
                break;
            case ImageShowFragmentDialog.RES_APPLY_FORM:
                titleText.setText("申请单");
                break;
            case ImageShowFragmentDialog.RES_AGREE_FORM:
                titleText.setText("知情同意书");
                break;


        }
        viewPage = (ViewPager)parentView.findViewById(R.id.view_pager);
        // The scroll duration of 400 is set before the scroller is attached to the pager.
        viewPagerScroller = new ViewPagerScroller(mContext); //设置Viewpager的滑动时间
        viewPagerScroller.setScrollDuration(400);
        viewPagerScroller.initViewPagerScroll(viewPage);
        // The child fragment manager is needed because the page fragments are nested inside this
        // dialog fragment.
        fragmentManager = getChildFragmentManager();//注意使用getchildFragmentManager;

        pagerAdapter = new PagerAdapter(fragmentManager);
        viewPage.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager has pages to move to; ViewPager clamps an index
        // past the last page to the last page.
        viewPage.setCurrentItem(showIndex);
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from the position alone, so position 2 gives fragment[2].
            return "fragment[" + position + "]";
        }

        @Override
        public int getCount() {
            // The list the factory did not set is null, so resIndex must match the factory that was
            // used.
            return resIndex!=RES_SDCARD_IMAGE?urlList.size():hosRecordInfo.size();
        }


        @Override
        public Fragment getItem(int position) {

            return resIndex!=RES_SDCARD_IMAGE?ImageShowFragment.getInstance(mContext, urlList.get(position),resIndex):ImageShowFragment.getInstance(mContext,hosRecordInfo.get(position), resIndex);
        }


    }
}
