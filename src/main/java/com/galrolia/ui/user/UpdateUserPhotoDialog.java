/*
 * Shows the doctor's current avatar, loaded through GlideHelp from the stored PHOTO_URL, and lets
 * the user choose a new one. The title-bar image registers this dialog and its photo view with
 * MainActivity, then opens PhotoCheckDialog. editImageView shows a given bitmap in a given view
 * and keeps it. editPhotoUpdateResultUrl submits a given URL as the photo_url field of a
 * DoctorUpdateRequest. On success the URL is saved and exposed, together with the bitmap and a
 * success flag, through the getters.
 */
package com.galrolia.ui.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrolia.R;
import com.galrolia.net.NetWorkCallBackWraper;
import com.galrolia.net.Response;
import com.galrolia.net.glidehelp.GlideHelp;
import com.galrolia.net.request.user.DoctorUpdateRequest;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.FullScreenDialog;
import com.galrolia.utils.LogUtil;
import com.galrolia.view.attachview.AttachPhotoView;

import java.util.ArrayList;

/**
 * 医生修改头像
 */

public class UpdateUserPhotoDialog extends FullScreenDialog {
    private Context mContext;
    private AttachPhotoView userPhoto;
    private PhotoCheckDialog photoCheckDialog;
    private Bitmap resultBitmap;
    private String photoUrl;
    /**
     * Set only when the server accepts the new photo URL.
     */
    private boolean isUpdateSuccess;

    public UpdateUserPhotoDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_user_photo);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getResources().getString(R.string.title_update_user_photo));
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.user_photo_set);
        rightImage.setOnClickListener(setUserPhotoListener);

        userPhoto = (AttachPhotoView) findViewById(R.id.user_photo);
        photoUrl = getStringFromSp("PHOTO_URL");
        // The same default drawable is passed for both fallback images, so a missing or failed URL
        // shows the default avatar.
        GlideHelp.getInstance().downLoadImage(photoUrl, DiskCacheStrategy.ALL,
                R.drawable.user_photo_nomal, R.drawable.user_photo_nomal, userPhoto);
    }

    /***
     * 设置头像点击事件
     */
    private View.OnClickListener setUserPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view and dialog are registered only when the context is MainActivity; otherwise
            // the mismatch is just logged, and the picker below still opens.
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).updateView(userPhoto);
                ((MainActivity) mContext).updateFullSceenDialog(UpdateUserPhotoDialog.this);
                ((MainActivity) mContext).setStoreType("nick");
            } else {
                LogUtil.i("mContext 不是MianActivity实例");
            }
            photoCheckDialog = new PhotoCheckDialog(mContext);
            photoCheckDialog.show();
        }
    };

    @Override
    public void editImageView(Bitmap bitmap, View view) {
        super.editImageView(bitmap, view);
        // A null view is ignored and the bitmap is not kept; any other view is assumed to be an
        // ImageView.
        if (view != null) {
            resultBitmap = bitmap;
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    public void editPhotoUpdateResultUrl(final String url) {
        super.editPhotoUpdateResultUrl(url);
        // The server request starts as soon as the URL arrives; the picked bitmap is already shown
        // regardless of its outcome.
        doUpdate(url);
    }

    /**
     * 提交修改数据
     */
    private void doUpdate(final String url) {
        // The two lists are parallel, so the key at index i pairs with the value at index i; here
        // there is one pair.
        ArrayList<String> dataItemKey = new ArrayList<String>();
        ArrayList<String> dataItemValue = new ArrayList<String>();
        dataItemKey.add("photo_url");
        dataItemValue.add(url);

        DoctorUpdateRequest request = new DoctorUpdateRequest(getStringFromSp("AUTH_TOKEN"),
                dataItemKey, dataItemValue);
        dispatchNetWork(request, true, "正在提交数据，请稍候", new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The URL and flag are set before dismiss, so a dismiss listener on the caller
                // sees the new values.
                saveToSp("PHOTO_URL", url);
                photoUrl = url;
                isUpdateSuccess = true;
                dismiss();
            }

            @Override
            public void onFail(int code, String errorDes) {
                // On failure the dialog stays open and the stored PHOTO_URL is left unchanged.
                showToast(errorDes);
            }
        });
    }

    @Override
    public void requestPermissionsResult(int requestCode) {
        super.requestPermissionsResult(requestCode);

        // After a permission grant, the matching picker action is resumed: storage opens the album
        // and camera opens the camera. The grant is ignored if no picker was opened.
        if (photoCheckDialog != null) {
            switch (requestCode) {
                case MainActivity.REQUEST_WRITE_EXTERNAL_STORAGE:
                    photoCheckDialog.checkFromAlbum();
                    break;
                case MainActivity.REQUEST_CAMERA:
                    photoCheckDialog.camera();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * May hold a bitmap even when the upload failed, because editImageView stores it independently
     * of doUpdate.
     */
    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public boolean isUpdateSuccess() {
        return isUpdateSuccess;
    }

    /**
     * Before a successful update, this holds the URL read from preferences in initView.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }
}
