/*
 * Binds a list of consult records to ListView rows, each showing the patient's circular photo,
 * name, create time, city and a status label. The adapter holds the caller's list by reference, so
 * getCount and getView read its current contents, and a caller that changes the list must call
 * notifyDataSetChanged for the rows to follow. getView reuses recycled rows through a Holdler kept
 * in the view tag, and sets every field of a row on each bind.
 */
package com.galrolia.ui.consult.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.ui.consult.model.ConsultRecordsInfo;
import com.galrolia.utils.DataUtils;

import java.util.ArrayList;

/**
 *   咨询记录适配器
 *
 */
public class ConsultRecordsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ConsultRecordsInfo> infos;

    public ConsultRecordsAdapter(Context mContext, ArrayList<ConsultRecordsInfo> infos){
        this.mContext=mContext;
        this.infos =infos;
    }

    @Override
    public int getCount() {
        // Throws if the list passed to the constructor was null; an empty list shows no rows.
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

        // A row is inflated only when no recycled view is given, and its views are looked up once
        // and cached in the tag. The else branch casts the tag back to Holdler, so every row must
        // come from this branch.
        if(currentView == null){

            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_patient_apply_consult , null);
            holdler = new Holdler();
            holdler.mIvUserPhoto = (ImageView) currentView.findViewById(R.id.list_left_image);
            holdler.mTvPatientName = (TextView) currentView.findViewById(R.id.patient_name);
            // The row layout is the one PatientApplyAdapter uses. Here its see_detail view carries
            // the create time, and its text color is set to gray_33 on every bind below.
            holdler.mTvCreateTime = (TextView) currentView.findViewById(R.id.see_detail);
            holdler.mTvRecordsStauts = (TextView) currentView.findViewById(R.id.records_stauts);
            holdler.mTvPatientCity = (TextView) currentView.findViewById(R.id.patient_city);
            currentView.setTag(holdler);
        }else {
            holdler = (Holdler) currentView.getTag();
        }

        ConsultRecordsInfo cInfo = infos.get(position);
        // The default user_photo_nomal drawable is passed for both drawable arguments of the
        // circular image load, with disk caching set to ALL.
        GlideHelp.getInstance().downLoadCircleImage(mContext, cInfo.getPatientPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, holdler.mIvUserPhoto);
        holdler.mTvPatientName.setText(cInfo.getPatientName());
        holdler.mTvCreateTime.setText(cInfo.getCreateTime());
        holdler.mTvCreateTime.setTextColor(ContextCompat.getColor(mContext, R.color.gray_33));
        // Commas are stripped from the city, e.g. "A,B" shows as "AB"; a city not set shows empty.
        holdler.mTvPatientCity.setText(DataUtils.nullStrToStr(cInfo.getPatientCity(), "").replaceAll("," , ""));
        // Only statuses 1, 5, 10 and 101 get a label. Any other value clears the text a recycled
        // view still holds.
        switch (cInfo.getStatus()) {
            case 1:
                holdler.mTvRecordsStauts.setText("已申请");
                break;
            case 5:
                holdler.mTvRecordsStauts.setText("已受理");
                break;
            case 10:
                holdler.mTvRecordsStauts.setText("已完成");
                break;
            case 101:
                holdler.mTvRecordsStauts.setText("已关闭");
                break;
            default:
                holdler.mTvRecordsStauts.setText("");
                break;
        }
        return currentView;
    }

    private class Holdler{
        private ImageView
                mIvUserPhoto;//头像
        private TextView
                mTvPatientName, //患者名称
                mTvCreateTime,//申请时间
                mTvPatientCity,//所在城市
                mTvRecordsStauts;//记录状态
    }
}
