/*
 * Lists detection application records, one row per patient entry. Each row shows a circular
 * patient photo loaded through GlideHelp with a default placeholder, the name, creation time and
 * city. A tap on the status text is passed to ListViewClickHelp with the row position, so the
 * owning screen handles it. A tap on the photo opens a PatientDetailDialog for that patient
 * straight from the adapter. The adapter keeps the caller's list by reference and exposes no items
 * or ids.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.ui.detection.modle.ApplyRecordsInfo;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.view.listview.ListViewClickHelp;

import java.util.ArrayList;

/**
 * FileName:DetectionRecordAdapter
 */
public class DetectionRecordAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<ApplyRecordsInfo> infos;
    private ListViewClickHelp help;

    public DetectionRecordAdapter(Context mContext, ArrayList<ApplyRecordsInfo> infos, ListViewClickHelp help) {
        this.mContext = mContext;
        this.infos = infos;
        this.help = help;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View currentView, ViewGroup viewGroup) {
        Holdler holdler;
        if(currentView ==null){
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_detection_record,null);
            holdler = new Holdler();
            holdler.mIvUserPhoto = (ImageView) currentView.findViewById(R.id.list_left_image);
            holdler.mTvPatientName = (TextView) currentView.findViewById(R.id.patient_name);
            holdler.mTvCreateTime = (TextView) currentView.findViewById(R.id.create_time);
            holdler.mTvRecordsStauts = (TextView) currentView.findViewById(R.id.records_stauts);
            holdler.mTvPatientCity = (TextView) currentView.findViewById(R.id.patient_city);
            currentView.setTag(holdler);
        }else{
            holdler = (Holdler) currentView.getTag();
        }
       // Declared final so both click listeners below capture the record for this bind. Recycled
       // rows get fresh listeners that point at their current record.
       final ApplyRecordsInfo info = infos.get(position);
        // The placeholder and error images are both user_photo_nomal, so a missing or failing URL
        // still shows the default avatar. Disk caching is set to ALL.
        GlideHelp.getInstance().downLoadCircleImage(mContext,info.getPatientPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal,R.drawable.user_photo_nomal,holdler.mIvUserPhoto);
        holdler.mTvPatientName.setText(info.getPatientName());
        holdler.mTvCreateTime.setText(info.getCreateTime());
        // All commas are removed from the city string, so "A,B" is shown as "AB". getPatientCity
        // must not return null, or replaceAll fails.
        holdler.mTvPatientCity.setText(info.getPatientCity().replaceAll(",",""));

        // Only the position is forwarded. The receiver looks the record up in its own list.
        holdler.mTvRecordsStauts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view,position);
            }
        });
        holdler.mIvUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到患者详情页面
                PatientDetailDialog patientDetailDialog = new PatientDetailDialog(mContext,info.getPatientId(), 2);
                patientDetailDialog.show();
            }
        });
        return currentView;
    }

    private class Holdler{
        private ImageView mIvUserPhoto;
        private TextView mTvPatientName,mTvCreateTime,mTvRecordsStauts,mTvPatientCity;
    }
}
