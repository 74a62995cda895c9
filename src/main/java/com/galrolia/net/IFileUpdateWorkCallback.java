/*
 * Upload callback reporting a parsed Response or an error code and message, plus start and
 * progress.
 */
package com.galrolia.net;

public interface IFileUpdateWorkCallback {

    void onSuccess(Response response);

    void onFailure(int code, String msg);

    void onStart();

    void onLoading(long total, long current, boolean isUploading);

}
