package com.tencent.mapsdk.a;

import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.LatLng;

/**
 * Stand-in for Tencent's raster map SDK (internal type P): the engine that B works on; not the SDK. Its parts
 * read and move the camera of the map view Z.
 */
final class P {
    final Camera a;
    final Controls a_5;
    final Map a_7;
    final Settled a_8 = new Settled();
    final Size a_9;
    final Moving a_10 = new Moving();

    P(Z view) {
        a = new Camera(view);
        a_5 = new Controls(view);
        a_7 = new Map(view);
        a_9 = new Size(view);
    }

    /** Projection side: fills in camera updates and pans. b_4 is the target of the running camera animation. */
    static final class Camera {
        final Z a_5;
        LatLng b_4;

        Camera(Z view) {
            a_5 = view;
        }

        /** The update with an unset target filled in from the current centre. */
        q b(q u) {
            return new q(u.a != Long.MIN_VALUE ? u.a : Math.round(a_5.lat * 1E6),
                    u.b != Long.MIN_VALUE ? u.b : Math.round(a_5.lng * 1E6), u.c);
        }

        /** Moves the centre by the screen offset from -> to, in pixels at the given zoom. */
        void a(PointF from, PointF to, int zoom) {
            a_5.pan(to.x - from.x, to.y - from.y, zoom);
        }
    }

    /** Zoom controls; a_25.h() tells whether they are shown, t() redraws them after a zoom change. */
    static final class Controls {
        final Z a_25;

        Controls(Z view) {
            a_25 = view;
        }

        void t() {
            a_25.invalidate();
        }
    }

    static final class Map {
        final Z a_4;

        Map(Z view) {
            a_4 = view;
        }

        int e() {
            return a_4.zoom;
        }

        int a() {
            return Z.MAX_ZOOM;
        }

        int b() {
            return Z.MIN_ZOOM;
        }

        int c() {
            return a_4.getWidth();
        }

        int d() {
            return a_4.getHeight();
        }

        void a(int zoom) {
            a_4.zoom = zoom;
            a_4.invalidate();
        }

        void a(q cameraUpdate) {
            a_4.apply(cameraUpdate);
        }

        /** Redraws and tells the camera listener: still moving, or settled. */
        void a(boolean moving) {
            a_4.cameraChanged(moving);
        }
    }

    /** Called when the zoom animation queue has run out. */
    final class Settled {
        void a() {
            a_7.a(false);
        }
    }

    static final class Size {
        private final Z a;

        Size(Z view) {
            a = view;
        }

        int a_22(boolean width) {
            return width ? a.getWidth() : a.getHeight();
        }
    }

    /** a_4: a camera animation is running. */
    static final class Moving {
        boolean a_4;
    }
}
