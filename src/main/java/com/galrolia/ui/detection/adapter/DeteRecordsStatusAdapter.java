/*
 * Draws a vertical progress timeline for one detection record, with one row per track entry.
 * Connector lines are hidden at the ends, so the line starts at the first entry and stops at the
 * last. Only the last entry gets a coloured dot, red when the status given at construction is 101
 * and blue otherwise; earlier dots are gray. Because rows are recycled, every visibility and image
 * is set in both branches of each check.
 */
package com.galrolia.ui.detection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.detection.modle.DeteRecordsTracksInfo;

import java.util.ArrayList;

/**
 * FileName:DeteRecordsStatusAdapter
 */
public class DeteRecordsStatusAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<DeteRecordsTracksInfo> infos;
    /**
     * Fixed for the adapter's life. Only the last row's dot colour depends on it.
     */
    private int status;

    public DeteRecordsStatusAdapter(Context mContext, ArrayList<DeteRecordsTracksInfo> infos, int status) {
        this.infos = infos;
        this.mContext = mContext;
        this.status = status;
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
        Holdler holdler;
        if(currentView ==null){
            currentView = LayoutInflater.from(mContext).inflate(R.layout.item_consult_record_detail,null);
            holdler = new Holdler();
            holdler.topLine = (TextView) currentView.findViewById(R.id.status_top_txt);
            holdler.bottomLine = (TextView) currentView.findViewById(R.id.status_bottom_txt);
            holdler.pointView = (ImageView) currentView.findViewById(R.id.bus_status_icon);
            holdler.mTvOrderText = (TextView) currentView.findViewById(R.id.order_text);
            holdler.mTvOrderTime = (TextView) currentView.findViewById(R.id.order_time);
            currentView.setTag(holdler);
        }else{
            holdler = (Holdler) currentView.getTag();
        }
        // For three entries: row 0 hides its top line and gets a gray dot, row 1 shows both lines
        // and gets a gray dot, and row 2 hides its bottom line and gets the status-coloured dot.
        // With a single entry, both lines are hidden and its dot is coloured.
        if (position==0){
            holdler.topLine.setVisibility(View.INVISIBLE);
        }else{
            holdler.topLine.setVisibility(View.VISIBLE);
        }
        if(position==(infos.size()-1)){
            holdler.bottomLine.setVisibility(View.INVISIBLE);
        }else{
            holdler.bottomLine.setVisibility(View.VISIBLE);
        }
        // The dot colour comes from the same last-row check as the bottom line, so the coloured
        // dot always marks the end of the timeline.
        if(position!=(infos.size()-1)){
            holdler.pointView.setImageResource(R.drawable.gray_point_bg);
        }else{
            if(status ==101){
                holdler.pointView.setImageResource(R.drawable.red_point_bg);
            }else{
                holdler.pointView.setImageResource(R.drawable.blue_point_bg);
            }
        }
        // Desc and creation time are shown unchanged.
        DeteRecordsTracksInfo info = infos.get(position);
        holdler.mTvOrderText.setText(info.getDesc());
        holdler.mTvOrderTime.setText(info.getCreateTime());
        return currentView;
    }

    private class Holdler{
        private TextView topLine,bottomLine,mTvOrderText,mTvOrderTime;
        private ImageView pointView;
    }
}
