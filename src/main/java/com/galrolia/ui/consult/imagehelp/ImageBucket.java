/*
 * Data for one album: its name, its image entries and a count that starts at zero.
 */
package com.galrolia.ui.consult.imagehelp;

import java.util.List;

/** 
 * @ClassName: ImageBucket 
 * @Description:相簿
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
