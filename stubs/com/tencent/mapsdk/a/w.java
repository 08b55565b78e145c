package com.tencent.mapsdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;

/**
 * Stand-in for Tencent's raster map SDK (internal interface w): the map delegate calls that B, C, D, E
 * and the stand-in MapView use; not the SDK. C, E and the map view Z each override the calls they serve.
 */
public interface w {
    default void a(q cameraUpdate) { throw new UnsupportedOperationException(); }
    default void r() { throw new UnsupportedOperationException(); }
    default View a(LayoutInflater inflater, Bundle bundle) { throw new UnsupportedOperationException(); }
    default w a_4() { throw new UnsupportedOperationException(); }
    default void a(Activity activity, ac mapOptions) { throw new UnsupportedOperationException(); }
    default void a(Context context) { throw new UnsupportedOperationException(); }
    default void a(Bundle bundle) { throw new UnsupportedOperationException(); }
    default void g_2() { throw new UnsupportedOperationException(); }
    default void h_3() { throw new UnsupportedOperationException(); }
    default void i_3() { throw new UnsupportedOperationException(); }
    default void j_2() { throw new UnsupportedOperationException(); }
    default w b() { throw new UnsupportedOperationException(); }
    default void h(boolean enabled) { throw new UnsupportedOperationException(); }
    default void g(boolean enabled) { throw new UnsupportedOperationException(); }
    default void i(boolean enabled) { throw new UnsupportedOperationException(); }
    default void f(int style) { throw new UnsupportedOperationException(); }
    default void e(boolean enabled) { throw new UnsupportedOperationException(); }
    default View a_17() { throw new UnsupportedOperationException(); }
    default void n() { throw new UnsupportedOperationException(); }
    default void b_6() { throw new UnsupportedOperationException(); }
    default CameraPosition a() { throw new UnsupportedOperationException(); }
}
