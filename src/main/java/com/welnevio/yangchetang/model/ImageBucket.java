/*
 * Groups images of one album with its name, count and selection flag.
 */
package com.welnevio.yangchetang.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;

}
