/*
 * Binds a list of experts to ListView rows, showing each one's circular photo, name and hospital
 * name. The list is held by reference, so changes to it show only after notifyDataSetChanged. Rows
 * are recycled through a Holdler kept in the view tag, and each bind sets all three views again.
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
import com.galrolia.ui.consult.model.ExpertInfo;

import java.util.ArrayList;

/**
 *
 *  查询专家Adapter
 */
public class ExpertQueryAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ExpertInfo> infos;

    public ExpertQueryAdapter(Context mContext, ArrayList<ExpertInfo> infos){
        this.mContext=mContext;
        this.infos =infos;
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

        // Inflation and the findViewById lookups happen once per row view. Recycled views are cast
        // back from their tag, so every row must come from this branch.
        if(currentView == null){

            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_expert_query , null);
            holdler = new Holdler();
            holdler.mIvUserPhoto = (ImageView) currentView.findViewById(R.id.list_left_image);
            holdler.mTvHosName = (TextView) currentView.findViewById(R.id.hospital_name);
            holdler.mTvExpertName = (TextView) currentView.findViewById(R.id.expert_name);
            currentView.setTag(holdler);
        }else {
            holdler = (Holdler) currentView.getTag();
        }

        final ExpertInfo expertInfo = infos.get(position);
        // This is the same image load the other adapters use: user_photo_nomal for both drawable
        // arguments and disk caching ALL.
        GlideHelp.getInstance().downLoadCircleImage(mContext, expertInfo.getPhotoUrl(), DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, holdler.mIvUserPhoto);
        holdler.mTvExpertName.setText(expertInfo.getName());
        holdler.mTvHosName.setText(expertInfo.getHospitalName());
        return currentView;
    }

    private class Holdler{
        private ImageView
                mIvUserPhoto;//头像
        private TextView
                mTvExpertName, //专家名称
                mTvHosName;//所属医院
    }
}
