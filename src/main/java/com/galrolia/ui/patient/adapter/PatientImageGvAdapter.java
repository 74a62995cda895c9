/*
 * A grid adapter that shows one image per URL string in the list it is given. Each image is loaded
 * through GlideHelp into a single ImageView held by a reused holder.
 */
package com.galrolia.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.glidehelp.GlideHelp;

import java.util.ArrayList;

public class PatientImageGvAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> infos;

    /**
     * The list is kept by reference, so getCount always reflects the list's current size.
     */
    public PatientImageGvAdapter(Context mContext, ArrayList<String> infos) {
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
        // The image view lookup happens once per inflated view and is cached in the tag for
        // recycled views.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_image_gv, null);
            holdler = new Holdler();
            holdler.mIvCheckedImage = (ImageView) view.findViewById(R.id.image);

            view.setTag(holdler);
        } else {
            holdler = (Holdler) view.getTag();
        }

        // Each bind reloads the URL for this position with full disk caching, using the default
        // avatar as both the placeholder and the error image.
        GlideHelp.getInstance().downLoadImage(infos.get(i), DiskCacheStrategy.ALL,
                R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, holdler.mIvCheckedImage);

        return view;
    }

    private class Holdler {
        private ImageView mIvCheckedImage;
    }
}
