/*
 * Feeds an expandable list whose groups are hospitals and whose children are the detection items
 * chosen under each one. Group rows show the hospital name, and child rows show the item name plus
 * a delete text. A tap on that text is forwarded to the ExpandableListViewClickHelp with both
 * positions, so the owner decides what to remove. getGroup and getChild return null and all ids
 * are 0 without stable ids, so the list relies only on positions from infos.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.detection.modle.ApplyItemChildListInfo;
import com.galrolia.ui.detection.modle.ApplyItemListInfo;
import com.galrolia.view.listview.ExpandableListViewClickHelp;

import java.util.ArrayList;

/**
 * FileName:ApplyItemListAdapter
 * Description:检测项目的适配器
 */
public class ApplyItemListAdapter extends BaseExpandableListAdapter{
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied; after the caller edits it,
     * notifyDataSetChanged is needed for the rows to match.
     */
    private ArrayList<ApplyItemListInfo> infos;
    private ExpandableListViewClickHelp help;

    public ApplyItemListAdapter(Context mContext, ArrayList<ApplyItemListInfo> infos, ExpandableListViewClickHelp help) {
        this.mContext = mContext;
        this.infos = infos;
        this.help = help;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Requires every group's getItemList to be non-null, since its size is read directly.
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
            // Inflated without a parent, so the row layout's own layout params are not applied
            // from the list.
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_appy_item_group,null);
            groupHoldler = new GroupHoldler();
            groupHoldler.mTvHospitalName = (TextView) currentView.findViewById(R.id.hospital_name);
            currentView.setTag(groupHoldler);
        }else{
            // Recycled rows carry their holder in the tag, which saves the findViewById lookups on
            // each bind.
            groupHoldler = (GroupHoldler) currentView.getTag();
        }
        groupHoldler.mTvHospitalName.setText(infos.get(position).getName());
        return currentView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View currentView, ViewGroup viewGroup) {
        ChildHoldler childHoldler;
        if(currentView ==null){
            currentView =  LayoutInflater.from(mContext).inflate(R.layout.item_apply_item_child,null);
            childHoldler = new ChildHoldler();
            childHoldler.mTvDeleteText = (TextView) currentView.findViewById(R.id.delete_text);
            childHoldler.mTvItemName = (TextView) currentView.findViewById(R.id.item_name);
            currentView.setTag(childHoldler);
        }else{
            childHoldler = (ChildHoldler) currentView.getTag();
        }
        ApplyItemChildListInfo listInfo = infos.get(groupPosition).getItemList().get(childPosition);
        childHoldler.mTvItemName.setText(listInfo.getName());
        // The listener is replaced on every bind so that a recycled row reports the positions it
        // now shows rather than those it was first created for.
        childHoldler.mTvDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view,groupPosition,childPosition);
            }
        });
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
        private TextView mTvItemName, mTvDeleteText;
    }
}
