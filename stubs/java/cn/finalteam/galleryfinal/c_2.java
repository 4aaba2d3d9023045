package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal's function config (the gallery library is not served here): how many
 * photos one pick may return, and the switches the app sets.
 */
public class c_2 {

    private final boolean enableCamera;
    private final boolean enableEdit;
    private final boolean enableRotate;
    private final int mutiSelectMaxSize;

    private c_2(a_2 builder) {
        enableCamera = builder.enableCamera;
        enableEdit = builder.enableEdit;
        enableRotate = builder.enableRotate;
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public int getMaxSize() {
        return mutiSelectMaxSize;
    }

    /** Builder. */
    public static class a_2 {
        private boolean enableCamera;
        private boolean enableEdit;
        private boolean enableRotate;
        private int mutiSelectMaxSize = 1;

        public a_2 setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public a_2 setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public a_2 setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public a_2 setMutiSelectMaxSize(int maxSize) {
            mutiSelectMaxSize = maxSize;
            return this;
        }

        public c_2 build() {
            return new c_2(this);
        }
    }
}
