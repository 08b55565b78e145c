package com.tencent.map.geolocation;

/** Stand-in for Tencent's location API (TencentGeofence): a tagged point; not the SDK. */
public class TencentGeofence {
    private final String tag;
    private final double latitude;
    private final double longitude;

    public TencentGeofence(String tag, double latitude, double longitude) {
        this.tag = tag;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTag() {
        return tag;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
