package com.tencent.mapsdk.a;

/**
 * Stand-in for Tencent's raster map SDK (internal type l): map-wide settings; not the SDK.
 * a: density scale of the map's pixels (set by E); b_4: panning allowed (D-pad and drags).
 */
final class l {
    static float a = 1.0f;
    static boolean b_4 = true;
}
