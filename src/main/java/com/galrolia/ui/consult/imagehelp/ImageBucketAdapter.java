/*
 * Adapter showing each ImageBucket as a row with its name, its image count followed by 张, and its
 * first image as a center-cropped cover.
 */
package com.galrolia.ui.consult.imagehelp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrolia.R;

import java.io.File;
import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageBucket> dataList;

    public ImageBucketAdapter(Context mContext, List<ImageBucket> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; name, count and cover are rebound every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageBucket bucket = dataList.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.bucket_image);
        ((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
        ((TextView) convertView.findViewById(R.id.bucket_count)).setText(bucket.count + "张");
        // Buckets built by AlbumHelper always hold at least one image; the check still keeps
        // get(0) from throwing on an empty list.
        if (!bucket.imageList.isEmpty()) {
            Glide.with(mContext).load(new File(bucket.imageList.get(0).imagePath)).centerCrop().into(cover);
        }
        return convertView;
    }
}
