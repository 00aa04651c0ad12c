/*
 * Describes one picture by id, thumbnail and source paths, plus a selection flag. It is
 * Serializable so it can go into an Intent or Bundle.
 */
package com.welnevio.yangchetang.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = -7188270558443739436L;
    public String thumbnailPath;
    public String sourcePath;
    public String imageId;
    public boolean isSelected = false;

}
