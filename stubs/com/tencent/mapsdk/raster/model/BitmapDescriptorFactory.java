package com.tencent.mapsdk.raster.model;

/** Stand-in for Tencent's raster map SDK (BitmapDescriptorFactory); not the SDK. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
