/*
 * Shows the details of a detection application as an expandable list: hospitals as groups, each
 * with its applied items as children. The group row reuses the same hospital-name layout as the
 * item-selection adapter. Child rows show the item's name, creation time and price. The price is
 * converted from an integer amount in hundredths into a two-decimal yuan string. The adapter is
 * display-only: it sets no listeners, and items and ids are not exposed, so rows are found purely
 * by position.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.detection.modle.DeteApplyRecordsHosInfo;
import com.galrolia.ui.detection.modle.DeteApplyRecordsItemInfo;
import com.galrolia.utils.DataUtils;

import java.util.ArrayList;

/**
 * FileName:DeteRecordsDetailAdapter
 * Description:检测申请记录的详情适配器
 */
public class DeteRecordsDetailAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    /**
     * The caller's list is held by reference, and every group needs a non-null getItemList.
     */
    private ArrayList<DeteApplyRecordsHosInfo> infos;

    public DeteRecordsDetailAdapter(Context mContext, ArrayList<DeteApplyRecordsHosInfo> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return infos.get(i).getItemList().size();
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
        if(currentView==null){
            // Same group layout and hospital_name view as the item-selection list, so both screens
            // render hospital headers the same way.
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_appy_item_group,null);
            groupHoldler = new GroupHoldler();
            groupHoldler.mTvHospitalName = (TextView) currentView.findViewById(R.id.hospital_name);
            currentView.setTag(groupHoldler);
        }else{
            groupHoldler = (GroupHoldler) currentView.getTag();
        }
        groupHoldler.mTvHospitalName.setText(infos.get(position).getName());
        return currentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View currentView, ViewGroup viewGroup) {
        ChildHoldler childHoldler;
        // New rows look up their four child views once and keep them in the tag; reused rows skip
        // the lookups.
        if(currentView ==null){
            currentView=  LayoutInflater.from(mContext).inflate(R.layout.item_dete_records_detail_child,null);
            childHoldler = new ChildHoldler();
            childHoldler.mTvItemPrice = (TextView) currentView.findViewById(R.id.item_price);
            childHoldler.mTvItemName = (TextView) currentView.findViewById(R.id.item_name);
            childHoldler.mTvCreateTime = (TextView) currentView.findViewById(R.id.create_time);
            childHoldler.mTvGotoRecord = (TextView) currentView.findViewById(R.id.goto_record);
            currentView.setTag(childHoldler);
        }else{
            childHoldler=  (ChildHoldler) currentView.getTag();
        }
        DeteApplyRecordsItemInfo info = infos.get(groupPosition).getItemList().get(childPosition);
        // The price is divided by 100.00 in floating point and formatted with the pattern "0.00".
        // For example, 12345 gives 123.45 and the row reads ￥123.45, while 5 gives 0.05.
        childHoldler.mTvItemPrice.setText("￥"+DataUtils.doFormat(info.getPrice()/100.00,"0.00"));
        childHoldler.mTvItemName.setText(info.getName());
        // The creation time is shown exactly as the model supplies it, with no formatting here.
        childHoldler.mTvCreateTime.setText(info.getCreateTime());
        return currentView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class GroupHoldler{
        private TextView mTvHospitalName;
    }
    private class ChildHoldler{
        private TextView mTvItemPrice,mTvItemName,mTvCreateTime,mTvGotoRecord;
    }
}
