/*
 * Exercises the map classes on the application Context with no activity. It covers keys and span
 * fitting through the k member of a bare Z, the density scale both entry paths of E store in the
 * static l.a, and the camera E saves into and restores from a Bundle. l.a and the display metrics
 * are shared by every test in the JVM, so the density test puts them back.
 */
package com.tencent.mapsdk.a;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.tencent.mapsdk.raster.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map internals the map view rests on: B's keys and zoom-to-span, E's density scale and saved camera. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dPadKeysPanTheirWayOtherKeysPassOn() {
        l.b_4 = true;
        Z map = new Z(context);
        // key, then the expected signs of the change in longitude and latitude
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_UP, 0, 1}, {KeyEvent.KEYCODE_DPAD_DOWN, 0, -1},
                {KeyEvent.KEYCODE_DPAD_LEFT, -1, 0}, {KeyEvent.KEYCODE_DPAD_RIGHT, 1, 0}};
        for (int[] key : keys) {
            double lat = map.lat, lng = map.lng;
            // Each row checks only the sign of the move, so the step size can change without
            // breaking it. A handled key-down returns true.
            assertTrue(map.k.onKey(map, key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
            assertEquals("lng after " + key[0], key[1], (int) Math.signum(map.lng - lng));
            assertEquals("lat after " + key[0], key[2], (int) Math.signum(map.lat - lat));
        }
        double lng = map.lng;
        // A key-up, even of a D-pad key, and any other key both return false and leave the
        // position where it was.
        assertFalse(map.k.onKey(map, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertFalse(map.k.onKey(map, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(lng, map.lng, 0);
    }

    @Test
    public void zoomToSpanFitsWidthToWidthAndHeightToHeight() {
        Z map = new Z(context);
        map.layout(0, 0, 300, 0);
        map.k.a(400, 200); // before the size is fully known: kept until then
        assertEquals(10, map.zoom);
        // Laying out to the full 300 by 600 applies the held 400 by 200 span with no further call.
        map.layout(0, 0, 300, 600);
        assertEquals(9, map.zoom); // wider than the tall view: one level out
        map.k.a(300, 600);
        assertEquals(9, map.zoom); // fits exactly
        map.k.a(30, 60);
        assertEquals(12, map.zoom); // a tenth of the view: three levels in
        // A span far too wide and a zero width both stop at Z.MIN_ZOOM instead of going past it or
        // failing.
        map.k.a(300000, 600);
        assertEquals(Z.MIN_ZOOM, map.zoom);
        map.k.a(0, 600);
        assertEquals(Z.MIN_ZOOM, map.zoom);
    }

    @Test
    public void densityScaleFollowsTheBucketOnBothPaths() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        float scale = l.a;
        // The values sit just either side of each bucket edge: 120 gives 0.5 but 121 already gives
        // 0.6, 160 stays 0.6 while 161 gives 0.87, and anything above 640 falls back to 0.9.
        int[] densities = {120, 121, 160, 161, 240, 320, 480, 640, 641};
        float[] scales = {0.5f, 0.6f, 0.6f, 0.87f, 0.87f, 1.0f, 1.5f, 1.8f, 0.9f};
        try {
            for (int i = 0; i < densities.length; i++) {
                metrics.densityDpi = densities[i];
                // Cleared before each path so a value left by the other path cannot satisfy the
                // assertion.
                l.a = 0;
                E view = new E();
                view.a(context);
                view.a(LayoutInflater.from(context), null);
                assertEquals("view path at " + densities[i], scales[i], l.a, 0);
                l.a = 0;
                // The second path runs on a fresh E that was never given a context.
                new E().a_4();
                assertEquals("map path at " + densities[i], scales[i], l.a, 0);
            }
        } finally {
            // Restored even on failure, since both are shared with every later test.
            metrics.densityDpi = dpi;
            l.a = scale;
        }
    }

    @Test
    public void savedCameraComesBackThroughTheBundle() {
        Bundle state = new Bundle();
        E saved = new E();
        saved.a(context);
        saved.a(state);
        assertFalse(state.containsKey("MapOptions")); // no map yet: nothing saved
        Z map = (Z) saved.a(LayoutInflater.from(context), null);
        // These coordinates and this zoom are what the restored view must report after the second
        // save.
        map.a(j.b(new LatLng(31.2304, 121.4737), 15));
        saved.a(state);
        // A fresh E, never given a context, restores from the Bundle passed to the inflating call.
        Z restored = (Z) new E().a(LayoutInflater.from(context), state);
        assertEquals(31.2304, restored.lat, 1e-6);
        assertEquals(121.4737, restored.lng, 1e-6);
        assertEquals(15, restored.zoom);
    }
}
