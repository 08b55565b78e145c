package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;

/** Stand-in for Tencent's raster map SDK (OnMapHitListener): a tap on the map away from markers; not the SDK. */
public interface OnMapHitListener {
    void onMapClick(LatLng latLng);
}
