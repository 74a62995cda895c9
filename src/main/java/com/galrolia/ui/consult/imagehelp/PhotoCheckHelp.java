/*
 * Shared picture-selection state, the static drr list and its max of 20, plus a helper that
 * decodes an image scaled down by a power of two.
 */
package com.galrolia.ui.consult.imagehelp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoCheckHelp {

    public static List<PhotoInfo> drr = new ArrayList<>();
    public static int max = 20;

    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides, divided, are at most 1000, e.g. 4000x3000 gives 4,
        // decoding to 1000x750.
        while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
