/*
 * Runs a full-screen search for detection items by name and lets the user pick one. The search
 * button and the list's pull gestures all go through searchItem, which sends the trimmed key with
 * a start offset and fills the shared infos list that backs the adapter. startIndex and isLoadMore
 * are set just before each request and read again in the callback, so they decide whether the
 * reply replaces the list or extends it. Tapping a row opens ItemDetailDialog; only when that
 * dialog reports an add does this dialog record the row and close itself. After dismissal, callers
 * read isCheckedItem and getCheckedInfo.
 */
package com.galrolia.ui.detection.detection;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.detection.DeteItemQueryRequest;
import com.galrolia.net.response.detection.DeteItemQueryResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.SearchDeteItemAdapter;
import com.galrolia.ui.detection.modle.SearchDeteItemInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.ClearEditText;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/**
 * 搜索检测项目Dialog
 */
public class SearchDeteItemDialog extends FullScreenDialog implements View.OnClickListener {
    /**
     * Offset sent with the query: 0 for a new search or a refresh, or the current row count for
     * load-more.
     */
    private int startIndex;
    /**
     * Set together with startIndex before every searchItem call and read when the reply arrives,
     * since the callback has no other way to know which gesture started it.
     */
    private boolean isLoadMore;
    private Context mContext;
    private ClearEditText mEtSearchKey;//搜索关键字
    /**
     * Trimmed key from the latest searchItem call; a page fetched by load-more uses whatever is in
     * the box at that moment.
     */
    private String searchKey;//搜索关键字
    private XListView listView;
    private SearchDeteItemAdapter adapter;
    /**
     * Same list object the adapter was built with, so it is cleared and appended in place and
     * never reassigned.
     */
    private ArrayList<SearchDeteItemInfo> infos;
    private ItemDetailDialog itemDetailDialog;
    private SearchDeteItemInfo checkedInfo;//选中的检测项目
    /**
     * Becomes true only through the detail dialog's add path, and nothing here resets it.
     */
    private boolean isCheckedItem;

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            startIndex = 0;
            isLoadMore = false;
            searchItem(false);
        }

        @Override
        public void onLoadMore() {
            // With 20 rows already shown, the next request starts at offset 20.
            startIndex = infos.size();
            isLoadMore = true;
            searchItem(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击了 FooterView，position就不能再进行数据index的操作了
            if (position - 1 >= 0 && position - 1 < infos.size()) {
                final int po = position - 1;
                itemDetailDialog = new ItemDetailDialog(mContext, infos.get(po).getId(), true);
                itemDetailDialog.show();
                itemDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the detail dialog without adding leaves this search open with
                        // nothing selected.
                        if (itemDetailDialog.isAddItem()) {
                            isCheckedItem = true;
                            // Uses the index captured when the row was tapped, not the row's
                            // current position.
                            checkedInfo = infos.get(po);
                            dismiss();
                        }
                    }
                });
            }
        }
    };

    public SearchDeteItemDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.base_search_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_search_dete_item));

        findViewById(R.id.search_text).setOnClickListener(this);//搜索

        mEtSearchKey = (ClearEditText) findViewById(R.id.search_key);
        mEtSearchKey.setHint("请输入项目名");

        listView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a reply says more results remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        // The list listeners read infos, so they depend on initView having run first.
        infos = new ArrayList<SearchDeteItemInfo>();
        adapter = new SearchDeteItemAdapter(mContext, infos);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text:
                // The search button starts again from the first page and shows a progress dialog;
                // pull gestures pass false and rely on the list's own indicator.
                startIndex = 0;
                isLoadMore = false;
                searchItem(true);
                break;
        }
    }

    /**
     * A blank or whitespace-only key only shows a toast, stops a pull's indicators and sends no
     * request, so the list is left as it was.
     */
    private void searchItem(boolean isProgressShow) {
        searchKey = mEtSearchKey.getText().toString().trim();
        if (searchKey.isEmpty()) {
            showToast("搜索条件不能为空");
            listView.stopLoadMore();
            listView.stopRefresh();
        } else {
            JSONObject jsonObj = new JSONObject();
            // The key goes in as JSON {"name": key}, and the offset is passed separately as a
            // string.
            jsonObj.put("name", searchKey);

            dispatchNetWork(new DeteItemQueryRequest(String.valueOf(startIndex), jsonObj.toString()), isProgressShow, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    // The indicators are stopped before parsing, so they end even when no model
                    // can be built.
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    listView.setRefreshTime(DateUtils.getDate());
                    ResponseModel model = response.reflexModel(DeteItemQueryResponse.class.getName());
                    // When no model is built, the rows and the load-more setting stay as they
                    // were.
                    if (model != null) {
                        DeteItemQueryResponse responseInfo = (DeteItemQueryResponse) model.getModel(response.getResultObj());

                        // 刷新时替换列表，加载更多时追加
                        if (!isLoadMore) {
                            infos.clear();
                        }
                        infos.addAll(responseInfo.getItemList());
                        adapter.notifyDataSetChanged();
                        // The placeholder appears only when the list is empty after this reply,
                        // for example when a new search matches nothing.
                        if (infos.size() == 0) {
                            addListErrorLayout(listView, adapter, "暂无结果", false);
                        }

                        // Turns load-more on or off for the next pull, depending on whether the
                        // server reports more pages.
                        if (responseInfo.isContinue()) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                }

                @Override
                public void onFail(int code, String errorDes) {
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    showToast(errorDes);
                    // Rows already loaded stay in infos; only the error layout and the toast are
                    // added.
                    addListErrorLayout(listView, adapter, "获取失败！", true);
                }
            });
        }
    }

    public boolean isCheckedItem() {
        return isCheckedItem;
    }

    public SearchDeteItemInfo getCheckedInfo() {
        return checkedInfo;
    }
}
