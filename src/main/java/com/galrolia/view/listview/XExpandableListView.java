/*
 * ExpandableListView subclass that declares a refresh and load-more listener interface, and
 * setters with the same names and parameters as XListView's.
 */
package com.galrolia.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class XExpandableListView extends ExpandableListView {

    /**
     * Separate from XListView.IXListViewListener, so a listener passed here must implement this
     * interface.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
    }
}
