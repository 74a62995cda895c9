/*
 * Shows one text row per HospitalListInfo, using the entry's name as the row text. getView reuses
 * a recycled row when the list widget supplies one and reads the cached TextView from its Holdler
 * tag. As a result, findViewById runs only when a row is first inflated.
 */
package com.galrolia.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.user.model.HospitalListInfo;

import java.util.ArrayList;

public class HospitalListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HospitalListInfo> infos;

    public HospitalListAdapter(Context mContext, ArrayList<HospitalListInfo> infos) {
        this.mContext = mContext;
        this.infos = infos;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        Holdler mHoldler;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_base_textview, null);
            mHoldler = new Holdler();

            mHoldler.mTvHosName = (TextView) view.findViewById(R.id.ibt_text);
            view.setTag(mHoldler);

        } else {
            mHoldler = (Holdler) view.getTag();
        }

        // The text is set on every call, including for recycled rows, so a reused row never shows
        // a previous hospital's name; position must lie within 0 to getCount() - 1.
        mHoldler.mTvHosName.setText(infos.get(position).getName());

        return view;
    }

    private class Holdler {
        private TextView mTvHosName;
    }

}
