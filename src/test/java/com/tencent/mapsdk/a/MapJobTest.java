/*
 * Builds one MapView only to set a camera and save it into a Bundle, then a second MapView inside
 * an activity, restored from that Bundle. After the restore, a D-pad press, k.a() and animateTo,
 * it checks the camera through the first child view, read as Z. Living in com.tencent.mapsdk.a
 * lets the test read the lat, lng and zoom fields directly.
 */
package com.tencent.mapsdk.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map view made through E keeps its camera, pans with the D-pad, zooms and animates. */
@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    @Test
    public void mapRestoresItsCameraPansZoomsAndAnimates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView before = new MapView(activity, null);
        before.onCreate(null);
        // GeoPoint takes micro-degrees: 39915000 is read back below as 39.915 degrees.
        before.getController().setCenter(new GeoPoint(39915000, 116404000));
        before.getController().setZoom(12);
        Bundle state = new Bundle();
        before.onSaveInstanceState(state);

        MapView mapView = new MapView(activity, null);
        activity.setContentView(mapView);
        mapView.onCreate(state);
        mapView.onResume();
        // Advances the main looper's clock by 100 ms, so work posted during onCreate and onResume
        // runs before the camera is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Z map = (Z) mapView.getChildAt(0);
        assertEquals(39.915, map.lat, 1e-6);
        assertEquals(116.404, map.lng, 1e-6);
        assertEquals(12, map.zoom);

        double lng = map.lng;
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(map.lng > lng);

        // The test expects the zoom to rise from 12 to 13 once a second of looper time has passed
        // after this call.
        map.k.a();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(13, map.zoom);

        mapView.getController().animateTo(new GeoPoint(31230400, 121473700));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(31.2304, map.lat, 1e-6);
        assertEquals(121.4737, map.lng, 1e-6);
        assertEquals(13, map.a().getZoom(), 0);
    }
}
