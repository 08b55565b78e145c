/*
 * Static helpers for the map screens: turning latitude and longitude into GeoPoint, cutting
 * coordinates to six decimals, formatting geofences and locations as text, and checking external
 * storage.
 */
package com.gp.jupai.common.util;

import android.location.Location;
import android.os.Environment;

import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.GeoPoint;

public class Utils {

    public static GeoPoint of(TencentLocation location) {
        // GeoPoint takes whole numbers, so each degree value is scaled by a million and cast to
        // int. For example, 39.9087 becomes 39908700; any digits past the sixth decimal are
        // dropped.
        return new GeoPoint((int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6));
    }

    public static GeoPoint of(double lat, double lng) {
        return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
    }

    public static double fmt(double d) {
        // The long cast drops digits toward zero, so 1.23456789 gives 1.234567 and -1.23456789
        // gives -1.234567. Nothing is rounded.
        return ((long) (d * 1E6)) / 1E6;
    }

    public static String toString(TencentGeofence geofence) {
        return geofence.getTag() + " " + geofence.getLatitude() + ","
                + geofence.getLongitude();
    }

    public static String toString(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }

    public static boolean hasSdcard() {
        // Any state other than MEDIA_MOUNTED, read-only mounting included, gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
