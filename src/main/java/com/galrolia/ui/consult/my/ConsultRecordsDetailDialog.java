/*
 * Shows one consult record full screen: a header with the patient's photo, name, city, creation
 * time and status label, above a list of the record's tracks. The constructor only stores the
 * context, the list-row record and consultType. onCreate builds the views in initView, which fills
 * the header from that list record at once, then requests the detail that matches consultType: 1
 * calls initCaseRecordData and 2 calls initPathologyRecordData. A successful response overwrites
 * the header with the server copy and appends the returned tracks to the list the adapter reads.
 */
package com.galrolia.ui.consult.my;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.ResponseModel;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.consult.CaseRecordDetailRequest;
import com.galrolia.net.request.consult.PathologyRecordDetailRequest;
import com.galrolia.net.response.consult.CaseRecordDetailResponse;
import com.galrolia.net.response.consult.PathologyRecordDetailResponse;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.consult.adapter.ConsultRcordsTracksAdapter;
import com.galrolia.ui.consult.model.CaseRecordDetailInfo;
import com.galrolia.ui.consult.model.ConsultRecordsInfo;
import com.galrolia.ui.consult.model.ConsultRecordsTracksInfo;
import com.galrolia.ui.consult.model.PathologyRecordDetailInfo;
import com.galrolia.utils.DataUtils;

import java.util.ArrayList;

/**
 * Describe: consult records detail
 **/

public class ConsultRecordsDetailDialog extends FullScreenDialog {

    private Context mContext;
    /**
     * Row picked in the records list. Its id keys the detail request, and its fields fill the
     * header before the response arrives.
     */
    private ConsultRecordsInfo recordInfo;

    private int consultType; //用来区分申请的类型：病例/病理

    private ImageView mIvPatientPhoto;
    private TextView mTvPatientName;
    private TextView mTvPatientCity;
    private TextView mTvRecordStatus;
    private TextView mTvCreatTime;

    private ListView listView;
    /**
     * Backing list shared with the adapter. Only the success callbacks change it, through addAll,
     * so the adapter must be notified after each change.
     */
    private ArrayList<ConsultRecordsTracksInfo> infos;
    private ConsultRcordsTracksAdapter adapter;

    public ConsultRecordsDetailDialog(Context context,ConsultRecordsInfo recordInfo, int consultType) {
        super(context);
        this.mContext = context;
        this.recordInfo = recordInfo;
        this.consultType = consultType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_title_list_0dip);
        // initView must run before either request, because the callbacks write into the header
        // views, infos and adapter that it creates.
        initView();

