/*
 * Downloads an update package and hands it to the system installer. The constructor stores the
 * context, a choice of whether to show a progress dialog, and a map holding the "url" and
 * "version_name" keys. checkUpdate picks the target file and may show the dialog. It then starts
 * an xUtils download whose callbacks move the bar, and on success dismiss the dialog and install,
 * or on failure dismiss it and show a toast.
 */
package com.galrolia.ui.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import com.galrolia.App;
import com.galrolia.R;
import com.galrolia.net.TuoenRequestUtils;
import com.galrolia.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

/**
 * 下载新版本安装包并交给系统安装
 */
public class UpdateManager {

    private Context mContext;
    private boolean isShowProgress;
    /**
     * Read only for the keys "url" (download source) and "version_name" (part of the file name).
     */
    private HashMap<String, String> mHashMap;
    private Dialog progressDialog;
    private ProgressBar progressBar;

    public UpdateManager(Context context, boolean isShowProgress, HashMap<String, String> hashMap) {
        this.mContext = context;
        this.isShowProgress = isShowProgress;
        this.mHashMap = hashMap;
    }

    public void checkUpdate() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's cache
        // folder is used instead.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // A missing version_name gives the name update_null.apk, because string concatenation
        // writes null as text.
        File apkFile = new File(dir, "update_" + mHashMap.get("version_name") + ".apk");

        // Without the dialog, progressBar stays null, so onLoading skips every update.
        if (isShowProgress) {
            progressDialog = new Dialog(mContext, R.style.loading_dialog);
            progressDialog.setContentView(R.layout.dialog_update_progress);
            progressDialog.setCancelable(false);
            progressBar = (ProgressBar) progressDialog.findViewById(R.id.update_progress);
            progressDialog.show();
        }

        new HttpUtils(TuoenRequestUtils.RequestIndex.TIME_OUT).download(mHashMap.get("url"), apkFile.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The total > 0 check avoids dividing by zero when the length is unknown.
                // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 /
                // 2048 = 25.
                if (progressBar != null && total > 0) {
                    progressBar.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // progressDialog may be null here; cancleProgressDialog accepts null.
                ProgressDialog.cancleProgressDialog(progressDialog);
                installApk(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ProgressDialog.cancleProgressDialog(progressDialog);
                App.getInstance().showToast("下载失败，请稍后重试");
            }
        });
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
