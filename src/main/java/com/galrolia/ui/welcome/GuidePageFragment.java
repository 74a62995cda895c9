/*
 * Displays one full-size guide image, chosen by a page number carried in the fragment's arguments.
 * getInstance stores the number under the pageIndex key. onCreateView inflates the page layout and
 * reads the number back, and initView maps 1, 2 or 3 to its drawable.
 */
package com.galrolia.ui.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrolia.R;
import com.galrolia.ui.base.BaseFragment;

public class GuidePageFragment extends BaseFragment {

    /**
     * Page numbers start at 1 rather than 0, so they differ by one from the ViewPager positions in
     * GuidePageActivity that hold them.
     */
    public final static int PAGE_ONE = 1;
    public final static int PAGE_TWO = 2;
    public final static int PAGE_THREE = 3;

    private Context mContext;
    private View pageView;
    private int pageIndex;
    private ImageView mIvGuidePage;

    /**
     * Sets mContext on the new instance and keeps pageIndex in its arguments, so a page that the
     * system restores after recreation still shows its image.
     */
    public static GuidePageFragment getInstance(Context context, int pageIndex) {

        GuidePageFragment gpf = new GuidePageFragment();
        gpf.mContext = context;
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        gpf.setArguments(args);
        return gpf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        pageView = inflater.inflate(R.layout.fragment_guide_page, container, false);
        // This reads back the value getInstance stored, so pageIndex is set before initView
        // switches on it.
        pageIndex = getArguments().getInt("pageIndex");

        initView();

        return pageView;
    }

    private void initView() {

        mIvGuidePage = (ImageView) pageView.findViewById(R.id.guide_page_icon);

        // There is no default branch, so any number outside 1 to 3 leaves the image view as the
        // layout defines it.
        switch (pageIndex) {
            case PAGE_ONE:
                mIvGuidePage.setImageResource(R.drawable.guide_page_1);
                break;
            case PAGE_TWO:
                mIvGuidePage.setImageResource(R.drawable.guide_page_2);
                break;
            case PAGE_THREE:
                mIvGuidePage.setImageResource(R.drawable.guide_page_3);
                break;
        }
    }

}
