/*
 * A list adapter that renders one patient row per entry of a list it shares with its owner;
 * SearchPatientDialog passes in its infos list and changes it in place. Each row shows a circular
 * photo loaded through GlideHelp, along with the name, gender text, age, creation time, relation
 * type and a masked id suffix. Inflated views are reused through a holder kept in the view's tag.
 */
package com.galrolia.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.ui.patient.model.PatientInfo;
import com.galrolia.utils.Constant;

import java.util.ArrayList;

public class MyPatientAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PatientInfo> infos;

    /**
     * The caller's list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    public MyPatientAdapter(Context mContext, ArrayList<PatientInfo> infos) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holdler holdler;
        // A view is inflated once and its child lookups are cached in a Holdler tag. Recycled
        // views reuse that holder and have every field rewritten, so no data from an earlier row
        // remains.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_patient, null);
            holdler = new Holdler();
            holdler.mIvPatientPhoto = (ImageView) view.findViewById(R.id.list_left_image);
            holdler.mTvPatientName = (TextView) view.findViewById(R.id.patient_name);
            holdler.mTvPatientGender = (TextView) view.findViewById(R.id.patient_gender);
            holdler.mTvPatientAge = (TextView) view.findViewById(R.id.patient_age);
            holdler.mTvCreateTime = (TextView) view.findViewById(R.id.case_create_time);
            holdler.mTvRlation = (TextView) view.findViewById(R.id.is_relation);
            holdler.mTvRelationName = (TextView) view.findViewById(R.id.relation_name);

            view.setTag(holdler);
        } else {
            holdler = (Holdler) view.getTag();
        }

        PatientInfo info = infos.get(i);
        // The default avatar serves both as the placeholder while loading and as the image on
        // failure; disk caching uses DiskCacheStrategy.ALL.
        GlideHelp.getInstance().downLoadCircleImage(mContext, info.getPhotoUrl(),
                DiskCacheStrategy.ALL, R.drawable.user_photo_nomal, R.drawable.user_photo_nomal,
                holdler.mIvPatientPhoto);

        holdler.mTvPatientName.setText(info.getName());
        holdler.mTvPatientGender.setText(Constant.genderToText(info.getGender()));
        // Age is shown with the year unit appended; for example, 35 becomes "35岁".
        holdler.mTvPatientAge.setText(info.getAge() + "岁");
        holdler.mTvCreateTime.setText(info.getCreateTime());
        // The relation type is shown as its raw number.
        holdler.mTvRlation.setText(String.valueOf(info.getRspType()));
        // Only the id suffix is shown, after a fixed run of asterisks.
        holdler.mTvRelationName.setText("**************" + info.getIdSuffix());

        return view;
    }

    private class Holdler {
        private TextView mTvPatientName;
        private TextView mTvPatientGender;
        private TextView mTvPatientAge;
        private TextView mTvCreateTime;
        private TextView mTvRlation;
        private TextView mTvRelationName;
        private ImageView mIvPatientPhoto;
    }
}
