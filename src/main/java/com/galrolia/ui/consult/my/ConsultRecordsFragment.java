/*
 * Loads one type of consult records, case (1) or pathology (2), page by page into a
 * pull-to-refresh XListView. onCreateView builds the list and sends the first request with
 * startIndex 0. Pulling down calls onRefresh, which resets the offset; pulling up calls
 * onLoadMore, which uses the current row count as the offset. Both paths share startIndex and
 * isLoadMore with the success callback, which uses isLoadMore to decide whether to clear infos
 * before appending. Tapping a row opens ConsultRecordsDetailDialog for that record.
 */
package com.galrolia.ui.consult.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamPagingRequest;
import com.galrolia.net.response.consult.CaseRecordsResponse;
import com.galrolia.net.response.consult.PathologyRecordResponse;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.consult.adapter.ConsultRecordsAdapter;
import com.galrolia.ui.consult.model.ConsultRecordsInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/**
 * Describe: 申请记录页
 **/

public class ConsultRecordsFragment extends BaseFragment {

    private int consultType; //用来区分申请的类型：病例/病理
    /**
     * Offset sent with each request: 0 for the first load and for refresh, otherwise the number of
     * rows already held.
     */
    private int startIndex;
    /**
     * Set before each request and read in onSuccess; when false, the list is cleared before the
     * new page is added.
     */
    private boolean isLoadMore;

    private Context mContext;
    private View parentView;

    private XListView listView;
    private ArrayList<ConsultRecordsInfo> infos;
    private ConsultRecordsAdapter adapter;

    public static ConsultRecordsFragment getInstance(Context context,int consultType) {
        ConsultRecordsFragment fragment = new ConsultRecordsFragment();
        fragment.mContext = context;
        fragment.consultType = consultType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.include_xlistview_layout_1dip, container, false);
        initView();

        // The first load runs with startIndex 0 and isLoadMore false, their default values.
        switch (consultType) {
            case 1:
                initCaseRecord();
                break;

            case 2:
                initPathologyRecord();
                break;
        }

        return parentView;

    }

    /**
     * 病例申请记录
     */
    private void initCaseRecord() {
        // The request carries the method name, the AUTH_TOKEN read from shared preferences, and
        // the offset as a string.
        BaseNoParamPagingRequest request = new BaseNoParamPagingRequest("doctor.consultation.case.records", getStringFromSp("AUTH_TOKEN"), String.valueOf(startIndex));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

                listView.setRefreshTime(DateUtils.getDate());
                // The refresh and load-more indicators are stopped before parsing, so they end
                // even when reflexModel returns null; onFail stops them too.
                listView.stopLoadMore();
                listView.stopRefresh();
                ResponseModel responseModel = response.reflexModel(CaseRecordsResponse.class.getName());
                if (responseModel != null) {
                    CaseRecordsResponse responseInfo = (CaseRecordsResponse) responseModel.getModel(response.getResultObj());

                    // Refresh replaces the list while load-more appends; for example, 10 rows held
                    // plus 10 returned gives 20.
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(responseInfo.getCaseConsultationList());
                    adapter.notifyDataSetChanged();

                    // Pull-up loading stays enabled only while the response reports that more
                    // pages exist.
                    if (responseInfo.isContinue()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                    // Called after every successful load with a no-data text and false; on failure
                    // the text changes and the flag is true.
                    addListErrorLayout(listView, adapter, "暂无数据", false);

                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                showToast(errorDes);
                addListErrorLayout(listView, adapter, "获取失败", true);
            }
        });
    }


    /**
     * 病理申请记录
     */
    private void initPathologyRecord() {
        // Same as initCaseRecord except for the method name, the response type and the texts.
        BaseNoParamPagingRequest request = new BaseNoParamPagingRequest("doctor.consultation.pathology.records", getStringFromSp("AUTH_TOKEN"), String.valueOf(startIndex));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopLoadMore();
                listView.stopRefresh();
                ResponseModel responseModel = response.reflexModel(PathologyRecordResponse.class.getName());
                if (responseModel != null) {
                    PathologyRecordResponse responseInfo = (PathologyRecordResponse) responseModel.getModel(response.getResultObj());

                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(responseInfo.getPathologyConsultationList());
                    adapter.notifyDataSetChanged();

                    if (responseInfo.isContinue()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                    addListErrorLayout(listView, adapter, "暂无记录", false);

                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                showToast(errorDes);
                addListErrorLayout(listView, adapter, "获取失败!", true);
            }
        });
    }


    private void initView() {
        listView = (XListView) parentView.findViewById(R.id.listView);
        // Load-more stays off until a response reports more pages, while pull-to-refresh is on
        // from the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        infos = new ArrayList<>();

        adapter = new ConsultRecordsAdapter(mContext, infos);
        listView.setAdapter(adapter);
    }


    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Resetting both fields makes onSuccess clear the list and load from the first page.
            startIndex = 0;
            isLoadMore = false;
            switch (consultType) {
                case 1:
                    initCaseRecord();
                    break;

                case 2:
                    initPathologyRecord();
                    break;
            }
        }

        @Override
        public void onLoadMore() {
            // The next offset is the row count; for example, holding 20 rows sends "20".
            startIndex = infos.size();
            isLoadMore = true;
            switch (consultType) {
                case 1:
                    initCaseRecord();
                    break;

                case 2:
                    initPathologyRecord();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // position 0 is the list header
            if (position - 1 >= 0 && position - 1 < infos.size()) {
                // The dialog gets the same consultType, so it requests the matching kind of
                // detail.
                ConsultRecordsDetailDialog detailDialog = new ConsultRecordsDetailDialog(mContext, infos.get(position - 1), consultType);
               detailDialog.show();
            }
        }
    };

}
