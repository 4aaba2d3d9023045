/*
 * Keeps the builder's switches and a multi-select limit that defaults to 1; only isEnableCamera
 * and getMaxSize read them back.
 */
package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal's function config (the gallery library is not served here): how many
 * photos one pick may return, and the switches the app sets.
 */
public class FunctionConfig {

    private final boolean enableCamera;
    private final boolean enableEdit;
    private final boolean enableRotate;
    private final int mutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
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
    public static class Builder {
        private boolean enableCamera;
        private boolean enableEdit;
        private boolean enableRotate;
        private int mutiSelectMaxSize = 1;

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            mutiSelectMaxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
