/*
 * Serializable album image entry with id, thumbnail and full paths, plus a selection flag that
 * starts false.
 */
package com.galrolia.ui.consult.imagehelp;

import java.io.Serializable;

/** 
 * @ClassName: ImageItem 
 * @Description: 相簿某一个图片
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
