package com.tencent.mapsdk.a;

import com.tencent.mapsdk.raster.model.LatLng;

/**
 * Stand-in for Tencent's raster map SDK (internal type q): a camera update; not the SDK.
 * a, b: target latitude and longitude in microdegrees (Long.MIN_VALUE = unset); c: zoom (NaN = unset).
 */
final class q {
    final long a;
    final long b;
    final float c;

    q(long latE6, long lngE6, float zoom) {
        a = latE6;
        b = lngE6;
        c = zoom;
    }

    /** The target, or null when it is unset. */
    LatLng a_4() {
        return a == Long.MIN_VALUE || b == Long.MIN_VALUE ? null : new LatLng(a / 1E6, b / 1E6);
    }
}
