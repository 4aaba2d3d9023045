package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/**
 * Stand-in for GalleryFinal's photo record (the gallery library is not served here): one picked
 * image file, with an id made from its path.
 */
public class PhotoInfo implements Serializable {

    private final int photoId;
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
        this.photoId = photoPath.hashCode() & 0x7fffffff;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
