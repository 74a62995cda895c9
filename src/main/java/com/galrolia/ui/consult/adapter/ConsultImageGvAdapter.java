/*
 * Feeds a grid of photos attached to a consultation, followed by one extra add cell at the end. A
 * photo cell shows either a server image loaded by Glide or a local file decoded by
 * PhotoCheckHelp. It adds an animated loading overlay while the upload is pending or running, a
 * fail icon if the upload failed, and a cancel area whose taps go to the ListViewClickHelp with
 * the cell position. The caller owns the list and each PhotoInfo's upload status, and refreshes
 * the grid when they change.
 */
package com.galrolia.ui.consult.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.ui.consult.imagehelp.PhotoCheckHelp;
import com.galrolia.ui.consult.imagehelp.PhotoInfo;
import com.galrolia.view.listview.ListViewClickHelp;

import java.io.IOException;
import java.util.ArrayList;

public class ConsultImageGvAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotoInfo> infos;
    private ListViewClickHelp help;

    public ConsultImageGvAdapter(Context mContext, ArrayList<PhotoInfo> infos, ListViewClickHelp help) {
        this.mContext = mContext;
        this.infos = infos;
        this.help = help;
    }

    @Override
    public int getCount() {
        // One more than the photo count, for the add cell; with an empty list the grid shows only
        // that cell, at position 0.
        return infos.size() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holdler holdler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consult_image_gv, null);
            holdler = new Holdler();
            holdler.mIvCheckedImage = (ImageView) convertView.findViewById(R.id.checked_image);
            holdler.mIvImgLoading = (ImageView) convertView.findViewById(R.id.img_loading);
            holdler.mLlCancle = (LinearLayout) convertView.findViewById(R.id.cancle_ll);
            convertView.setTag(holdler);
        } else {
            holdler = (Holdler) convertView.getTag();
        }

        // A position equal to the list size is the add cell. It shows the add icon and hides the
        // cancel area and loading overlay it may carry over from a recycled photo cell.
        if (position == infos.size()) {
            holdler.mIvCheckedImage.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.add_image_icon));
            holdler.mLlCancle.setVisibility(View.GONE);
            holdler.mIvImgLoading.setVisibility(View.GONE);
        } else {
            PhotoInfo photoInfo = infos.get(position);
            holdler.mLlCancle.setVisibility(View.VISIBLE);

            // RES_CLIENT photos are loaded from getUrlPath through Glide with all disk caching on,
            // and never show the loading overlay.
            if (photoInfo.getResIndex() == PhotoInfo.RES_CLIENT) {
                GlideHelp.getInstance().downLoadImage(photoInfo.getUrlPath(), DiskCacheStrategy.ALL, holdler.mIvCheckedImage);
                holdler.mIvImgLoading.setVisibility(View.GONE);
            } else {
                // Other photos are local files; a failed upload shows the fail icon instead of the
                // picture.
                if (photoInfo.getUpdateStatus() == PhotoInfo.UPDATE_STATUS_FAIL) {
                    holdler.mIvCheckedImage.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.update_image_fail_icon));
                } else {
                    try {
                        if (photoInfo.getPath() != null) {
                            // revitionImageSize takes the file path and may throw IOException,
                            // which is handled below.
                            Bitmap bitmap = PhotoCheckHelp.revitionImageSize(photoInfo.getPath());
                            holdler.mIvCheckedImage.setImageBitmap(bitmap);
                        }
                    } catch (IOException e) {
                        // On a decode error the cell is cleared, so a recycled cell shows no
                        // earlier photo.
                        e.printStackTrace();
                        holdler.mIvCheckedImage.setImageBitmap(null);
                    }
                }

                // The overlay runs while the status is nomal, start or updating; any other status,
                // such as fail, hides it. The background is cast to AnimationDrawable, so the
                // overlay view needs an animation list as its background.
                if (photoInfo.getUpdateStatus() == PhotoInfo.UPDATE_STATUS_UPDATING || photoInfo.getUpdateStatus() == PhotoInfo.UPDATE_STATUS_NOMAL || photoInfo.getUpdateStatus() == PhotoInfo.UPDATE_STATUS_START) {
                    holdler.mIvImgLoading.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) holdler.mIvImgLoading.getBackground();
                    animationDrawable.start();
                } else {
                    holdler.mIvImgLoading.setVisibility(View.GONE);
                }
            }

            // Set on every bind, so a recycled cell reports its current position; the add cell
            // gets no new listener, but its cancel area is hidden.
            holdler.mLlCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    help.onItemChildViewClick(view, position);
                }
            });
        }


        // When the list holds PhotoCheckHelp.max photos, the add cell sits at position max and is
        // hidden, so no more can be picked. Any other cell shows its image, also when recycled.
        if (position == PhotoCheckHelp.max) {
            holdler.mLlCancle.setVisibility(View.GONE);
            holdler.mIvCheckedImage.setVisibility(View.GONE);
        } else {
            holdler.mIvCheckedImage.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class Holdler {
        private ImageView mIvCheckedImage;
        private ImageView mIvImgLoading;
        private LinearLayout mLlCancle;
    }
}
