/*
 * Binds patient applications to ListView rows with photo, name, city and, in one mode, a review
 * status. Tapping the photo opens PatientDetailDialog for that patient, and tapping the detail
 * text opens PatientApplyDetailDialog for the whole application. resIndex picks the display mode,
 * while typeIndex is only forwarded to the detail dialog. Rows are recycled through a Holdler in
 * the view tag.
 */
package com.galrolia.ui.consult.adapter;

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
import com.galrolia.ui.consult.model.PatientApplyInfo;
import com.galrolia.ui.consult.patientapply.PatientApplyDetailDialog;
import com.galrolia.ui.patient.PatientDetailDialog;
import com.galrolia.utils.DataUtils;

import java.util.ArrayList;

/**
 *   患者申请专家适配器
 *  申请记录  和 待审核记录
 */
public class PatientApplyAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PatientApplyInfo> infos;
    /**
     * Display mode: 2 shows the status text, and 1 hides it.
     */
    private int resIndex;
    /**
     * Passed unchanged to PatientApplyDetailDialog when a row's detail text is tapped.
     */
    private int typeIndex;

    public PatientApplyAdapter(Context mContext, ArrayList<PatientApplyInfo> infos , int resIndex , int typeIndex){
        this.mContext=mContext;
        this.infos =infos;
        this.resIndex = resIndex;
        this.typeIndex = typeIndex;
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
    public View getView(int position, View currentView, ViewGroup viewGroup) {
        Holdler holdler = null;

        if(currentView == null){
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_apply_consult , null);
            holdler = new Holdler();
            holdler.mIvPhoto = (ImageView) currentView.findViewById(R.id.list_left_image);
            holdler.mTvPatientName = (TextView) currentView.findViewById(R.id.patient_name);
            holdler.mTvSeeDetail = (TextView) currentView.findViewById(R.id.see_detail);
            holdler.mTvPatientCity = (TextView) currentView.findViewById(R.id.patient_city);
            holdler.mTvRecordsStauts = (TextView) currentView.findViewById(R.id.records_stauts);
            currentView.setTag(holdler);
        }else {
            holdler = (Holdler) currentView.getTag();
        }

       final PatientApplyInfo info = infos.get(position);
       GlideHelp.getInstance().downLoadCircleImage(mContext, info.getPatientPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, holdler.mIvPhoto);
       holdler.mTvPatientName.setText(info.getPatientName());
       // In mode 2, a status value of 1, 2 or 3 picks one of three review labels.
       if(resIndex == 2){
            holdler.mTvRecordsStauts.setVisibility(View.VISIBLE);
           switch (info.getStatus()){
               case 1:
                   holdler.mTvRecordsStauts.setText("未受理");
                   break;
               case 2:
                   holdler.mTvRecordsStauts.setText("已拒绝");
                   break;
               case 3:
                   holdler.mTvRecordsStauts.setText("已同意");
                   break;
           }
       }else if(resIndex == 1){
           // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift.
           holdler.mTvRecordsStauts.setVisibility(View.INVISIBLE);
       }
       // A city not set falls back to "未设置" first; the commas are removed after.
       holdler.mTvPatientCity.setText(DataUtils.nullStrToStr(info.getCity(), "未设置").replaceAll(",", ""));
       // New listeners are set on every bind. Each one captures the final info of this position,
       // so a recycled row never opens the item it showed before.
       holdler.mIvPhoto.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               PatientDetailDialog patientDetailDialog = new PatientDetailDialog(mContext, info.getPatientId() , 2);
               patientDetailDialog.show();
           }
       });

       holdler.mTvSeeDetail.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The detail dialog gets the full application object together with typeIndex.
               PatientApplyDetailDialog detailDialog = new PatientApplyDetailDialog(mContext, typeIndex, info);
               detailDialog.show();
           }
       });
        return currentView;
    }

    private class Holdler{
        private ImageView
                mIvPhoto;//头像
        private TextView
                mTvPatientName, //患者名称
                mTvSeeDetail,//查看详情
                mTvPatientCity,//患者所在城市
                mTvRecordsStauts;//审核情况
    }
}
