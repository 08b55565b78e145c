package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.Marker;

/** Stand-in for Tencent's raster map SDK (OnInforWindowClickListener): a tap on a shown info window; not the SDK. */
public interface OnInforWindowClickListener {
    void onInforWindowClick(Marker marker);
}
