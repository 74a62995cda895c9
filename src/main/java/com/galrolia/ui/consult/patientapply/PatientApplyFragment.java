/*
 * Lists one type of patient application in a pull-to-refresh XListView that pages by offset.
 * initData picks a request method from resIndex, sends the offset and type, and on reply either
 * replaces or appends to infos, the same list the adapter draws. The refresh and load-more
 * listeners set startIndex and isLoadMore before each later call. Tapping a row opens
 * PatientApplyDetailDialog, and on its dismissal the row's status is updated or the row removed,
 * depending on the source.
 */
package com.galrolia.ui.consult.patientapply;

import android.content.Context;
import android.content.DialogInterface;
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
import com.galrolia.net.request.consult.PatientApplyConsultRequest;
import com.galrolia.net.response.consult.PatientApplyConsultResponse;
import com.galrolia.ui.base.BaseFragment;
import com.galrolia.ui.consult.adapter.PatientApplyAdapter;
import com.galrolia.ui.consult.model.PatientApplyInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

public class PatientApplyFragment extends BaseFragment {

    private Context mContext;
    private XListView listView;
    private View parentView;
    private PatientApplyAdapter adapter;
    private ArrayList<PatientApplyInfo> infos;
    /**
     * Offset of the first record requested: 0 for the first load and refresh, the current row
     * count for load-more.
     */
    private int startIndex;
    private int typeIndex;//1病例 2病理 3复诊
    /**
     * When true the next reply is appended; when false it replaces the list.
     */
    private boolean isLoadMore;
    private int resIndex;
    /**
     * Held in a field so the dismiss listener can read the dialog's outcome.
     */
    private PatientApplyDetailDialog detailDialog;

    public static PatientApplyFragment getInstance(Context mContext, int typeIndex, int resIndex) {
        PatientApplyFragment fragment = new PatientApplyFragment();
        fragment.mContext = mContext;
        fragment.typeIndex = typeIndex;
        fragment.resIndex = resIndex;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.include_xlistview_layout_1dip, container, false);
        initView();
        initData();
        return parentView;
    }

    private void initData() {
        // This default also covers any resIndex not matched below.
        String method = "doctor.consultation.apply.doctorrecords";
        switch (resIndex) {
            case PatientApplyFDialog.RES_APPLY_HOME:
                method = "doctor.consultation.apply.appling";
                break;
            case PatientApplyFDialog.RES_USER_CENTER:
                method = "doctor.consultation.apply.doctorrecords";
                break;
        }
        PatientApplyConsultRequest request = new PatientApplyConsultRequest(method, getStringFromSp("AUTH_TOKEN"), String.valueOf(startIndex), String.valueOf(typeIndex));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped since either gesture may have started the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());
                ResponseModel model = response.reflexModel(PatientApplyConsultResponse.class.getName());
                if (model == null) return;
                PatientApplyConsultResponse responseInfo = (PatientApplyConsultResponse) model.getModel(response.getResultObj());
                // A refresh clears only when the reply arrives, so old rows stay visible while it
                // loads.
                if (!isLoadMore) {
                    infos.clear();
                }
                infos.addAll(responseInfo.getApplyConsultationList());
                adapter.notifyDataSetChanged();
                // Load-more stays enabled only while the reply reports more data.
                if (responseInfo.isContinue()) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                // Runs after every successful load so the empty-state layout is set against the
                // updated adapter.
                addListErrorLayout(listView, adapter, "暂无记录", false);
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopLoadMore();
                listView.stopRefresh();
                addListErrorLayout(listView, adapter, "获取失败！", false);
                showToast(errorDes);
            }
        });
    }

    private void initView() {
        listView = (XListView) parentView.findViewById(R.id.listView);
        // Load-more starts off and is enabled only by a reply that reports more data.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);
        // infos is shared with the adapter, so changing it and calling notifyDataSetChanged
        // updates the list.
        infos = new ArrayList<>();
        adapter = new PatientApplyAdapter(mContext, infos, resIndex, typeIndex);
        listView.setAdapter(adapter);
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            startIndex = 0;
            isLoadMore = false;
            initData();
        }

        @Override
        public void onLoadMore() {
            // For example, with 20 rows loaded the next request starts at offset 20.
            startIndex = infos.size();
            isLoadMore = true;
            initData();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // List positions run one ahead of infos; position 0 and positions past the data are
            // ignored, e.g. tapping position 3 opens infos.get(2).
            if (position - 1 < 0 || position - 1 >= infos.size()) return;
            // The index is captured so the dismiss listener updates the same row that was tapped.
            final int po = position - 1;
            detailDialog = new PatientApplyDetailDialog(mContext, typeIndex, infos.get(position - 1));
            detailDialog.show();
            detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // From the user center the row stays and its status becomes 3 for accepted or
                    // 2 for refused; acceptance wins if both are set.
                    if (resIndex == PatientApplyFDialog.RES_USER_CENTER) {
                        if (detailDialog.isApplySuccess()) {
                            infos.get(po).setStatus(3);
                        } else if (detailDialog.isRefuse()) {
                            infos.get(po).setStatus(2);
                        }
                    } else {
                        // From any other source a handled application is removed from the list.
                        if (detailDialog.isApplySuccess() || detailDialog.isRefuse()) {
                            infos.remove(po);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };
}
