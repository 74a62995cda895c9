/*
 * Upload callback base that drops progress events; subclasses handle the rest.
 */
package com.galrolia.net;

public abstract class FileUpdateWordCallBackWraper implements IFileUpdateWorkCallback {

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}
}
