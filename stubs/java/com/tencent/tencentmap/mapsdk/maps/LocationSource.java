package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

/**
 * Stand-in for the Tencent map SDK's location source (the map SDK is not served here): the map
 * activates it while its my-location layer is on and hears fixes through the listener.
 */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
