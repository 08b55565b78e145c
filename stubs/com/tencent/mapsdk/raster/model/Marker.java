package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.a.Z;

/** Stand-in for Tencent's raster map SDK (Marker): a point with icon and title on the stand-in map view; not the SDK. */
public class Marker {
    private final Z map;
    private LatLng position;
    private String title;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** Made by the map view Z. */
    public Marker(MarkerOptions options, Z map) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.invalidate();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.invalidate();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        map.invalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
