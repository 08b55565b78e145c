/*
 * Wraps the map view made by E in a FrameLayout and passes lifecycle calls to E, with onPause and
 * onStop both calling h_3; one MapController is created lazily.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.mapsdk.a.E;
import com.tencent.mapsdk.a.Z;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

/**
 * Stand-in for Tencent's raster map SDK (MapView): holds the map view made through com.tencent.mapsdk.a.E and
 * passes the lifecycle to E; not the SDK.
 */
public class MapView extends FrameLayout {
    private final E delegate = new E();
    private MapController controller;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        delegate.a(getContext());
        addView(delegate.a(LayoutInflater.from(getContext()), savedInstanceState));
    }

    /** Saves the camera for onCreate. */
    public void onSaveInstanceState(Bundle outState) {
        delegate.a(outState);
    }

    public void onResume() {
        delegate.g_2();
    }

    public void onPause() {
        delegate.h_3();
    }

    public void onStop() {
        delegate.h_3();
    }

    public void onDestroy() {
        delegate.i_3();
    }

    public MapController getController() {
        if (controller == null)
            controller = new MapController(map());
        return controller;
    }

    public Marker addMarker(MarkerOptions options) {
        return map().addMarker(options);
    }

    public void removeOverlay(Marker marker) {
        marker.remove();
    }

    public void refreshMap() {
        map().invalidate();
    }

    private Z map() {
        return (Z) delegate.a_4();
    }
}
