/*
 * ListView with pull-to-refresh and load-more. init adds a header, whose top padding follows the
 * finger, and a tappable footer. dispatchTouchEvent turns a downward pull at the top into
 * onRefresh, while a footer tap or scrolling to the end calls onLoadMore. The refreshing and
 * loading flags block repeat calls until the owner calls stopRefresh or stopLoadMore. A listener
 * must be set before any pull or load can fire.
 */
package com.galrolia.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolia.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private TextView footerHint;
    /**
     * The pull and load features are off until setPullRefreshEnable or setPullLoadEnable turns
     * them on.
     */
    private boolean pullRefresh;
    private boolean pullLoad;
    /**
     * These stay true from the listener call until stopRefresh or stopLoadMore clears them.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw screen Y of the last ACTION_DOWN, used to measure how far the finger has pulled.
     */
    private float downY;
    private int pullHeight;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The release threshold is 60 dp in pixels; at density 2 that is 120 px.
        pullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The header is added unselectable and becomes adapter position 0.
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        // Tapping the footer text asks for more rows on the same terms as scrolling to the end.
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The list listens to its own scrolling so that reaching the last row can start a load.
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Disabling hides the header content; enabling does not show it, because it appears only
     * during a pull.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        if (!enable) {
            headerContent.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Clears any load in progress, so a later scroll or tap can start a new one.
        loading = false;
        footerHint.setText("加载更多");
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * The owner must call this when its refresh finishes; until then refreshing stays true and
     * further pulls are ignored.
     */
    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        headerContent.setVisibility(GONE);
    }

    /**
     * The owner must call this when its load finishes; until then further load requests are
     * ignored.
     */
    public void stopLoadMore() {
        loading = false;
        footerHint.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新：" + time);
    }

    private void startLoadMore() {
        // Both the footer tap and onScroll lead here, so this guard lets only one onLoadMore run
        // at a time.
        if (pullLoad && !loading) {
            loading = true;
            footerHint.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    /**
     * Intercepts touches before the list handles them, to drive the refresh header; nothing is
     * done while a refresh is running or refresh is disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pullRefresh && !refreshing) {
            // Half the finger's travel, for a resisting feel: a 300 px drag gives 150 px of header
            // padding. On ACTION_DOWN this value comes from the old downY and goes unused.
            int pull = (int) (ev.getRawY() - downY) / 2;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Reacts only when the header row is at the top and the finger has moved down
                    // from where it went down.
                    if (getFirstVisiblePosition() == 0 && pull > 0) {
                        headerContent.setVisibility(VISIBLE);
                        headerContent.setPadding(0, pull, 0, 0);
                        // With pullHeight 120, a pull of 150 shows 松开刷新 and a pull of 100 shows
                        // 下拉刷新.
                        headerHint.setText(pull > pullHeight ? "松开刷新" : "下拉刷新");
                    }
                    break;
                // Up, cancel and any other action end the pull: the padding resets, and a refresh
                // starts only if the header was shown and the pull passed the threshold.
                default:
                    headerContent.setPadding(0, 0, 0, 0);
                    if (headerContent.getVisibility() == VISIBLE && pull > pullHeight) {
                        refreshing = true;
                        headerHint.setText("正在刷新...");
                        listener.onRefresh();
                    } else {
                        headerContent.setVisibility(GONE);
                    }
                    break;
            }
        }
        // The event always goes on to the list, so normal scrolling and clicks keep working during
        // a pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Positions count the header and footer. Requiring firstVisibleItem > 0 means a list that
        // fits on screen from the top never loads by itself: with 12 items, first 5 and 7 visible,
        // 12 >= 12 starts a load.
        if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
