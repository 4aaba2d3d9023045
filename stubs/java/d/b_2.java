package d;

import java.io.Serializable;

/**
 * Stand-in for GalleryFinal's photo record (the gallery library is not served here): one picked
 * image file, with an id made from its path.
 */
public class b_2 implements Serializable {

    private final int photoId;
    private final String photoPath;

    public b_2(String photoPath) {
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
