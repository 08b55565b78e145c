package com.tencent.map.geolocation;

import android.location.Location;

/** Stand-in for Tencent's location API (TencentLocation): a device fix; not the SDK. */
public class TencentLocation {
    private final Location fix;

    TencentLocation(Location fix) {
        this.fix = fix;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }
}
