/*
 * ImageView subclass that declares only the XML-inflation constructor and adds no behaviour of its
 * own.
 */
package com.galrolia.view.attachview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AttachPhotoView extends ImageView {

    public AttachPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
