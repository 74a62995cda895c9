/*
 * Shows one case record read-only in a full-screen dialog. On creation it inflates the layout and
 * writes the case's fields into text views, turning the numeric case type and transfer flag into
 * fixed labels. It then parses three JSON string arrays from the case into image lists, each shown
 * in its own grid. Tapping a grid cell opens an image viewer on that grid's list, starting at the
 * tapped cell, but only when the dialog's context is MainActivity, whose fragment manager hosts
 * the viewer. The case object comes from the constructor, and the dialog only reads it through
 * getters.
 */
package com.galrolia.ui.patient;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.ui.base.ImageShowFragmentDialog;
import com.galrolia.ui.patient.adapter.PatientImageGvAdapter;
import com.galrolia.ui.patient.model.CaseListInfo;
import com.galrolia.view.ScrollGridView;

import java.util.ArrayList;

public class CaseDetailDialog extends FullScreenDialog {

    private Context mContext;
    /**
     * The case being shown. It must be non-null by onCreate, because initView calls its getters
     * without a check.
     */
    private CaseListInfo info;
    private TextView mTvCaseType;
    private TextView mTvHosName;
    private TextView mTvVisitingTime;
    private TextView mTvDiseaseType;
    private TextView mTvMainSymptom;
    private TextView mTvIsTransfer;
    private TextView mTvDoctorName;
    private TextView mTvRemark;
    private ScrollGridView mSgvHosRecordList;
    private ScrollGridView mSgvTestRecordList;
    private ScrollGridView mSgvImageRecordList;
    /**
     * Each of the three lists is handed to both its grid adapter and its click listener, so a
     * cell's position indexes the same entry in both.
     */
    private ArrayList<String> hosRecordInfo;
    private PatientImageGvAdapter hosRecordAdapter;
    private ArrayList<String> testRecordInfo;
    private PatientImageGvAdapter testRecordAdapter;
    private ArrayList<String> imageRecordInfo;
    private PatientImageGvAdapter imageRecordAdapter;

    /**
     * The context is used for resources, adapters and, when it is a MainActivity, for the fragment
     * manager that shows the image viewer.
     */
    public CaseDetailDialog(Context context, CaseListInfo info) {
        super(context);
        mContext = context;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there searches
        // this content.
        setContentView(R.layout.dialog_case_detail);
        initView();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_case_detail));
        mTvCaseType = (TextView) findViewById(R.id.case_type);
        mTvHosName = (TextView) findViewById(R.id.hos_name);
        mTvVisitingTime = (TextView) findViewById(R.id.visiting_time);
        mTvDiseaseType = (TextView) findViewById(R.id.disease_type);
        mTvMainSymptom = (TextView) findViewById(R.id.main_symptom);
        mTvIsTransfer = (TextView) findViewById(R.id.is_transfer);
        mTvDoctorName = (TextView) findViewById(R.id.doctor_name);
        mTvRemark = (TextView) findViewById(R.id.remark);
        // Only codes 1 and 2 have their own labels; any other value, 0 included, falls to the
        // default label.
        switch (info.getCaseType()){
            case 1:
                mTvCaseType.setText("初诊病例");
                break;
            case 2:
                mTvCaseType.setText("复诊病例");
                break;
            default:
                mTvCaseType.setText("未设置类型");
                break;

        }
        mTvHosName.setText(info.getHospitalName());
        mTvVisitingTime.setText(info.getStartDate());
        mTvDiseaseType.setText(info.getDiseaseName());
        mTvMainSymptom.setText(info.getSymptom());
        mTvDoctorName.setText(info.getDoctorName());
        mTvRemark.setText(info.getRemark());
        // Flag 1 gets its label in a fixed hex color. Flag 2 and any other value use the theme
        // subject color, each with a different label.
        if(info.getIsTransfer() == 1){
            mTvIsTransfer.setText("已转移");
            mTvIsTransfer.setTextColor(Color.parseColor("#e9497a"));
        }else if(info.getIsTransfer() == 2){
            mTvIsTransfer.setText("未转移");
            mTvIsTransfer.setTextColor(ContextCompat.getColor(mContext, R.color.subject_color));
        }else{
            mTvIsTransfer.setText("未设置");
            mTvIsTransfer.setTextColor(ContextCompat.getColor(mContext, R.color.subject_color));
        }
        mSgvHosRecordList = (ScrollGridView) findViewById(R.id.hos_record_list);
        mSgvTestRecordList = (ScrollGridView) findViewById(R.id.test_record_list);
        mSgvImageRecordList = (ScrollGridView) findViewById(R.id.image_record_list);
        // The casts assume the parser returns an ArrayList. Each string becomes one grid cell and
        // one page of the viewer.
        hosRecordInfo = (ArrayList<String>) JSON.parseArray(info.getInHospitalList() , String.class);
        testRecordInfo = (ArrayList<String>) JSON.parseArray(info.getCheckList() ,String.class);
        imageRecordInfo = (ArrayList<String>) JSON.parseArray(info.getShadowList() ,String.class);
        hosRecordAdapter = new PatientImageGvAdapter(mContext , hosRecordInfo);
        testRecordAdapter = new PatientImageGvAdapter(mContext , testRecordInfo);
        imageRecordAdapter = new PatientImageGvAdapter(mContext , imageRecordInfo);
        mSgvHosRecordList.setAdapter(hosRecordAdapter);
        mSgvTestRecordList.setAdapter(testRecordAdapter);
        mSgvImageRecordList.setAdapter(imageRecordAdapter);
        // Each listener carries the ImageShowFragmentDialog constant for its record kind, so the
        // viewer knows which of the three lists it is showing.
        mSgvHosRecordList.setOnItemClickListener(new ItemClickListener(mContext , ImageShowFragmentDialog.RES_HOS_RECORDS , hosRecordInfo));
        mSgvTestRecordList.setOnItemClickListener(new ItemClickListener(mContext , ImageShowFragmentDialog.RES_TEST_RECORD , testRecordInfo));
        mSgvImageRecordList.setOnItemClickListener(new ItemClickListener(mContext ,ImageShowFragmentDialog.RES_IMAGE_RECORD, imageRecordInfo));
    }

    /**
     * Binds one grid's list and record-kind constant to a tap handler. Three instances exist, one
     * per grid.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private Context context;
        private int resIndex;
        private ArrayList<String> infos;
        public ItemClickListener(Context context  , int resIndex , ArrayList<String> infos){
            this.context = context;
            this.resIndex = resIndex;
            this.infos = infos;
        }
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The tapped cell's position becomes the viewer's start index; tapping the third cell
            // passes 2, which opens infos.get(2) first.
            ImageShowFragmentDialog dialog = ImageShowFragmentDialog.getInstance(mContext , infos ,position , resIndex);
            // With any other context the viewer instance is built but never shown, so the tap has
            // no visible effect.
            if(mContext instanceof MainActivity){
                dialog.show(((MainActivity) mContext).getSupportFragmentManager(), "");
            }
        }
    }
}
