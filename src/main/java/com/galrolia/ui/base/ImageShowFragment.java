/*
 * Shows one full-size image as a page inside ImageShowFragmentDialog's pager. A factory fills
 * either imageUrl or photoInfo together with resIndex, and initView picks the source by resIndex:
 * any value other than RES_SDCARD_IMAGE loads imageUrl through GlideHelp, while RES_SDCARD_IMAGE
 * reads photoInfo, whose image is either fetched through Glide or decoded from a local path.
 */
package com.galrolia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.ui.consult.imagehelp.PhotoCheckHelp;
import com.galrolia.ui.consult.imagehelp.PhotoInfo;
import com.galrolia.view.attachview.AttachPhotoView;

import java.io.IOException;

public class ImageShowFragment extends BaseFragment {
    private Context mContext;
    private String imageUrl;
    private int resIndex;
    private View parentView;
    private AttachPhotoView photoView;
    private PhotoInfo photoInfo;

    /**
     * Values are stored only in fields, not in an arguments Bundle. This form leaves photoInfo
     * null, so resIndex must not be RES_SDCARD_IMAGE.
     */
    public static ImageShowFragment getInstance(Context mContext, String imageUrl, int resIndex){
        ImageShowFragment fragment = new ImageShowFragment();
        fragment.imageUrl = imageUrl;
        fragment.mContext = mContext;
        fragment.resIndex = resIndex;
        return fragment;
    }

    /**
     * Leaves imageUrl null, so resIndex should be RES_SDCARD_IMAGE, the one value for which
     * initView reads photoInfo.
     */
    public static ImageShowFragment getInstance(Context mContext, PhotoInfo photoInfo, int resIndex){
        ImageShowFragment fragment = new ImageShowFragment();
        fragment.photoInfo = photoInfo;
        fragment.mContext = mContext;
        fragment.resIndex = resIndex;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_image_show, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        photoView = (AttachPhotoView) parentView.findViewById(R.id.photo_view);
        if(resIndex!=ImageShowFragmentDialog.RES_SDCARD_IMAGE) {
            GlideHelp.getInstance().downLoadImage(imageUrl, DiskCacheStrategy.ALL, photoView); //加载图片
        }else{
            // When the PhotoInfo's own resIndex is RES_CLIENT, its URL is loaded through Glide. For any
            // other value, PhotoCheckHelp reads its local file path.
            if(photoInfo.getResIndex()==PhotoInfo.RES_CLIENT){
                GlideHelp.getInstance().downLoadImage(photoInfo.getUrlPath(), DiskCacheStrategy.ALL, photoView);
            }else{
                try {
                    // PhotoCheckHelp.revitionImageSize decodes the file at photoInfo's path; on
                    // IOException the stack trace is printed and no bitmap is set.
                    photoView.setImageBitmap(PhotoCheckHelp.revitionImageSize(photoInfo.getPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
