package com.tencent.mapsdk.raster.model;

/** Stand-in for Tencent's raster map SDK (CameraPosition): the map's centre and zoom; not the SDK. */
public class CameraPosition {
    private final LatLng target;
    private final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
