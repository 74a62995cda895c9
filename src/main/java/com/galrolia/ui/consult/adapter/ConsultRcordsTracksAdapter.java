/*
 * Draws a vertical timeline of consultation tracking entries, one row per
 * ConsultRecordsTracksInfo, showing its description and creation time. The connector lines and the
 * point icon depend on where the row sits in the list. The status passed to the constructor picks
 * the colour of the final point.
 */
package com.galrolia.ui.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.consult.model.ConsultRecordsTracksInfo;

import java.util.ArrayList;

/**
 * 会诊追踪
 */

public class ConsultRcordsTracksAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ConsultRecordsTracksInfo> infos;
    /**
     * Only compared with 101 in getView, to choose a red or blue last point; it is fixed for the
     * adapter's lifetime.
     */
    private int status;

    public ConsultRcordsTracksAdapter(Context mContext, ArrayList<ConsultRecordsTracksInfo> infos, int status) {
        this.mContext = mContext;
        this.infos = infos;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holdler holdler = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_consult_record_detail, null);
            holdler = new Holdler();

            holdler.topLine = (TextView) view.findViewById(R.id.status_top_txt);
            holdler.bottomLine = (TextView) view.findViewById(R.id.status_bottom_txt);
            holdler.pointView = (ImageView) view.findViewById(R.id.bus_status_icon);
            holdler.mTvOrderText = (TextView)view.findViewById(R.id.order_text);
            holdler.mTvOrderTime = (TextView) view.findViewById(R.id.order_time);
            view.setTag(holdler);
        } else {
            holdler = (Holdler) view.getTag();
        }

        // The first row hides its upper connector and the last row hides its lower one, using
        // INVISIBLE so the line keeps its space. With three entries, row 0 shows only the lower
        // line, row 1 shows both, and row 2 shows only the upper line; a single entry shows
        // neither.
        if (position == 0) {
            holdler.topLine.setVisibility(View.INVISIBLE);
        } else {
            holdler.topLine.setVisibility(View.VISIBLE);
        }
        if (position == infos.size() - 1) {
            holdler.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holdler.bottomLine.setVisibility(View.VISIBLE);
        }

        // Earlier entries get a gray point. Only the last entry is coloured: red when status is
        // 101 and blue otherwise.
        if (position != infos.size() - 1) {
            holdler.pointView.setImageResource(R.drawable.gray_point_bg);
        } else {
            if(status == 101){
                holdler.pointView.setImageResource(R.drawable.red_point_bg);
            }else{
                holdler.pointView.setImageResource(R.drawable.blue_point_bg);
            }

        }


        ConsultRecordsTracksInfo info = infos.get(position);
        holdler.mTvOrderText.setText(info.getDesc());
        holdler.mTvOrderTime.setText(info.getCreateTime());

        return view;
    }

    private class Holdler {
        private TextView topLine;
        private TextView bottomLine;
        private ImageView pointView;
        private TextView mTvOrderText;
        private TextView mTvOrderTime;
    }

}
