/*
 * Shows the progress of one detection record: the same patient header as the detail view, above a
 * plain list of tracking entries. onCreate builds the views before it requests the record by id,
 * because the success callback writes into the header TextViews and into infos, which the adapter
 * shares. The request and response types are the same as in the detail dialog, but only the tracks
 * are read here. Tapping the patient block opens the patient detail dialog with the patientId
 * taken from the response.
 */
package com.galrolia.ui.detection.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.request.detection.DeteRecordDetailRequest;
import com.galrolia.net.response.detection.DeteRecordDetailResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.detection.adapter.DeteRecordsStatusAdapter;
import com.galrolia.ui.detection.modle.DeteApplyRecordsDetailInfo;
import com.galrolia.ui.detection.modle.DeteRecordsTracksInfo;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.utils.Constant;

import java.util.ArrayList;

/**
 * 检测进度查看
 */
public class DeteRecordsStatusDialog extends FullScreenDialog implements View.OnClickListener {
    private int recordId;
    /**
     * This stays 0 until the request succeeds, so an early tap on the patient block passes 0.
     */
    private int patientId;

    private Context mContext;
    private ListView listView;

    private TextView mTvPatientName;
    private TextView mTvPatientGender;
    private TextView mTvPatientAge;
    private TextView mTvPatientMobile;
    private TextView mTvPatientAddress;

    private ArrayList<DeteRecordsTracksInfo> infos;
    private DeteRecordsStatusAdapter adapter;

    public DeteRecordsStatusDialog(Context context, int recordId) {
        super(context);
        mContext = context;
        this.recordId = recordId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_list_1dip);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_dete_records_status));

        listView = (ListView) findViewById(R.id.listView);
        infos = new ArrayList<DeteRecordsTracksInfo>();

        adapter = new DeteRecordsStatusAdapter(mContext, infos, 0);

        listView.setAdapter(adapter);

        // The header is inflated without a parent and scrolls with the list as its first row.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.dialog_dete_records_status_head, null);

        mTvPatientName = (TextView) headView.findViewById(R.id.patient_name);
        mTvPatientGender = (TextView) headView.findViewById(R.id.patient_gender);
        mTvPatientAge = (TextView) headView.findViewById(R.id.patient_age);
        mTvPatientMobile = (TextView) headView.findViewById(R.id.patient_mobile);
        mTvPatientAddress = (TextView) headView.findViewById(R.id.patient_address);

        headView.findViewById(R.id.patient_info_rl).setOnClickListener(this);

        listView.addHeaderView(headView);
    }

    private void initData() {

        // This is the same request and response pair that the detail dialog uses, keyed by the
        // record id.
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
                    mTvPatientAge.setText(responseInfo.getPatientAge() + "岁");
                    mTvPatientMobile.setText(responseInfo.getPatientPhone());
                    mTvPatientName.setText(responseInfo.getPatientName());

                    // Tracks are appended without clearing, because the request runs once per
                    // onCreate and the list starts empty.
                    infos.addAll(responseInfo.getTracks());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // On failure only a toast appears, and the header and list stay empty.
                showToast(errorDes);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.patient_info_rl://患者信息
                PatientDetailDialog patientDetail = new PatientDetailDialog(mContext, patientId, 3);
                patientDetail.show();
                break;
        }
    }
}
