// Stand-in for the Google Maps SDK's Marker: a marker on the map, keeping what it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker (the SDK's constructor takes an internal delegate instead). */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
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

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
