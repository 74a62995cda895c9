/*
 * Static helpers for the app's version code and name, external storage state and path, saving a
 * bitmap as a PNG on the card, and turning a gender code into display text.
 */
package com.galrolia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class Constant {

    public static int getVersionCode(Context context) {
        try {
            // Gives 0 instead of throwing when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Gives an empty string instead of throwing when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean hasSdcard() {
        // True only for exactly MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRealFilePath(Context context, Uri uri) {
        return uri.getPath();
    }

    /**
     * 保存到SD卡的tuoens目录，失败返回null
     */
    public static File saveBitmapToFile(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(getSDPath() + "/tuoens");
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws and the method returns null.
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static String genderToText(int gender) {
        // A code of 1 gives 男, 2 gives 女, and anything else, including 0, gives 未知.
        if (gender == 1) {
            return "男";
        } else if (gender == 2) {
            return "女";
        }
        return "未知";
    }
}
