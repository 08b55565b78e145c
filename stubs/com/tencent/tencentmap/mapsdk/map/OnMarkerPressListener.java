package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Marker;

/** Stand-in for Tencent's raster map SDK (OnMarkerPressListener): a tap on a marker; not the SDK. */
public interface OnMarkerPressListener {
    void onMarkerPressed(Marker marker);
}
