/*
 * Paged list of experts of one type, filled from the expert query service and shown in a
 * pull-to-refresh list. Every load goes through initData, which sends the type and the current
 * startIndex. Pull-to-refresh resets the offset and replaces the list, while load-more uses the
 * current item count as the offset and appends. The server's continue flag turns load-more on or
 * off, and tapping a row opens ExpertDetailDialog for that expert.
 */
package com.galrolia.ui.consult.expert;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.consult.ExpertQueryRequest;
import com.galrolia.net.response.consult.ExpertQueryResponse;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.consult.adapter.ExpertQueryAdapter;
import com.galrolia.ui.consult.model.ExpertInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

public class ExpertFragment extends BaseFragment {
    private Context mContext;
    private XListView listView;
    private ExpertQueryAdapter adapter;
    private ArrayList<ExpertInfo> infos;
    private int expertType;
    private View parentView;
    /**
     * Offset of the next page: 0 for a refresh, or the number of experts already loaded for
     * load-more.
     */
    private int startIndex;
    /**
     * Tells the response handler whether to append to infos or to clear it first.
     */
    private boolean isLoadMore;

    /**
     * Context and type are stored directly on the new instance and read later by initView and
     * initData.
     */
    public static ExpertFragment getInstance(Context context, int expertType) {
        ExpertFragment fragment = new ExpertFragment();
        fragment.mContext = context;
        fragment.expertType = expertType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.include_xlistview_layout_1dip, container, false);
        initView();
        // initView creates infos and the adapter that the response callback uses, so it has to run
        // first.
        initData();
        return parentView;
    }

    private void initData() {
        JSONObject jsonObject = new JSONObject();
        // The type filter is sent as a JSON string, for example {"type":"2"} for type 2.
        jsonObject.put("type", String.valueOf(expertType));

        dispatchNetWork(new ExpertQueryRequest(getStringFromSp("AUTH_TOKEN"), jsonObject.toString(), String.valueOf(startIndex)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both loading indicators are stopped, whichever gesture started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(DateUtils.getDate());
                ResponseModel responseModel = response.reflexModel(ExpertQueryResponse.class.getName());
                if (responseModel != null) {
                    ExpertQueryResponse queryResponse = (ExpertQueryResponse) responseModel.getModel(response.getResultObj());
                    // On refresh the old rows are dropped. On load-more the new page is appended,
                    // so 10 loaded rows plus 10 returned gives 20.
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(queryResponse.getExpertList());
                    adapter.notifyDataSetChanged();
                    // Load-more stays enabled only while the server reports that more pages exist.
                    if (queryResponse.isContinue()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // Runs after each successful update, passing the message used for an empty
                    // list.
                    addListErrorLayout(listView, adapter, "暂无记录", false);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopRefresh();
                listView.stopLoadMore();
                showToast(errorDes);
                // On failure infos keeps its previous rows.
                addListErrorLayout(listView, adapter, "获取失败!", true);
            }
        });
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
            // With 20 rows shown, the next request asks for experts starting at offset 20.
            startIndex = infos.size();
            initData();
        }
    };

    private void initView() {
        listView = (XListView) parentView.findViewById(R.id.listView);
        // Load-more starts disabled and is enabled only by a response saying more rows exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        // The adapter holds this same list, so changing infos and then calling
        // notifyDataSetChanged updates the rows.
        infos = new ArrayList<>();
        adapter = new ExpertQueryAdapter(mContext, infos);
        listView.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // position 0 is the list header, so items start at position 1
            if ((position - 1) >= 0 && (position - 1) < infos.size()) {
                // Rows are offset by one, so tapping position 3 opens the expert at infos.get(2).
                ExpertDetailDialog dialog = new ExpertDetailDialog(mContext, ExpertDetailDialog.RES_EXPERT_LIST, expertType, infos.get(position - 1).getId());
                dialog.show();
            }
        }
    };
}
