/*
 * Download callback receiving the xUtils file result or HTTP error, plus start, cancel and
 * progress events.
 */
package com.galrolia.net;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public interface IFileDownloadCallBack {
	void onSuccess(ResponseInfo<File> responseInfo);
	void onFailure(HttpException error, String msg);
	void onStart();
	void onCancelled();
	void onLoading(long total, long current, boolean isUploading);
}
