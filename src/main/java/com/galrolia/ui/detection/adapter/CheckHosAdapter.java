/*
 * Feeds an expandable hospital picker whose groups are regions and whose children are hospitals in
 * each region. Group rows show the region name and an open or closed icon. The icon is chosen from
 * the model's isChecked flag rather than the list's expanded argument, so the caller must keep
 * that flag in step with expansion. Child rows only show a hospital name. Clicks are not handled
 * here but by whoever owns the list. As with the other adapters, items and ids are not exposed, so
 * everything is resolved through positions into infos.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.detection.modle.HosListInfo;

import java.util.ArrayList;

/**
 * FileName:CheckHosAdapter
 * Description:选择医院的适配器
 */
public class CheckHosAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    /**
     * Held by reference. The caller's edits show after notifyDataSetChanged.
     */
    private ArrayList<HosListInfo> infos;

    public CheckHosAdapter(Context mContext, ArrayList<HosListInfo> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each region's getHospitalList must be non-null, or counting children fails.
        return infos.get(i).getHospitalList().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int position, boolean b, View currentView, ViewGroup viewGroup) {
        GroupHoldler groupHoldler;
        if(currentView ==null){
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_check_hos_group,null);
            groupHoldler = new GroupHoldler();
            groupHoldler.mTvRegionText = (TextView) currentView.findViewById(R.id.region_text);
            groupHoldler.mIvGroupIcon = (ImageView)currentView.findViewById(R.id.group_icon);
            currentView.setTag(groupHoldler);
        }else{
            groupHoldler = (GroupHoldler) currentView.getTag();
        }
        groupHoldler.mTvRegionText.setText(infos.get(position).getName());
        // Both branches set an image, so a recycled row never keeps the previous region's icon.
        if(infos.get(position).isChecked()){
            groupHoldler.mIvGroupIcon.setImageResource(R.drawable.group_status_open);
        }else{
            groupHoldler.mIvGroupIcon.setImageResource(R.drawable.group_status_close);
        }
        return currentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View currentView, ViewGroup viewGroup) {
        ChildHoldler childHoldler;
        if(currentView ==null){
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_check_hos_child,null);
            childHoldler = new ChildHoldler();
            childHoldler.mTvHospitalName = (TextView) currentView.findViewById(R.id.hospital_name);
            // The grey text colour is set once when the row is created, and recycled rows keep it,
            // so binding only has to change the text.
            childHoldler.mTvHospitalName.setTextColor(ContextCompat.getColor(mContext,R.color.gray_66));
            currentView.setTag(childHoldler);
        }else{
            childHoldler = (ChildHoldler) currentView.getTag();
        }
        // Reads the hospital by group and child position. Both indexes must still be valid in
        // infos when the list asks for the view.
        childHoldler.mTvHospitalName.setText(infos.get(groupPosition).getHospitalList().get(childPosition).getName());
        return currentView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    private class GroupHoldler{
        private TextView mTvRegionText;
        private ImageView mIvGroupIcon;
    }

    private class ChildHoldler{
        private TextView mTvHospitalName;
    }
}
