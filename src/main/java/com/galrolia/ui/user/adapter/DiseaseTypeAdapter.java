/*
 * Feeds a list widget with one row per DoctorLabelInfo, each row showing a checked or unchecked
 * icon plus title, description and flag texts. getCount sizes the list from the backing ArrayList.
 * getView inflates a row only when no recycled view is passed in, and caches the row's child views
 * in a Holdler stored as the view's tag.
 */
package com.galrolia.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrolia.R;
import com.galrolia.ui.user.model.DoctorLabelInfo;

import java.util.ArrayList;

public class DiseaseTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored by reference, so the caller's later edits to this list, such as toggling a checked
     * flag, reach the rows the next time getView runs.
     */
    private ArrayList<DoctorLabelInfo> infos;

    public DiseaseTypeAdapter(Context mContext, ArrayList<DoctorLabelInfo> infos) {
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
        // A null view means no row is available for reuse, so the layout is inflated and looked up
        // once; otherwise the cached Holdler skips every findViewById call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_disease_type, null);
            mHoldler = new Holdler();

            mHoldler.mIvCheckedStatus = (ImageView) view.findViewById(R.id.checked_status);
            mHoldler.mTvDiseaseType = (TextView) view.findViewById(R.id.disease_type);
            mHoldler.mTvDiseaseChild = (TextView) view.findViewById(R.id.disease_child);
            mHoldler.mTvLabelFlag = (TextView) view.findViewById(R.id.label_flag);
            view.setTag(mHoldler);

        } else {
            mHoldler = (Holdler) view.getTag();
        }

        DoctorLabelInfo info = infos.get(position);

        // Both branches set an image because a recycled view still carries the icon of the row it
        // showed before, and setting only one case would leave a stale tick.
        if (info.isChecked()) {
            mHoldler.mIvCheckedStatus.setImageResource(R.drawable.checked_icon);
        } else {
            mHoldler.mIvCheckedStatus.setImageResource(R.drawable.no_checked_icon);
        }

        mHoldler.mTvDiseaseType.setText(info.getTitle());
        mHoldler.mTvDiseaseChild.setText(info.getDesc());
        mHoldler.mTvLabelFlag.setText(info.getFlag());

        return view;
    }

    private class Holdler {
        private ImageView mIvCheckedStatus;
        private TextView mTvDiseaseType;
        private TextView mTvDiseaseChild;
        private TextView mTvLabelFlag;
    }

}
