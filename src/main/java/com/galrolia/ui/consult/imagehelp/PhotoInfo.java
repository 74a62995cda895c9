/*
 * Describes one photo that comes from either a local path or a URL, together with its upload
 * status and an optional Bitmap. The constructor chosen sets the source. The path constructor
 * fixes resIndex to RES_SDCARD, while the URL constructor takes resIndex from the caller.
 */
package com.galrolia.ui.consult.imagehelp;

import android.graphics.Bitmap;

/** 
 * @ClassName: PhotoInfo 
 * @Description:图片信息 来源与sdcard 或者服务器 
 */
public class PhotoInfo {
    /**
     * Source codes kept in resIndex; only RES_SDCARD is set implicitly, by the path constructor.
     */
    public static final int RES_SDCARD = 1;
    public static final int RES_CLIENT = 2;

    public static final int UPDATE_STATUS_NOMAL = 0; // 普通状态，无上传需求
    public static final int UPDATE_STATUS_START = 1; // 准备上传
    public static final int UPDATE_STATUS_UPDATING = 2; // 上传中
    public static final int UPDATE_STATUS_SUCCESS = 3; // 上传成功
    public static final int UPDATE_STATUS_FAIL = 4; // 上传失败

    private String path;
    private String urlPath;
    private int updateStatus;
    /**
     * Null until setBitMap is called; nothing here loads it from path or urlPath.
     */
    private Bitmap bitMap;
    private int resIndex;

    public PhotoInfo(String path, int updateStatus) {
        super();
        this.path = path;
        resIndex = RES_SDCARD;
        this.updateStatus = updateStatus;
    }

    /**
     * path stays null here, so code that reads getPath on URL-based photos gets null.
     */
    public PhotoInfo(String urlPath, int updateStatus, int resIndex) {
        super();
        this.urlPath = urlPath;
        this.resIndex = resIndex;
        this.updateStatus = updateStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    public int getResIndex() {
        return resIndex;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

}
