/*
 * Shares a web page through ShareSDK to the platform named by platformName. The same url fills
 * both the title link and the page link.
 */
package com.galrolia.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareUtil {

    public static void share(String platformName, String title, String text, String imageUrl, String url, Context context) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        ShareSDK.getPlatform(platformName).share(sp);
    }
}
