package com.tencent.mapsdk.raster.model;

/** Stand-in for Tencent's raster map SDK (LatLng): a latitude/longitude pair in degrees; not the SDK. */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
