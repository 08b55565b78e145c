/*
 * Wraps the Tencent location manager for one-shot fixes whose result lives in static fields, so
 * every instance sees the same last fix and the same started flag. start registers this instance
 * as the listener. onLocationChanged stores a good fix, unregisters, clears the flag and then runs
 * the stored callback once.
 */
package com.gp.jupai.ui.helper;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * One device fix shared by every instance. start() asks for a single fix and runs the callback
 * when it arrives, or with getLastLocation() still null when locating fails.
 */
public class LocationHelper implements TencentLocationListener {
    /**
     * Kept across requests: a failed request leaves any earlier fix in place rather than clearing
     * it.
     */
    private static TencentLocation sLastLocation;
    private static boolean sStarted;

    private TencentLocationManager mLocationManager;
    private Runnable mCallback;

    public LocationHelper(Context context) {
        mLocationManager = TencentLocationManager.getInstance(context);
    }

    public TencentLocation getLastLocation() {
        return sLastLocation;
    }

    public boolean isStarted() {
        return sStarted;
    }

    public void start(Runnable callback) {
        // While any instance has a request pending, the call returns without keeping callback, so
        // that callback never runs.
        if (sStarted) return;
        mCallback = callback;
        sStarted = true;
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(0); // coordinates only
        mLocationManager.requestLocationUpdates(request, this);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == 0) {
            sLastLocation = location;
        } else {
            Logger.e("定位失败:" + error + " " + reason);
        }
        mLocationManager.removeUpdates(this);
        // The flag and mCallback are cleared before the callback runs, so the callback may call
        // start again without its new callback being wiped.
        sStarted = false;
        Runnable callback = mCallback;
        mCallback = null;
        if (callback != null) callback.run();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
