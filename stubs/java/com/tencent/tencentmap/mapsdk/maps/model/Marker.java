package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * Stand-in for the Tencent map SDK's marker (the map SDK is not served here): a place with a
 * title; showInfoWindow asks the map that holds it to show the marker's bubble.
 */
public class Marker {

    /** What the map does when a marker asks to show its bubble. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final InfoWindowHost host;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.host = host;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
