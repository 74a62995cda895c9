/*
 * Feeds an expandable list whose groups are ItemListInfo entries and whose children are the
 * ApplyItemChildListInfo entries from each group's getItemList(). Group rows show the name and an
 * open or closed icon picked from the group's checked flag. Child rows show the name and a checked
 * or unchecked icon. Taps on a child's check-status area go to the ExpandableListViewClickHelp
 * with the group and child positions, so the owner changes the model and then calls
 * notifyDataSetChanged.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.detection.modle.ApplyItemChildListInfo;
import com.galrolia.ui.detection.modle.ItemListInfo;
import com.galrolia.view.listview.ExpandableListViewClickHelp;

import java.util.ArrayList;

public class ItemListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied: the owner appends to this same list after a network load and
     * then notifies, which is how rows appear.
     */
    private ArrayList<ItemListInfo> infos;
    /**
     * Receives clicks on a child's check area, from the listener set in getChildView.
     */
    private ExpandableListViewClickHelp help;

    public ItemListAdapter(Context context, ArrayList<ItemListInfo> infos, ExpandableListViewClickHelp help) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getItemList() must be non-null, because its size is read directly to size
        // the group.
        return infos.get(groupPosition).getItemList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The row layout is inflated only when no recycled view is supplied. The looked-up views
        // are cached in the tag so that a recycled row skips findViewById.
        GroupHoldler holdler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_hos_group, null);
            holdler = new GroupHoldler();
            holdler.mTvRegionText = (TextView) convertView.findViewById(R.id.region_text);
            holdler.mIvGroupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
            convertView.setTag(holdler);
        } else {
            holdler = (GroupHoldler) convertView.getTag();
        }
        holdler.mTvRegionText.setText(infos.get(groupPosition).getName());
        // The icon follows the model's checked flag rather than isExpanded. The owning dialog's
        // group click listener keeps that flag in step with expansion.
        if (infos.get(groupPosition).isChecked()) {
            holdler.mIvGroupIcon.setImageResource(R.drawable.group_status_open);
        } else {
            holdler.mIvGroupIcon.setImageResource(R.drawable.group_status_close);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHoldler holdler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_disease_child, null);
            holdler = new ChildHoldler();
            holdler.mTvItemName = (TextView) convertView.findViewById(R.id.disease_name);
            holdler.mIvCheckStatusIcon = (ImageView) convertView.findViewById(R.id.check_status_icon);
            holdler.mLlCheckStatus = (LinearLayout) convertView.findViewById(R.id.check_status_ll);
            convertView.setTag(holdler);
        } else {
            holdler = (ChildHoldler) convertView.getTag();
        }

        // Every bind rereads the model, so a recycled row shows this child's name and check state,
        // not the previous occupant's.
        ApplyItemChildListInfo childInfo = infos.get(groupPosition).getItemList().get(childPosition);
        holdler.mTvItemName.setText(childInfo.getName());
        if (childInfo.isChecked()) {
            holdler.mIvCheckStatusIcon.setImageResource(R.drawable.checked_icon);
        } else {
            holdler.mIvCheckStatusIcon.setImageResource(R.drawable.no_checked_icon);
        }

        // A fresh listener is set on every bind so the captured positions match the row shown now.
        // A recycled row would otherwise report the positions it was first bound with.
        holdler.mLlCheckStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver child taps to its
        // OnChildClickListener, which the dialogs use to open item details.
        return true;
    }

    /**
     * Views of one group row, cached in the row's tag.
     */
    private class GroupHoldler {
        TextView mTvRegionText;
        ImageView mIvGroupIcon;
    }

    /**
     * Views of one child row. mLlCheckStatus is the tap target that is reported to the click
     * helper.
     */
    private class ChildHoldler {
        TextView mTvItemName;
        ImageView mIvCheckStatusIcon;
        LinearLayout mLlCheckStatus;
    }
}
