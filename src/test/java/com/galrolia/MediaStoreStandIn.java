/*
 * An in-memory content provider that stands in for the image media store and keeps its image rows
 * in a list. insert adds a row and gives it an id, a bucket id and, unless one is given, a bucket
 * name, all taken from the parent directory of the row's DATA path. query returns every row for
 * the collection URI, or only the row whose id ends the URI. A scan-file call inserts the given
 * path and hands back the new row's URI, and openFile finds a row's file by its id.
 */
package com.galrolia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Stands in for the phone's media store: image rows with their file, bucket id and name, as the store derives them from the path. */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Index i holds the row whose _ID is i + 1. Rows are only appended and delete removes nothing,
     * so that mapping always holds.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the puts below do not reach the caller's values.
        ContentValues row = new ContentValues(values);
        // The row must carry a DATA path that has a parent directory. Without one, dir is null and
        // the bucket line below throws.
        File dir = new File(row.getAsString(MediaStore.Images.Media.DATA)).getParentFile();
        // The id is the list size after this add, so the first insert gets 1.
        row.put(MediaStore.Images.Media._ID, rows.size() + 1);
        // The bucket id is the hash of the lower-cased parent path, as a string. For example,
        // DCIM/Camera/a1.png and a2.png share one bucket.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
        // A bucket name given by the caller is kept. Otherwise the directory's own name is used,
        // such as "Camera".
        if (!row.containsKey(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        }
        rows.add(row);
        // The appended id equals the size just reached, which is this row's _ID.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor's columns are exactly the projection, which must not be null because its
        // length is read below.
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            // The collection URI matches every row. Any other URI is matched by comparing its
            // trailing id with the row's _ID.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == row.getAsLong(MediaStore.Images.Media._ID)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row does not have comes back as null.
                    values[i] = row.get(projection[i]);
                }
                c.addRow(values);
            }
        }
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Only the scan-file method does anything; any other method gets an empty bundle.
        if (MediaStore.SCAN_FILE_CALL.equals(method)) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, arg);
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Id 1 is index 0. An id past the list size throws IndexOutOfBoundsException rather than
        // FileNotFoundException.
        String path = rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Images.Media.DATA);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as a PNG, whatever the row holds.
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 0 and leaves the list as it is, which keeps the id-to-index mapping intact.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
