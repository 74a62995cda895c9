/*
 * Binds PatientApplyRecordsInfo records to rows with a circular patient photo, name, city and a
 * status label. The resIndex given at construction is compared with
 * PatientApplyDeteRecordsDialog's RES_HOME and RES_USER_CENTER to hide or show that label. Tapping
 * a photo opens a PatientDetailDialog for that row's patient id.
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
import com.galrolia.ui.detection.modle.PatientApplyRecordsInfo;
import com.galrolia.ui.detection.my.PatientApplyDeteRecordsDialog;
import com.galrolia.ui.patient.PatientDetailDialog;

import java.util.ArrayList;

public class PatientApplyDeteAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PatientApplyRecordsInfo> infos;

    /**
     * Fixed for the adapter's life. RES_HOME hides the status label and RES_USER_CENTER shows it;
     * any other value leaves the visibility as the layout or the recycled row had it.
     */
    private int resIndex;

    public PatientApplyDeteAdapter(Context context, ArrayList<PatientApplyRecordsInfo> infos, int resIndex) {
        this.mContext = context;
        this.infos = infos;
        this.resIndex = resIndex;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder reuse: inflate and look up views only for a new row, and otherwise take
        // the cached holder from the tag.
        Holdler holdler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_apply_consult, null);
            holdler = new Holdler();
            holdler.mIvPatientPhoto = (ImageView) convertView.findViewById(R.id.list_left_image);
            holdler.mTvPatientName = (TextView) convertView.findViewById(R.id.patient_name);
            holdler.mTvSeeDetail = (TextView) convertView.findViewById(R.id.see_detail);
            holdler.mTvPatientCity = (TextView) convertView.findViewById(R.id.patient_city);
            holdler.mTvRecordStatus = (TextView) convertView.findViewById(R.id.records_stauts);
            convertView.setTag(holdler);
        } else {
            holdler = (Holdler) convertView.getTag();
        }

        // Declared final so the photo click listener below can capture this row's record.
        final PatientApplyRecordsInfo info = infos.get(position);

        // Loads the photo as a circle through GlideHelp with DiskCacheStrategy.ALL, passing the
        // same default user drawable for both drawable arguments.
        GlideHelp.getInstance().downLoadCircleImage(mContext, info.getPatientPhotoUrl(), DiskCacheStrategy.ALL,
                R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, holdler.mIvPatientPhoto);

        holdler.mTvPatientName.setText(info.getPatientName());
        // Every comma is stripped from the city, so "A,B" shows as "AB". getCity() must not return
        // null here.
        holdler.mTvPatientCity.setText(info.getCity().replaceAll(",", ""));

        if (resIndex == PatientApplyDeteRecordsDialog.RES_HOME) {
            holdler.mTvRecordStatus.setVisibility(View.GONE);
        } else if (resIndex == PatientApplyDeteRecordsDialog.RES_USER_CENTER) {
            holdler.mTvRecordStatus.setVisibility(View.VISIBLE);
        }

        // Re-set on each bind so a recycled row opens the detail for its current patient, not an
        // earlier one.
        holdler.mIvPatientPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientDetailDialog dialog = new PatientDetailDialog(mContext, info.getPatientId(), 2);
                dialog.show();
            }
        });

        // Only codes 1, 2 and 3 set a label. Any other code leaves whatever text the layout or a
        // recycled row already held.
        switch (info.getStatus()) {
            case 1:
                holdler.mTvRecordStatus.setText("申请中");
                break;
            case 2:
                holdler.mTvRecordStatus.setText("已拒绝");
                break;
            case 3:
                holdler.mTvRecordStatus.setText("已受理");
                break;
        }

        return convertView;
    }

    /**
     * Cached views of one row. mTvSeeDetail is looked up but not bound here.
     */
    private class Holdler {
        ImageView mIvPatientPhoto;
        TextView mTvPatientName, mTvSeeDetail, mTvPatientCity, mTvRecordStatus;
    }
}
