package com.tencent.mapsdk.a;

/**
 * Stand-in for Tencent's raster map SDK (internal type ao): an animated camera move; not the SDK.
 * Each frame hands the callback a camera update part way from the map's camera at the start to the
 * update's target and zoom; at the end it calls the callback's r().
 */
final class ao extends a {
    private final w b;
    private final q c;
    private final double d;
    private final double e;
    private final float f;

    /** requestedDuration is what the caller asked for; duration (at least that) is what runs. */
    ao(int duration, Z view, q cameraUpdate, int requestedDuration, w callback) {
        super(duration);
        b = callback;
        c = cameraUpdate;
        d = view.lat * 1E6;
        e = view.lng * 1E6;
        f = view.zoom;
    }

    @Override
    void a(float t) {
        long lat = c.a == Long.MIN_VALUE ? Long.MIN_VALUE : Math.round(d + (c.a - d) * t);
        long lng = c.b == Long.MIN_VALUE ? Long.MIN_VALUE : Math.round(e + (c.b - e) * t);
        b.a(new q(lat, lng, Float.isNaN(c.c) ? Float.NaN : f + (c.c - f) * t));
    }

    @Override
    void b() {
        b.r();
    }
}
