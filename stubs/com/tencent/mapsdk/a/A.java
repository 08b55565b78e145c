package com.tencent.mapsdk.a;

import android.util.Log;

/** Stand-in for Tencent's raster map SDK (internal type A): the map's log; not the SDK. */
final class A {
    static void c(String tag, String message) {
        Log.d(tag == null ? "map" : tag, message);
    }
}
