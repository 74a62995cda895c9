/*
 * Re-encodes a bitmap as JPEG at falling quality to shrink its encoded size, then decodes those
 * bytes into a new bitmap of the same dimensions.
 */
package com.galrolia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * 压缩图片质量，直到不大于maxKb
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality falls in steps of 10 and stops at 10, so the result can still exceed maxKb. The
        // integer division truncates, so 1535 bytes counts as 1 KB.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
