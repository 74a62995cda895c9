/*
 * Backs an expandable list of disease types, each group holding a sub-list of diseases that can be
 * checked. Group rows show an open or closed icon from the type's checked flag, and child rows
 * show a checked or unchecked icon. Taps on a child row go to the ExpandableListViewClickHelp with
 * the group and child positions, leaving the caller to change the flags and refresh the list.
 */
package com.galrolia.ui.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.consult.model.DiseaseChildInfo;
import com.galrolia.ui.consult.model.DiseaseTypeInfo;
import com.galrolia.view.listview.ExpandableListViewClickHelp;

import java.util.ArrayList;

/**
 * 选择疾病类型的onExpandableListview
 */

public class ChooseDiseaseAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Receives child row taps; the adapter never changes checked state itself.
     */
    private ExpandableListViewClickHelp help;

    private ArrayList<DiseaseTypeInfo> infos;

    public ChooseDiseaseAdapter(Context mContext, ExpandableListViewClickHelp help, ArrayList<DiseaseTypeInfo> infos) {
        this.mContext = mContext;
        this.help = help;
        this.infos = infos;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int position) {
        // Each type's sub-list must be non-null; an empty one gives a group with no children.
        return infos.get(position).getSubList().size();
    }

    @Override
    public Object getGroup(int position) {
        return infos.get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return infos.get(groupPosition).getSubList().get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child gets id 0, which is why hasStableIds returns false.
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
    public View getGroupView(int position, boolean b, View view, ViewGroup viewGroup) {
        GroupHoldler holdler = null;
        if (view == null) {
            // Group rows are inflated without a parent, and their views are cached in a
            // GroupHoldler kept in the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_disease_group, null);
            holdler = new GroupHoldler();

            holdler.mRlGroup = (RelativeLayout) view.findViewById(R.id.disease_group_rl);
            holdler.mTvTypeName = (TextView) view.findViewById(R.id.disease_type_name);
            holdler.mIvGroupIcon = (ImageView) view.findViewById(R.id.disease_group_icon);
            view.setTag(holdler);
        } else {
            holdler = (GroupHoldler) view.getTag();
        }


        DiseaseTypeInfo diseaseTypeInfo = infos.get(position);
        holdler.mTvTypeName.setText(diseaseTypeInfo.getName());
        // The icon follows the type's checked flag, not the list's own expanded state, so it
        // matches expansion only if the caller updates that flag.
        if (diseaseTypeInfo.isChecked()) {
            holdler.mIvGroupIcon.setImageResource(R.drawable.group_status_open);
        } else {
            holdler.mIvGroupIcon.setImageResource(R.drawable.group_status_close);
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildHoldler holdler = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_disease_child, null);
            holdler = new ChildHoldler();

            holdler.mRlDisease = (RelativeLayout) view.findViewById(R.id.disease_rl);
            holdler.mTvDiseaseName = (TextView) view.findViewById(R.id.disease_name);
            holdler.mIvCheckStatus = (ImageView) view.findViewById(R.id.check_status_icon);

            view.setTag(holdler);
        } else {
            holdler = (ChildHoldler) view.getTag();
        }

        // The listener is set on every bind, not only at inflation, because a recycled row must
        // report the positions it now shows. For example, a row built for group 0 child 2 and
        // reused for group 1 child 0 reports (1, 0).
        holdler.mRlDisease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, groupPosition, childPosition);
            }
        });

        DiseaseChildInfo diseaseChildInfo = infos.get(groupPosition).getSubList().get(childPosition);
        holdler.mTvDiseaseName.setText(diseaseChildInfo.getName());
        // Both branches set an image, so a recycled row never keeps the previous child's icon.
        if (diseaseChildInfo.isChecked()) {
            holdler.mIvCheckStatus.setImageResource(R.drawable.checked_icon);
        } else {
            holdler.mIvCheckStatus.setImageResource(R.drawable.no_checked_icon);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children report as not selectable; child taps reach the caller only through the row
        // listener set in getChildView.
        return false;
    }

    private class GroupHoldler {
        private TextView mTvTypeName;
        private RelativeLayout mRlGroup;
        private View bottomLine;
        private ImageView mIvGroupIcon;
    }

    private class ChildHoldler {
        private TextView mTvDiseaseName;
        private ImageView mIvCheckStatus;
        private RelativeLayout mRlDisease;
    }
}
