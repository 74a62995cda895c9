/*
 * Loads remote images into ImageView widgets through Glide, from a shared singleton. Every
 * downLoadImage overload does nothing for a null url. If the url does not start with "http", it is
 * prefixed with HOST_RES_IMAGE so that server-relative paths resolve. The round and circle methods
 * log the url, build a transformation and pass it to the transforming overload. Each load is
 * started with the application instance rather than the caller's context.
 */
package com.galrolia.net.glidehelp;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galrolia.App;
import com.galrolia.net.TuoenRequestUtils;
import com.galrolia.utils.LogUtil;

public class GlideHelp {
    public static final int CENT_CROP = 1;

    public static final int NO_SCALE_TYPE = 0;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and never creates a
     * second instance.
     */
    private static GlideHelp instance = new GlideHelp();

    public static synchronized GlideHelp getInstance() {
        return instance;
    }

    /**
     * Context is used only to construct the transformation; the load itself still runs against the
     * App instance.
     */
    public void downLoadRoundImage(Context mContext, String url, DiskCacheStrategy diskType, int placeholderId, int errorId, ImageView intoView) {
        LogUtil.i("url: " + url);


        // Passes 15 as the second constructor argument of GlideRoundTransform; changing it changes
        // every round image that goes through this method.
        downLoadImage(url, diskType, new GlideRoundTransform(mContext, 15), placeholderId, errorId, intoView);
    }

    public void downLoadCircleImage(Context mContext, String url, DiskCacheStrategy diskType, int placeholderId, int errorId, ImageView intoView) {
        LogUtil.i("url: " + url);
        downLoadImage(url, diskType, new GlideCircleTransform(mContext), placeholderId, errorId, intoView);
    }

    /**
     * Leaves the view untouched when url is null, so neither the placeholder nor the error
     * drawable is shown in that case.
     */
    public void downLoadImage(String url, DiskCacheStrategy diskType, BitmapTransformation transformation, int placeholderId, int errorId, ImageView intoView) {

        if (url != null) {

            // 相对路径补全为服务器地址
            if (!url.startsWith("http")) {
                url = TuoenRequestUtils.RequestString.HOST_RES_IMAGE + url;
            }

            // Glide is given the application instance, so the request is not tied to the lifecycle
            // of the activity that owns intoView.
            Glide.with(App.getInstance())
                    .load(url)
                    .transform(transformation)
                    .crossFade()
                    .diskCacheStrategy(diskType)
                    .placeholder(placeholderId)
                    .error(errorId)
                    .crossFade()
                    .into(intoView);
        }
    }

    /**
     * Same flow as the transforming overload, but Glide's default handling is used in place of a
     * custom transformation.
     */
    public void downLoadImage(String url, DiskCacheStrategy diskType, int placeholderId, int errorId, ImageView intoView) {

        if (url != null) {

            if (!url.startsWith("http")) {
                url = TuoenRequestUtils.RequestString.HOST_RES_IMAGE + url;
            }

            Glide.with(App.getInstance())
                    .load(url)
                    .crossFade()
                    .diskCacheStrategy(diskType)
                    .placeholder(placeholderId)
                    .error(errorId)
                    .crossFade()
                    .into(intoView);
        }
    }

    /**
     * Shows no placeholder and no error drawable, so the view keeps its earlier content until the
     * load finishes.
     */
    public void downLoadImage(String url, DiskCacheStrategy diskType, ImageView intoView) {
        if (url != null) {

            if (!url.startsWith("http")) {
                url = TuoenRequestUtils.RequestString.HOST_RES_IMAGE + url;
            }
            Glide.with(App.getInstance())
                    .load(url)
                    .crossFade()
                    .diskCacheStrategy(diskType)
                    .crossFade()
                    .into(intoView);
        }
    }
}
