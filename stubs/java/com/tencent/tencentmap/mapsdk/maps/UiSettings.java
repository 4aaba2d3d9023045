package com.tencent.tencentmap.mapsdk.maps;

/**
 * Stand-in for the Tencent map SDK's UI settings (the map SDK is not served here).
 */
public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int logoSize;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setLogoSize(int size) {
        logoSize = size;
    }
}
