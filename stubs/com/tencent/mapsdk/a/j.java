package com.tencent.mapsdk.a;

import com.tencent.mapsdk.raster.model.LatLng;

/** Stand-in for Tencent's raster map SDK (internal type j): makes camera updates; not the SDK. */
final class j {
    static q b(LatLng target, float zoom) {
        return new q(Math.round(target.getLatitude() * 1E6), Math.round(target.getLongitude() * 1E6), zoom);
    }
}
