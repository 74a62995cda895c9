/*
 * Loads every image known to the MediaStore, groups them by bucket id into ImageBucket objects,
 * and caches the list in a lazily created singleton; init supplies the context and drops the
 * cache, and must run before the first getImagesBucketList call.
 */
package com.galrolia.ui.consult.imagehelp;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumHelper {

    private static AlbumHelper instance;
    private Context context;
    private List<ImageBucket> bucketList;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        bucketList = null;
    }

    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            buildImagesBucketList();
        }
        return bucketList;
    }

    private void buildImagesBucketList() {
        // LinkedHashMap keeps buckets in the order their first image came from the cursor, e.g.
        // rows A/x, B/y, A/z give A [x, z] count 2, then B [y] count 1.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null);
        // A null cursor leaves an empty bucket list rather than null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // The name comes from the first row of that bucket; count rises once per row,
                    // so it always equals imageList size.
                    bucket.bucketName = cursor.getString(1);
                    bucket.imageList = new ArrayList<>();
                    buckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = cursor.getString(2);
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        bucketList = new ArrayList<>(buckets.values());
    }
}
