/*
 * Searches detection requests by patient name and pages the results into a pull-to-refresh list. A
 * search click or a pull-down refresh resets the offset to zero. Load-more uses the number of rows
 * already loaded as the next offset. isLoadMore tells the shared response handler whether to
 * replace the list or append to it. Tapping a row opens its detail dialog, and a child view inside
 * a row opens its status dialog.
 */
package com.galrolia.ui.detection.report;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.detection.ApplyRecordsRequest;
import com.galrolia.net.response.detection.ApplyDeteRecordsResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.DetectionRecordAdapter;
import com.galrolia.ui.detection.modle.ApplyRecordsInfo;
import com.galrolia.ui.detection.my.DeteRecordsDetailDialog;
import com.galrolia.ui.detection.my.DeteRecordsStatusDialog;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.ClearEditText;
import com.galrolia.view.listview.ListViewClickHelp;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/**
 * 检测记录查询
 */
public class RepordQueryDialog extends FullScreenDialog implements View.OnClickListener, ListViewClickHelp {

    private Context mContext;

    private TextView mTvSearchText;
    private ClearEditText mEtSearchKey;
    private XListView listView;
    private DetectionRecordAdapter adapter;

    /**
     * Offset sent with each request; it is 0 for a new search or refresh and infos.size() for
     * load-more.
     */
    private int startIndex;
    private String searchKey;

    private ArrayList<ApplyRecordsInfo> infos;
    /**
     * Read in onSuccess to choose between clearing infos and appending to it.
     */
    private boolean isLoadMore;

    public RepordQueryDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_search_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(mContext.getResources().getString(R.string.title_record_query));

        mEtSearchKey = (ClearEditText) findViewById(R.id.search_key);
        findViewById(R.id.search_text).setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a response reports that more pages exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        infos = new ArrayList<>();
        adapter = new DetectionRecordAdapter(mContext, infos, this);
        listView.setAdapter(adapter);
    }

    /**
     * searchKey is sent as it stands; a refresh pulled before any search sends whatever value it
     * holds, possibly null.
     */
    private void initData(boolean isProgressShow) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("patient_name", searchKey);
        dispatchNetWork(new ApplyRecordsRequest(String.valueOf(startIndex), jsonObj.toString()), isProgressShow, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both spinners are stopped whichever action started the request, since one
                // handler serves all three triggers.
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());

                ResponseModel responseModel = response.reflexModel(ApplyDeteRecordsResponse.class.getName());
                // If no model can be built, the list and the load-more state are left unchanged.
                if (responseModel != null) {
                    ApplyDeteRecordsResponse responseInfo = (ApplyDeteRecordsResponse) responseModel.getModel(response.getResultObj());
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(responseInfo.getDetectionList());
                    adapter.notifyDataSetChanged();
                    // isContinue decides whether the next pull-up may fetch another page.
                    if (responseInfo.isContinue()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                    addListErrorLayout(listView, adapter, "暂无记录", false);
                }
            }

            @Override
            public void onFail(int status, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                showToast(errorDes);
                addListErrorLayout(listView, adapter, "获取失败!", true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text:
                searchKey = mEtSearchKey.getText().toString().trim();
                // Searching is blocked until a non-empty name is entered; whitespace alone counts
                // as empty.
                if (searchKey.isEmpty()) {
                    showToast("请输入患者姓名");
                    return;
                }
                startIndex = 0;
                isLoadMore = false;
                initData(true);
                break;
        }
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            startIndex = 0;
            isLoadMore = false;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            // With 20 rows already shown, the next request asks from offset 20 and appends its
            // rows.
            startIndex = infos.size();
            isLoadMore = true;
            initData(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are offset by one from infos, so position 0 and positions past the
            // loaded data open nothing.
            if (position - 1 >= 0 && position - 1 < infos.size()) {
                DeteRecordsDetailDialog recordsDialog = new DeteRecordsDetailDialog(mContext, infos.get(position - 1).getId());
                recordsDialog.show();
            }
        }
    };

    @Override
    public void onItemChildViewClick(View childView, int position) {
        // Here position indexes infos directly, with no one-row shift.
        new DeteRecordsStatusDialog(mContext, infos.get(position).getId()).show();
    }
}
