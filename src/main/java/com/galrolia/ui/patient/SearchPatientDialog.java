/*
 * A full-screen dialog that searches patients by name over the network and shows the results in a
 * list with pull-to-refresh and load-more, backed by MyPatientAdapter. A search tap, a pull
 * refresh and a load-more all go through searchPatient. That method reads the shared fields
 * searchText, startIndex and isLoadMore to build the request, and to decide whether the response
 * replaces or extends the infos list that the adapter reads directly. Tapping a row opens
 * PatientDetailDialog. When that dialog closes after the user confirmed, the chosen row is stored
 * so callers can read it through isUserChecked and getPatientInfo.
 */
package com.galrolia.ui.patient;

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
import com.galrolia.net.request.patient.PatientSearchRequest;
import com.galrolia.net.response.patient.PatientSearchResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.patient.adapter.MyPatientAdapter;
import com.galrolia.ui.patient.model.PatientInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.ClearEditText;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

public class SearchPatientDialog extends FullScreenDialog implements View.OnClickListener {
    private Context mContext;
    /**
     * The same list instance is handed to the adapter in initView, so it is changed in place with
     * clear and addAll, followed by notifyDataSetChanged, rather than replaced.
     */
    private ArrayList<PatientInfo> infos;
    private MyPatientAdapter adapter;
    private PatientDetailDialog patientDetailDialog;
    /**
     * Set only when the detail dialog was confirmed; it stays null until then.
     */
    private PatientInfo patientInfo;

    /**
     * 搜索相关变量声明
     */
    private String searchText;

    /**
     * The offset sent to the server: 0 for a new search or refresh, and the current row count for
     * load-more.
     */
    private int startIndex;
    /**
     * When true, the next successful response appends to infos instead of clearing it first.
     */
    private boolean isLoadMore;

    private ClearEditText mEtSearchKey;
    private TextView mTvSearchText;
    /**
     * Passed through unchanged to each PatientDetailDialog.
     */
    private int resIndex;
    private XListView listView;
    /**
     * Becomes true on the first confirmed selection and is not reset anywhere in this class.
     */
    private boolean isUserChecked;

    public SearchPatientDialog(Context context, int resIndex) {
        super(context);
        this.mContext = context;
        this.resIndex = resIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_search_layout);

        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_search_patient));
        mEtSearchKey = (ClearEditText) findViewById(R.id.search_key);
        findViewById(R.id.search_text).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports further results through isContinue.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        infos = new ArrayList<PatientInfo>();
        adapter = new MyPatientAdapter(mContext, infos);
        listView.setAdapter(adapter);
    }

    /**
     * 通过协议从网络请求获取患者信息
     */
    private void searchPatient(boolean isProgressShow) {
        // The offset is sent as a string; for example, after 20 rows are loaded, load-more sends
        // "20". The progress flag is true only for a search started by the button and false for
        // both pull gestures.
        dispatchNetWork(new PatientSearchRequest(getStringFromSp("AUTH_TOKEN"),
                        searchText, String.valueOf(startIndex)), isProgressShow, "正在请求数据，请稍候",
                new NetWorkCallBackWraper() {

                    @Override
                    public void onSuccess(Response response) {
                        // Both indicators are stopped whichever gesture started the request, on
                        // success and on failure alike.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        listView.setRefreshTime(DateUtils.getDate());
                        ResponseModel model = response.reflexModel(PatientSearchResponse.class.getName());
                        // If the response cannot be mapped to PatientSearchResponse, the rows and
                        // the load-more state are left unchanged.
                        if (model != null) {
                            PatientSearchResponse responseInfo = (PatientSearchResponse) model.getModel(response.getResultObj());
                            // A fresh search or refresh replaces the rows; load-more keeps them so
                            // the new page lands after the earlier ones.
                            if (!isLoadMore) {
                                infos.clear();
                            }

                            infos.addAll(responseInfo.getPatientList());
                            adapter.notifyDataSetChanged();
                            // Pulling for the next page is enabled only while the server says more
                            // results remain.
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
                        // On failure the rows already shown are kept.
                        showToast(errorDes);
                        addListErrorLayout(listView, adapter, "获取失败!", true);
                    }
                });
    }

    /**
     * 监听事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Positions are shifted by one because of a leading row ahead of the data, so position
            // 1 maps to infos index 0; position 0 and any position past the data are ignored.
            if (position - 1 >= 0 && position - 1 < infos.size()) {
                final int po = position - 1;
                // The detail dialog receives only the patient's id, not the whole record.
                patientDetailDialog = new PatientDetailDialog(mContext, infos.get(po).getId(), resIndex);
                patientDetailDialog.show();

                // The result is read when the detail dialog closes; closing it without confirming
                // leaves any earlier selection as it was.
                patientDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (patientDetailDialog.isUserSure()) {
                            isUserChecked = true;
                            patientInfo = infos.get(po);
                        }
                    }
                });
            }
        }
    };

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            startIndex = 0;
            isLoadMore = false;
            searchPatient(false);
        }

        @Override
        public void onLoadMore() {
            // The next page starts where the loaded rows end; for example, 40 loaded rows give a
            // startIndex of 40.
            startIndex = infos.size();
            isLoadMore = true;
            searchPatient(false);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text:
                searchText = mEtSearchKey.getText().toString().trim();

                // Empty or whitespace-only input shows a toast and sends no request, although
                // searchText has already been overwritten with the empty value.
                if (searchText.isEmpty()) {
                    showToast("患者姓名不能为空");
                } else {
                    startIndex = 0;
                    isLoadMore = false;
                    searchPatient(true);
                }
                break;
        }
    }

    public boolean isUserChecked() {
        return isUserChecked;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }
}
