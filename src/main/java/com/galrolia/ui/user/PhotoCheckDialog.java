/*
 * Small dialog offering camera, album, view-image and delete-image actions for a picture. The
 * resIndex given at construction picks the behaviour. With RES_CASE_GV the camera and album
 * choices record checkedItem for the caller, and the album choice closes without starting
 * anything. With CONSULT_IMAGE_OPERATION the view and delete row is shown. Otherwise the dialog
 * checks the storage permission itself and starts the capture or pick activity through the hosting
 * MainActivity, whose request codes route the result back. After closing, callers read
 * getCheckedItem or isDeleteImage.
 */
package com.galrolia.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.galrolia.R;
import com.galrolia.ui.MainActivity;
import com.galrolia.ui.base.BaseDialog;
import com.galrolia.ui.base.ImageShowFragmentDialog;
import com.galrolia.utils.Constant;
import com.galrolia.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoCheckDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * resIndex value for which camera and album taps are reported through checkedItem.
	 */
	public static final int RES_CASE_GV = 1;

	/**
	 * resIndex value that reveals the view and delete row.
	 */
	public static final int CONSULT_IMAGE_OPERATION = 3;
	/**
	 * Values stored in checkedItem; it stays 0 when no such choice was made.
	 */
	public static final int CHECKED_CAMERA = 1;
	public static final int CHECKED_FROMALBUM = 2;

	private int checkedItem;
	private int resIndex;
	/**
	 * Passed through to ImageShowFragmentDialog; 0 when either shorter constructor is used.
	 */
	private int imageTypeIndex;
	
	private Context mContext;
	private LinearLayout mLlConsultImageOpera;

	public PhotoCheckDialog(Context context) {
		super(context, R.style.loading_dialog, true);
		mContext = context;
	}

	public PhotoCheckDialog(Context context, int resIndex) {
		super(context, R.style.loading_dialog, true);
		mContext = context;
		this.resIndex = resIndex;
	}
	
	/**
	 * @param context
	 * @param resIndex
	 * @param imageTypeIndex 图片类别
	 */
	public PhotoCheckDialog(Context context, int resIndex, int imageTypeIndex) {
		super(context, R.style.loading_dialog, true);
		mContext = context;
		this.resIndex = resIndex;
		this.imageTypeIndex = imageTypeIndex;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_check);

		initView();
	}

	private void initView() {
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.check_from_album).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
		findViewById(R.id.show_image).setOnClickListener(this);
		findViewById(R.id.delete_image).setOnClickListener(this);

		mLlConsultImageOpera = (LinearLayout) findViewById(R.id.consult_image_operation);
		
		// For other resIndex values the row keeps the visibility the layout declares.
		if (resIndex == CONSULT_IMAGE_OPERATION) {
			mLlConsultImageOpera.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Image opened by the show_image action; it must be set before that tap, otherwise the list
	 * handed to the viewer holds null.
	 */
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_image:
			// Read by the caller after dismiss; nothing in this class clears the flag once it is
			// set.
			isDeleteImage = true;
			dismiss();
			break;
		case R.id.camera:
			camera();
			break;
		case R.id.check_from_album:
			checkFromAlbum();
			break;
		case R.id.show_image:
			ArrayList<String> infos = new ArrayList<String>();
			infos.add(url);

			ImageShowFragmentDialog mShowDialog = ImageShowFragmentDialog
					.getInstance(mContext, infos, 0, imageTypeIndex);
			// The viewer needs a FragmentManager, so it appears only when the dialog was opened
			// from MainActivity.
			if (mContext instanceof MainActivity) {
				mShowDialog
						.show(((MainActivity) mContext).getSupportFragmentManager(), "");
			}
			break;

		default:
			break;
		}

		// Every branch ends here, so any tap, cancel included, closes the dialog.
		dismiss();
	}

	private boolean isDeleteImage;

	public boolean isDeleteImage() {
		return isDeleteImage;
	}

	public void camera() {
		// Without external storage the method returns before any other step, so checkedItem is not
		// set.
		if (!Constant.hasSdcard()) {
			showToast("未找到存储卡");
			return;
		}

		// For RES_CASE_GV the choice is recorded and the dialog closed, but the method still goes
		// on to prepare the file and start the camera below.
		if (resIndex == RES_CASE_GV) {
			checkedItem = CHECKED_CAMERA;
			dismiss();
		}

		// Fixed path under the storage root; any earlier capture there is deleted and an empty
		// file recreated so the camera writes into a fresh file.
		File outputImage = new File(
				Constant.getSDPath() + "/tuoens",
				"user_photo_uri.png");

		LogUtil.i("path  " + outputImage.getPath());
		try {
			outputImage.getParentFile().mkdirs();
			if (outputImage.exists()) {
				outputImage.delete();
			}
			outputImage.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without the write permission, it is requested under REQUEST_CAMERA and no camera is
		// started on this tap; the activity receives the grant result.
		if (ActivityCompat.checkSelfPermission(mContext,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//请求存储权限
			ActivityCompat.requestPermissions(((MainActivity) mContext),
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					MainActivity.REQUEST_CAMERA);
		} else {
			Uri imageUri = Uri.fromFile(outputImage);
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image into the file; the result reaches
			// MainActivity under CAMERA_REQUEST_CODE.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			((MainActivity) mContext).startActivityForResult(intentFromCapture,
					MainActivity.CAMERA_REQUEST_CODE);
		}

	}

	public void checkFromAlbum() {
		// Unlike camera(), this branch launches nothing and does not check storage.
		if (resIndex == RES_CASE_GV) {
			checkedItem = CHECKED_FROMALBUM;
			dismiss();
		} else {
			if (ActivityCompat.checkSelfPermission(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(((MainActivity) mContext),
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						MainActivity.REQUEST_WRITE_EXTERNAL_STORAGE);
			} else {
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				((MainActivity) mContext).startActivityForResult(
						intentFromGallery, MainActivity.ALBUM_REQUEST_CODE);
			}
		}

	}

	public int getCheckedItem() {
		return checkedItem;
	}
}
