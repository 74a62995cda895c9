/*
 * Shows one detection record: a header block with the patient's name, gender, age, phone and
 * address, above an expandable list of grouped items. onCreate must build the views first, because
 * the request callback writes into the header TextViews and into infos, which the adapter shares.
 * A successful response stores patientId, fills the header, appends the items and expands every
 * group. Group taps are consumed, so the groups stay open. Tapping the patient block opens the
 * patient detail dialog with the id from the response.
 */
package com.galrolia.ui.detection.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.detection.DeteRecordDetailRequest;
import com.galrolia.net.response.detection.DeteRecordDetailResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.DeteRecordsDetailAdapter;
import com.galrolia.ui.detection.modle.DeteApplyRecordsDetailInfo;
import com.galrolia.ui.detection.modle.DeteApplyRecordsHosInfo;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.utils.Constant;
import com.galrolia.view.listview.XExpandableListView;

import java.util.ArrayList;

/**
 * 检测使用详情界面
 */
public class DeteRecordsDetailDialog extends FullScreenDialog implements View.OnClickListener {
    private int recordId;
    /**
     * This stays 0 until the request succeeds, so a tap on the patient block before then passes 0.
     */
    private int patientId;

    private Context mContext;

    private XExpandableListView listView;

    private TextView mTvPatientName;
    private TextView mTvPatientGender;
    private TextView mTvPatientAge;
    private TextView mTvPatientMobile;
    private TextView mTvPatientAddress;

    private DeteRecordsDetailAdapter adapter;
    private ArrayList<DeteApplyRecordsHosInfo> infos;

    public DeteRecordsDetailDialog(Context context, int recordId) {
        super(context);
        mContext = context;
        this.recordId = recordId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_xexpandablelist_1dip);
        initView();
        initData();
    }


    private void initData() {
        // The record is fetched once by its id, and a progress message is shown while it loads.
        dispatchNetWork(new DeteRecordDetailRequest(String.valueOf(recordId)), true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel model = response.reflexModel(DeteRecordDetailResponse.class.getName());
                if (null != model) {
                    DeteApplyRecordsDetailInfo responseInfo = (DeteApplyRecordsDetailInfo) model.getModel(response.getResultObj());
                    patientId = responseInfo.getPatientId();
                    // Commas are removed from the city before the address is appended, so "A,B"
                    // with address "C" shows as "ABC".
                    mTvPatientAddress.setText(responseInfo.getPatientCity().replaceAll(",", "") + responseInfo.getPatientAddress());
                    mTvPatientGender.setText(Constant.genderToText(responseInfo.getPatientGender()));
                    // The age is shown as the number followed by the year suffix.
                    mTvPatientAge.setText(responseInfo.getPatientAge() + "岁");
                    mTvPatientMobile.setText(responseInfo.getPatientPhone());
                    mTvPatientName.setText(responseInfo.getPatientName());
                    // Items are appended without clearing, because this request runs only once per
                    // onCreate and infos starts empty.
                    infos.addAll(responseInfo.getItems());
                    adapter.notifyDataSetChanged();
                    // Groups are expanded only after the adapter is notified, since the loop reads
                    // the group count from the adapter.
                    openExpandList();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_dete_records_detail));

        listView = (XExpandableListView) findViewById(R.id.listView);
        // Both pull gestures are off because the whole record arrives in one response.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);


        infos = new ArrayList<DeteApplyRecordsHosInfo>();
        adapter = new DeteRecordsDetailAdapter(mContext, infos);

        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, which stops the default collapse/expand
                // toggle, so the groups opened by openExpandList stay open.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning false leaves child clicks to the list's default handling.
                return false;
            }
        });

        openExpandList();

        // The header is inflated without a parent and added as a list header, so it scrolls
        // together with the items.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.dialog_dete_record_detail_head, null);

        mTvPatientName = (TextView) headView.findViewById(R.id.patient_name);
        mTvPatientGender = (TextView) headView.findViewById(R.id.patient_gender);
        mTvPatientAge = (TextView) headView.findViewById(R.id.patient_age);
        mTvPatientMobile = (TextView) headView.findViewById(R.id.patient_mobile);
        mTvPatientAddress = (TextView) headView.findViewById(R.id.patient_address);

        headView.findViewById(R.id.patient_info_rl).setOnClickListener(this);

        listView.addHeaderView(headView);
    }

    public void openExpandList() {
        // Expands each group index from 0 to one less than the adapter's current group count.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.patient_info_rl://患者信息
                // The id passed here is whatever the last successful response stored, or 0 if none
                // has arrived.
                PatientDetailDialog patientDetail = new PatientDetailDialog(mContext, patientId, 3);
                patientDetail.show();
                break;
        }
    }
}
