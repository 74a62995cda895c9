/*
 * Lists the doctor's patients from the server in a pull-to-refresh list and lets the user pick
 * one. Tapping a row opens PatientDetailDialog for that patient's id. If that dialog is dismissed
 * after its confirm button, this dialog records the row's patient, sets isUserChecked and
 * dismisses itself. In home and apply-consult modes a search icon opens SearchPatientDialog, whose
 * checked result is taken over in the same way. Callers read isUserChecked and getPatientInfo once
 * this dialog is dismissed.
 */
package com.galrolia.ui.patient;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.BaseNoParamRequest;
import com.galrolia.net.response.patient.MyPatientResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.patient.adapter.MyPatientAdapter;
import com.galrolia.ui.patient.model.PatientInfo;
import com.galrolia.utils.DateUtils;
import com.galrolia.view.listview.XListView;

import java.util.ArrayList;

/**
 * 选择患者Dialog
 */

public class PatientManagerDialog extends FullScreenDialog {

    private Context mContext;
    private XListView listView;
    private MyPatientAdapter adapter;
    /**
     * The backing list the adapter was built on. Clearing or appending to it in place, followed by
     * notifyDataSetChanged, is how new rows reach the screen.
     */
    private ArrayList<PatientInfo> infos;
    private PatientInfo patientInfo;

    /**
     * Set only when a child dialog reports a confirmed choice; any other dismissal leaves it
     * false.
     */
    private boolean isUserChecked;
    private int startIndex;
    /**
     * Decides whether a successful response replaces the list or is appended to it.
     */
    private boolean isLoadMore;

    private SearchPatientDialog searchPatientDialog;
    private PatientDetailDialog patientDetailDialog;

    private int resIndex;

    public PatientManagerDialog(Context context, int resIndex) {
        super(context);
        mContext = context;
        this.resIndex = resIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_xlist_1dip);
        initView();
        // Only the first load shows the blocking progress message; refresh and load-more pass
        // false because the list shows its own indicator.
        initData(true);
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_patient_mananger));
        // Search is offered from the home entry point and in pick mode, where a patient confirmed
        // through it becomes this dialog's result.
        if(resIndex == PatientDetailDialog.RES_HOME || resIndex == PatientDetailDialog.RES_APPLY_CONSULT){
            ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.search_icon);
            rightImage.setOnClickListener(rightImageOnClickListener);
        }


        listView = (XListView) findViewById(R.id.listView);
        // Only pull-to-refresh is enabled, so the usual way to reload is onRefresh.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(listItemClickListener);
        infos = new ArrayList<>();
        adapter = new MyPatientAdapter(mContext, infos);
        listView.setAdapter(adapter);
    }

    private void initData(boolean isPregressShow) {
        NetWorkCallBackWraper wraper = new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Both indicators are stopped on success, whichever one started the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                listView.setRefreshTime(DateUtils.getDate());
                ResponseModel model = response.reflexModel(MyPatientResponse.class.getName());
                if (model != null) {
                    ArrayList<PatientInfo> responseInfo = (ArrayList<PatientInfo>) model.getModel(response.getResultObj());
                    // In replace mode, a refresh that returns 5 patients leaves exactly 5 rows. In
                    // load-more mode, the 5 are added after the existing rows.
                    if (!isLoadMore) infos.clear();
                    infos.addAll(responseInfo);
                    adapter.notifyDataSetChanged();
                    // The success path passes the empty-list message with false, and the failure
                    // path passes its own message with true.
                    addListErrorLayout(listView, adapter, "暂无记录", false);
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                listView.stopRefresh();
                showToast(errorDes);
                addListErrorLayout(listView, adapter, "获取失败!", true);
            }
        };
        // The request carries only the auth token read from shared preferences.
        dispatchNetWork(new BaseNoParamRequest("doctor.patient.mypatiens", getStringFromSp("AUTH_TOKEN")), isPregressShow, "正在请求数据，请稍候", wraper);
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh always resets to replace mode, so the next success clears the list first.
            startIndex = 0;
            isLoadMore = false;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            startIndex = infos.size();
            isLoadMore = true;
            initData(false);
        }
    };

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // the list has a header row, so item positions are shifted by one
            if (position - 1 >= 0 && position - 1 < infos.size()) {
                int po = position - 1;
                patientDetailDialog = new PatientDetailDialog(mContext, infos.get(po).getId() ,resIndex);
                patientDetailDialog.show();
                // The listener runs on every dismissal of the detail dialog but acts only when its
                // confirm button was used.
                patientDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(patientDetailDialog.isUserSure()){
                            isUserChecked = true;
                            // Reads the list at dismissal time with the position captured at the
                            // click.
                            patientInfo = infos.get(position-1);
                            dismiss();
                        }
                    }
                });
            }
        }
    };

    private View.OnClickListener rightImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new search dialog is built on each tap, and the field holds the latest one so its
            // dismiss listener can read the result.
            searchPatientDialog = new SearchPatientDialog(mContext ,resIndex);
            searchPatientDialog.show();
            searchPatientDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (searchPatientDialog.isUserChecked()) {
                        isUserChecked = true;
                        patientInfo = searchPatientDialog.getPatientInfo();
                        dismiss();
                    }
                }
            });
        }
    };

    /**
     * Stays null until a patient is confirmed through the detail or search dialog.
     */
    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public boolean isUserChecked() {
        return isUserChecked;
    }
}
