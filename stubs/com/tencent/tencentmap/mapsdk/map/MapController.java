/*
 * Forwards zoom, camera moves and listener settings to the wrapped map Z, converting GeoPoint
 * microdegrees to LatLng degrees (39900000 becomes 39.9).
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.a.Z;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;

/** Stand-in for Tencent's raster map SDK (MapController): moves the stand-in map and sets its listeners; not the SDK. */
public class MapController {
    private final Z map;

    MapController(Z map) {
        this.map = map;
    }

    public void setZoom(int zoom) {
        map.setZoom(zoom);
    }

    public void setCenter(GeoPoint point) {
        map.moveTo(toLatLng(point), false);
    }

    public void animateTo(GeoPoint point) {
        map.moveTo(toLatLng(point), true);
    }

    public void setOnMarkerClickListener(OnMarkerPressListener listener) {
        map.markerListener = listener;
    }

    public void setOnInforWindowClickListener(OnInforWindowClickListener listener) {
        map.windowListener = listener;
    }

    public void setOnMapHitListener(OnMapHitListener listener) {
        map.hitListener = listener;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        map.cameraListener = listener;
    }

    private static LatLng toLatLng(GeoPoint point) {
        return new LatLng(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
    }
}
