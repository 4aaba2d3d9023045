/*
 * Keeps the camera, markers, fix and listeners in fields and has refresh rewrite the attached
 * MapView's text after each change; the SDK instead draws tiles and markers on a rendered map.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent map SDK's map controller (the map SDK is not served here, and no map
 * is drawn): it keeps the camera, the markers and the my-location fix, runs the location source
 * while the my-location layer is on, calls the camera listener on each move, and has its
 * MapView show the state as text with the bubble the info window adapter makes.
 */
public class TencentMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);

        View getInfoWindowPressState(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private MapView mapView;
    private int mapType;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraPosition cameraPosition;
    private Marker infoWindowMarker;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    refresh();
                }
            };

    void attach(MapView view) {
        mapView = view;
        refresh();
    }

    /**
     * The type is kept, but refresh never reads it, so nothing on screen changes, whereas the SDK
     * switches the map's style.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(locationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinished(cameraPosition);
        }
        refresh();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.InfoWindowHost() {
            @Override
            public void showInfoWindow(Marker m) {
                infoWindowMarker = m;
                refresh();
            }
        });
        markers.add(marker);
        refresh();
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        refresh();
    }

    private void refresh() {
        if (mapView == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (cameraPosition != null && cameraPosition.target != null) {
            sb.append("center ").append(cameraPosition.target).append(" zoom ").append(cameraPosition.zoom);
        }
        if (myLocationEnabled && myLocation != null) {
            sb.append("\nme ").append(myLocation.getLatitude()).append(',').append(myLocation.getLongitude());
        }
        for (Marker m : markers) {
            sb.append("\n* ").append(m.getTitle() == null ? "" : m.getTitle());
        }
        View bubble = null;
        // With no adapter set, no bubble appears here, while the SDK falls back to a default
        // window showing the marker's title and snippet.
        if (infoWindowMarker != null && infoWindowAdapter != null) {
            bubble = infoWindowAdapter.getInfoWindow(infoWindowMarker);
            if (bubble == null) {
                bubble = infoWindowAdapter.getInfoContents(infoWindowMarker);
            }
        }
        mapView.show(sb.toString(), bubble);
    }
}
