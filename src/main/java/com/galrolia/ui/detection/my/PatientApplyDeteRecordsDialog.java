/*
 * Lists patients' detection applications as a paged list with pull-to-refresh. resIndex selects
 * one of two entry points and decides the server method name, the adapter's behaviour and what
 * happens after a detail view closes. Loading works like the doctor's own records list: the
 * listener sets startIndex and isLoadMore, and the success callback replaces or extends infos,
 * which the adapter shares. Tapping a row opens PatientDeteDetailDialog. When that dialog closes,
 * the row is removed or its status is changed, depending on the entry point and on whether the
 * detail dialog reports a refusal or an agreement.
 */
package com.galrolia.ui.detection.my;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamPagingRequest;
import com.galrolia.net.response.detection.PatientApplyRecordsResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.PatientApplyDeteAdapter;
import com.galrolia.ui.detection.modle.PatientApplyRecordsInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/**
 * 病人申请的检测记录
 */
public class PatientApplyDeteRecordsDialog extends FullScreenDialog {

    /**
     * These two values are the only resIndex values that initData and the dismiss handler tell
     * apart.
     */
    public static final int RES_HOME = 1;//从首页显示
    public static final int RES_USER_CENTER = 2;//从个人中心显示

    private Context mContext;

    private int resIndex;//显示的位置，来区分adapter操作方法

    private XListView listView;

    private PatientApplyDeteAdapter adapter;
    private ArrayList<PatientApplyRecordsInfo> infos;

    private boolean isLoadMore;
    private int startIndex;

    /**
     * This holds the dialog opened by the latest row tap; the dismiss listener reads the field,
     * not a local copy.
     */
    private PatientDeteDetailDialog recordsDetail;

    public PatientApplyDeteRecordsDialog(Context context, int resIndex) {
        super(context);
        mContext = context;
        this.resIndex = resIndex;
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
        titleText.setText(mContext.getResources().getString(R.string.title_patient_apply));

        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        infos = new ArrayList<PatientApplyRecordsInfo>();
        adapter = new PatientApplyDeteAdapter(mContext, infos, resIndex);

        listView.setAdapter(adapter);
    }

    private void initData(boolean isProgressShow) {

        // This default method name is also used when resIndex matches neither constant.
        String method = "doctor.detection.apply.doctorrecords";
        if (resIndex == RES_HOME) method = "doctor.detection.apply.appling";
        else if (resIndex == RES_USER_CENTER) method = "doctor.detection.apply.doctorrecords";

        // The request carries the token stored in shared preferences under "AUTH_TOKEN" and the
        // paging offset as text, for example "0" on the first load.
        dispatchNetWork(new BaseNoParamPagingRequest(method, getStringFromSp(
                "AUTH_TOKEN"), String.valueOf(startIndex)), isProgressShow, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());
                ResponseModel model = response.reflexModel(PatientApplyRecordsResponse.class.getName());
                if (null != model) {
                    PatientApplyRecordsResponse responseInfo = (PatientApplyRecordsResponse) model.getModel(response.getResultObj());
                    // First loads and refreshes replace the rows, and load-more appends to them.
                    if (!isLoadMore) {
                        infos.clear();
                    }
                    infos.addAll(responseInfo.getApplyDetectionList());
                    adapter.notifyDataSetChanged();
                    // Pull-up loading stays enabled only while the server reports further pages.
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
                // Failure passes true with a failure message, while success passes false with the
                // no-records text.
                addListErrorLayout(listView, adapter, "获取失败!", true);
            }
        });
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
            // The offset equals the number of rows already held, so with 15 rows the next page
            // starts at 15.
            startIndex = infos.size();
            isLoadMore = true;
            initData(false);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // List positions are one ahead of infos, so i - 1 is the record index; taps where i -
            // 1 falls outside infos are ignored.
            if (i - 1 >= 0 && i - 1 < infos.size()) {
                // The index is fixed when the dialog opens and is used again in the dismiss
                // handler to find the same row.
                final int po = i - 1;
                recordsDetail = new PatientDeteDetailDialog(mContext,resIndex, infos.get(po));
                recordsDetail.show();
                recordsDetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // From the home entry point, a refused or agreed application leaves the
                        // list; otherwise the row is kept.
                        if (resIndex == RES_HOME) {
                            if (recordsDetail.isRefuse() || recordsDetail.isAgree()) {
                                infos.remove(po);
                            }
                        } else if (resIndex == RES_USER_CENTER) {
                            // From the user centre, the row stays and its status is set to 2 after
                            // a refusal or 3 after an agreement; if neither applies, it is
                            // unchanged.
                            if (recordsDetail.isRefuse()) {
                                infos.get(po).setStatus(2);
                            } else if (recordsDetail.isAgree()) {
                                infos.get(po).setStatus(3);
                            }
                        }
                        // The adapter redraws after every dismiss, even when nothing changed.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };
}
