/*
 * Shows the detection application records as a paged list with pull-to-refresh in a full-screen
 * dialog. onCreate builds the list and makes a first request that shows a progress message. Later
 * requests come from the list's refresh and load-more callbacks, which set startIndex and
 * isLoadMore before calling initData. The success callback then either replaces or extends the
 * shared infos list that the adapter draws from. Tapping a row opens the detail dialog for that
 * record's id. The adapter reports taps on a row's status view back through onItemChildViewClick,
 * which opens the progress dialog.
 */
package com.galrolia.ui.detection.my;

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
import com.galrolia.utils.DateUtils;
import com.galrolia.view.listview.ListViewClickHelp;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/**
 * 检测申请记录Dialog
 */
public class ApplyRecordsDialog extends FullScreenDialog implements ListViewClickHelp {

    private Context mContext;

    private XListView listView;

    private DetectionRecordAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, so rows are changed in place and never
     * reassigned, and notifyDataSetChanged makes the adapter redraw them.
     */
    private ArrayList<ApplyRecordsInfo> infos;

    /**
     * isLoadMore and startIndex are written by the list listener just before each request and read
     * by the callbacks of initData; both start at false and 0 for the first load.
     */
    private boolean isLoadMore;
    private int startIndex;

    public ApplyRecordsDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_xlist_1dip);
        initView();
        initData(true);
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_apply_records));

        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports that more records exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listVIewListener);

        listView.setOnItemClickListener(itemClickListener);

        infos = new ArrayList<ApplyRecordsInfo>();
        adapter = new DetectionRecordAdapter(mContext, infos, this);

        listView.setAdapter(adapter);
    }

    private void initData(boolean isProgressShow) {
        JSONObject jsonObj = new JSONObject();
        // The request sends an empty JSON body and passes the paging offset as text, for example
        // "0" on the first load or "20" once 20 rows are held.
        dispatchNetWork(new ApplyRecordsRequest(String.valueOf(startIndex), jsonObj.toString()), isProgressShow, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped whichever gesture started the request, so the one
                // that is showing is always cleared.
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());
                ResponseModel model = response.reflexModel(ApplyDeteRecordsResponse.class.getName());
                // If the response cannot be mapped to the model, nothing else changes; the
                // indicators were already stopped above.
                if (null != model) {
                    ApplyDeteRecordsResponse responseInfo = (ApplyDeteRecordsResponse) model.getModel(response.getResultObj());
                    // First loads and refreshes replace the rows, and load-more appends to them.
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(responseInfo.getDetectionList());
                    adapter.notifyDataSetChanged();
                    // Pull-up loading stays enabled only while the server reports further pages.
                    if (responseInfo.isContinue()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // This runs after every parsed response so the list's empty-state layout
                    // follows its new contents; success passes false here, while failure passes
                    // true.
                    addListErrorLayout(listView, adapter, "暂无记录", false);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                showToast(errorDes);
                addListErrorLayout(listView, adapter, "获取记录", true);
            }
        });
    }

    private XListView.IXListViewListener listVIewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            startIndex = 0;
            isLoadMore = false;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            // The offset equals the number of rows already held, so with 20 rows the next page is
            // requested from index 20.
            startIndex = infos.size();
            isLoadMore = true;
            initData(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // List positions are shifted by one from infos, so i - 1 is the record index; taps
            // where i - 1 falls outside infos, such as i = 0, are ignored.
            if (i - 1 >= 0 && i - 1 < infos.size()) {
                DeteRecordsDetailDialog detailDialog = new DeteRecordsDetailDialog(mContext, infos.get(i - 1).getId());
                detailDialog.show();
            }
        }
    };


    @Override
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.records_stauts://查看进度
                DeteRecordsStatusDialog statusDialog = new DeteRecordsStatusDialog(mContext, infos.get(position).getId());
                statusDialog.show();
                break;
        }
    }

}
