package com.tencent.mapsdk.a;

import android.os.Handler;

/**
 * Stand-in for Tencent's raster map SDK (internal type a): an animation stepped every 16 ms on a Handler;
 * not the SDK. The starter sets a (the Handler), a_4 (running) and a_5 (elapsed ms) and posts a_6.
 */
abstract class a {
    Handler a;
    boolean a_4;
    int a_5;
    final Runnable a_6;
    private final int b;

    a(int duration) {
        b = duration;
        a_6 = new Runnable() {
            @Override
            public void run() {
                if (!a_4)
                    return;
                a_5 = Math.min(b, a_5 + 16);
                a(b > 0 ? (float) a_5 / b : 1f);
                if (a_5 < b) {
                    a.postDelayed(this, 16);
                } else {
                    a_4 = false;
                    b();
                }
            }
        };
    }

    /** One frame at the given fraction (0..1] of the duration. */
    abstract void a(float fraction);

    /** The last frame has run. */
    abstract void b();

    /** Stops without finishing. */
    final void c() {
        if (a != null)
            a.removeCallbacks(a_6);
        a_4 = false;
    }
}
