/*
 * Shows a full-screen search over experts of one type, pages through the results and lets the user
 * pick one. Each query goes through initData, which sends the type, the entered name and a start
 * offset. Its callback either replaces or extends the shared infos list, depending on isLoadMore,
 * and then refreshes the adapter. The search button, pull-to-refresh and load-more only set
 * isLoadMore and startIndex before calling initData. Tapping a row opens an ExpertDetailDialog; if
 * the user confirms there, the chosen expert is stored and this dialog closes, after which callers
 * read isChecked and getExpertInfo.
 */
package com.galrolia.ui.consult.expert;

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
import com.galrolia.net.request.consult.ExpertQueryRequest;
import com.galrolia.net.response.consult.ExpertQueryResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.consult.adapter.ExpertQueryAdapter;
import com.galrolia.ui.consult.model.ExpertInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.ClearEditText;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/** 
 * @ClassName: SearchExpertDialog 
 * @Description: 专家搜索Dialog
 */
public class SearchExpertDialog extends FullScreenDialog implements View.OnClickListener {
    private Context mContext;
    private View parentView;

    private ClearEditText mEtSearchKey;
    private TextView mTvSearchText;

    private XListView listView;

    private ExpertQueryAdapter adapter;
    private ArrayList<ExpertInfo> infos;

    private ExpertDetailDialog expertDetailDialog;

    /**
     * Offset of the first result to fetch, sent as text: 0 for a new search or refresh, and the
     * current list size for load-more.
     */
    private int startIndex;

    /**
     * Decides whether a successful response replaces the list (false) or is appended to it (true),
     * so it must be set before each initData call.
     */
    private boolean isLoadMore;

    private int expertType;

    /**
     * Stays null until the search button is pressed, so the first load from onCreate runs with a
     * null name.
     */
    private String searchKey;

    private int resIndex;

    /**
     * Set only when the detail dialog reports a user confirmation; nothing in this class resets
     * it.
     */
    private boolean isChecked;

    private ExpertInfo expertInfo;

    /**
     * expertType becomes the request's type filter; resIndex is passed unchanged to each
     * ExpertDetailDialog.
     */
    public SearchExpertDialog(Context context, int expertType, int resIndex) {
        super(context);
        this.mContext = context;
        this.expertType = expertType;
        this.resIndex = resIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_search_layout);

        initView();
        // initView must run first, because the callbacks of initData use listView, infos and
        // adapter.
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(mContext.getResources().getString(R.string.title_search_doctor));

        mEtSearchKey = (ClearEditText) findViewById(R.id.search_key);
        mEtSearchKey.setHint("请输入专家姓名");

        mTvSearchText = (TextView) findViewById(R.id.search_text);
        mTvSearchText.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a response reports more pages through isContinue.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        infos = new ArrayList<ExpertInfo>();
        adapter = new ExpertQueryAdapter(mContext, infos);
        listView.setAdapter(adapter);
    }

    private void initData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", String.valueOf(expertType));
        jsonObject.put("name", searchKey);

        // The auth token is read from shared settings on every request; the filter goes as a JSON
        // string and the offset as text.
        dispatchNetWork(new ExpertQueryRequest(getStringFromSp("AUTH_TOKEN"), jsonObject.toString(), String.valueOf(startIndex)),
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        // Both indicators are stopped because either pull gesture may have started
                        // this request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime(DateUtils.getDate());

                        ResponseModel model = response.reflexModel(ExpertQueryResponse.class.getName());
                        // A response that yields no model leaves the rows and the load-more state
                        // as they were.
                        if (model == null) {
                            return;
                        }
                        ExpertQueryResponse responseInfo = (ExpertQueryResponse) model.getModel(response.getResultObj());
                        // Example: with 20 rows shown, load-more sent offset 20 and a 20-row page
                        // is appended, giving 40 rows; a refresh or new search clears the list
                        // first.
                        if (!isLoadMore) {
                            infos.clear();
                        }
                        infos.addAll(responseInfo.getExpertList());
                        adapter.notifyDataSetChanged();
                        // Only the server's continuation flag decides whether another page can be
                        // pulled.
                        if (responseInfo.isContinue()) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        SearchExpertDialog.this.addListErrorLayout(listView, adapter, "暂无记录", false);
                    }

                    @Override
                    public void onFail(int code, String errorDes) {
                        // On failure the current rows are kept; only the indicators stop and the
                        // error text is shown.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        SearchExpertDialog.this.showToast(errorDes);
                        SearchExpertDialog.this.addListErrorLayout(listView, adapter, "获取失败!", true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_text:
            searchKey = mEtSearchKey.getText().toString().trim();
            // An empty or whitespace-only name shows a hint and sends nothing, leaving the
            // previous results on screen.
            if (searchKey.isEmpty()) {
                showToast("请输入专家姓名");
                break;
            }
            // A new search restarts at offset 0 and replaces the list.
            closeHideSoftInput();
            isLoadMore = false;
            startIndex = 0;
            initData();
            break;
        default:
            break;
        }

    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            isLoadMore = false;
            startIndex = 0;
            initData();
        }

        @Override
        public void onLoadMore() {
            isLoadMore = true;
            // Uses the row count as the next offset, so paging follows what has actually been
            // loaded rather than a page counter.
            startIndex = infos.size();
            initData();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the list header, so items start at position 1
            if (position - 1 < 0 || position - 1 >= infos.size()) {
                // Taps outside the loaded rows, such as on a footer row, are ignored.
                return;
            }
            expertDetailDialog = new ExpertDetailDialog(mContext, resIndex, 0, infos.get(position - 1).getId());

            expertDetailDialog.show();
            // On dismiss, only a confirmed choice is copied here and also closes this search
            // dialog; leaving the detail dialog without confirming keeps the search open.
            expertDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (expertDetailDialog.isUserChecked()) {
                        isChecked = true;
                        expertInfo = expertDetailDialog.getExpertInfo();
                        dismiss();
                    }
                }
            });
        }
    };

    /**
     * Null unless an expert was confirmed in a detail dialog.
     */
    public ExpertInfo getExpertInfo() {
        return expertInfo;
    }

    public boolean isChecked() {
        return isChecked;
    }

}
