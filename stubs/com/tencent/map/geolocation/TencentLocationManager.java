package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent's location API (TencentLocationManager); not the SDK. A request is answered once, on
 * the main looper, with the newest last-known fix of the device's GPS and network providers, or with error 1
 * and no location when the device has none.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context app;
    private final LocationManager device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> waiting = new ArrayList<>();

    private TencentLocationManager(Context context) {
        app = context;
        device = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // one per application (a test host makes a new application for each test)
        if (instance == null || instance.app != context.getApplicationContext())
            instance = new TencentLocationManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Answers once, from the device's last-known GPS or network fix, and returns nothing; the SDK
     * returns an error code, keeps sending fixes until removeUpdates, and reports provider status
     * through onStatusUpdate, which this stub never calls.
     */
    public void requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        waiting.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!waiting.remove(listener))
                    return;
                Location fix = newest(lastKnown(LocationManager.GPS_PROVIDER), lastKnown(LocationManager.NETWORK_PROVIDER));
                if (fix != null)
                    listener.onLocationChanged(new TencentLocation(fix), 0, "OK");
                else
                    listener.onLocationChanged(null, 1, "no location fix on the device");
            }
        });
    }

    public void removeUpdates(TencentLocationListener listener) {
        waiting.remove(listener);
    }

    private Location lastKnown(String provider) {
        try {
            return device == null ? null : device.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Location newest(Location a, Location b) {
        if (a == null || b == null)
            return a != null ? a : b;
        return a.getTime() >= b.getTime() ? a : b;
    }
}