        // Any value other than 1 or 2 sends no request, so only the list-row data stays on screen.
        switch (consultType) {
            case 1:
                initCaseRecordData();
                break;

            case 2:
                initPathologyRecordData();
                break;
        }

    }

    private void initCaseRecordData() {

        // The record id is sent as a string; for example, id 42 becomes "42".
        CaseRecordDetailRequest request = new CaseRecordDetailRequest(String.valueOf(recordInfo.getId()));
        // Passes true and a please-wait message to dispatchNetWork, and results come back through
        // the wrapper's onSuccess or onFail.
        dispatchNetWork(request, true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ResponseModel responseModel = response.reflexModel(CaseRecordDetailResponse.class.getName());
                // A null parse result skips every update, so the header stays as initView set it
                // and the track list stays empty.
                if (responseModel != null) {
                    CaseRecordDetailInfo responseInfo = (CaseRecordDetailInfo) responseModel.getModel(response.getResultObj());

                    GlideHelp.getInstance().downLoadCircleImage(mContext, responseInfo.getPatientPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, mIvPatientPhoto);
                    mTvPatientName.setText(responseInfo.getPatientName());
                    // A null city becomes an empty string, then every comma is removed; for
                    // example, "Hebei,Baoding" shows as "HebeiBaoding".
                    mTvPatientCity.setText(DataUtils.nullStrToStr(responseInfo.getPatientCity(), "").replaceAll(",",""));
                    mTvCreatTime.setText(responseInfo.getCreateTime());

                    // Only statuses 1, 5, 10 and 101 have a label. Any other value keeps the label
                    // initView set from the list record.
                    switch (responseInfo.getStatus()) {
                        case 1:
                            mTvRecordStatus.setText("已申请");
                            break;

                        case 5:
                            mTvRecordStatus.setText("已受理");
                            break;

                        case 10:
                            mTvRecordStatus.setText("已完成");
                            break;

                        case 101:
                            mTvRecordStatus.setText("已关闭");
                            break;
                    }

                    // Tracks are appended, not replaced. This runs once per onCreate, so the list
                    // is still empty at this point.
                    infos.addAll(responseInfo.getTracks());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String errorDes) {
                // On failure only a toast is shown, and the header keeps the list-row values.
                showToast(errorDes);
            }
        });

    }

    private void initPathologyRecordData() {
        // Same flow as initCaseRecordData but with the pathology request and response types, so
        // keep the two in step when changing how the header is filled.
        PathologyRecordDetailRequest request = new PathologyRecordDetailRequest(String.valueOf(recordInfo.getId()));
        dispatchNetWork(request, true, "正在请求数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

                ResponseModel responseModel = response.reflexModel(PathologyRecordDetailResponse.class.getName());
                if (responseModel != null) {
                    PathologyRecordDetailInfo responseInfo = (PathologyRecordDetailInfo) responseModel.getModel(response.getResultObj());

                    GlideHelp.getInstance().downLoadCircleImage(mContext, responseInfo.getPatientPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, mIvPatientPhoto);
                    mTvPatientName.setText(responseInfo.getPatientName());
                    mTvPatientCity.setText(DataUtils.nullStrToStr(responseInfo.getPatientCity(), "").replaceAll(",",""));
                    mTvCreatTime.setText(responseInfo.getCreateTime());

                    switch (responseInfo.getStatus()) {
                        case 1:
                            mTvRecordStatus.setText("已申请");
                            break;

                        case 5:
                            mTvRecordStatus.setText("已受理");
                            break;

                        case 10:
                            mTvRecordStatus.setText("已完成");
                            break;

                        case 101:
                            mTvRecordStatus.setText("已关闭");
                            break;
                    }

                    infos.addAll(responseInfo.getTracks());
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(int code, String errorDes) {
                showToast(errorDes);
            }
        });
    }


    private void initView() {
        // The back image uses the backOnClickListener inherited from the base dialog.
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_consult_records_tetail));

        listView = (ListView) findViewById(R.id.listView);

        infos = new ArrayList<>();
        // The adapter gets the status from the list record, not the detail response, so the rows
        // never see the status the server returns.
        adapter = new ConsultRcordsTracksAdapter(mContext, infos, recordInfo.getStatus());
        listView.setAdapter(adapter);

        //添加头部布局
        View headView = LayoutInflater.from(mContext).inflate(R.layout.dialog_consult_record_detail_head, null);
        mIvPatientPhoto = (ImageView) headView.findViewById(R.id.list_left_image);
        mTvPatientName = (TextView) headView.findViewById(R.id.patient_name);
        mTvRecordStatus = (TextView) headView.findViewById(R.id.records_stauts);
        mTvPatientCity = (TextView) headView.findViewById(R.id.patient_city);
        mTvCreatTime = (TextView) headView.findViewById(R.id.see_detail);
        // Added as a list header, so the header takes position 0 and the track rows follow it.
        listView.addHeaderView(headView);

        //加载数据
        GlideHelp.getInstance().downLoadCircleImage(mContext, recordInfo.getPatientPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, mIvPatientPhoto);
        // Fills the header from the list record right away, so the screen has content while the
        // detail request is in flight.
        mTvPatientName.setText(recordInfo.getPatientName());
        mTvPatientCity.setText(DataUtils.nullStrToStr(recordInfo.getPatientCity(), "").replaceAll(",",""));
        mTvCreatTime.setText(recordInfo.getCreateTime());

        switch (recordInfo.getStatus()) {
            case 1:
                mTvRecordStatus.setText("已申请");
                break;

            case 5:
                mTvRecordStatus.setText("已受理");
                break;

            case 10:
                mTvRecordStatus.setText("已完成");
                break;

            case 101:
                mTvRecordStatus.setText("已关闭");
                break;
        }
    }


}
