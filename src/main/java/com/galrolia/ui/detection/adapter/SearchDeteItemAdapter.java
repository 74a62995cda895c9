/*
 * Shows SearchDeteItemInfo search results as rows with the item name, its category name and the
 * hospital name, reading the list it was given by reference.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.detection.modle.SearchDeteItemInfo;

import java.util.ArrayList;

public class SearchDeteItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the owner, which changes it and calls notifyDataSetChanged to refresh the rows.
     */
    private ArrayList<SearchDeteItemInfo> infos;

    public SearchDeteItemAdapter(Context context, ArrayList<SearchDeteItemInfo> infos) {
        this.mContext = context;
        this.infos = infos;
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
        // Inflates and looks up views only for a new row, and otherwise reuses the holder cached
        // in the recycled row's tag.
        Holdler holdler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_dete_item, null);
            holdler = new Holdler();
            holdler.mTvItemName = (TextView) convertView.findViewById(R.id.item_name);
            holdler.mTvItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
            holdler.mTvHosName = (TextView) convertView.findViewById(R.id.hos_name);
            convertView.setTag(holdler);
        } else {
            holdler = (Holdler) convertView.getTag();
        }

        SearchDeteItemInfo info = infos.get(position);
        holdler.mTvHosName.setText(info.getHospitalName());
        holdler.mTvItemName.setText(info.getName());
        // The description field shows the category name, since the record supplies no separate
        // description here.
        holdler.mTvItemDesc.setText(info.getCategoryName());
        return convertView;
    }

    /**
     * Cached text views of one result row.
     */
    private class Holdler {
        TextView mTvItemName, mTvItemDesc, mTvHosName;
    }
}
