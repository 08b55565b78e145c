package com.tencent.mapsdk.a;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Stand-in for Tencent's raster map SDK (internal type at_2): animates a zoom step of the map view about a
 * point and applies it when the animation ends, then reports the end to D; not the SDK. A step asked for while
 * one runs waits in D's queue.
 */
final class at_2 {
    private final Z a;
    private int b;

    at_2(Z view) {
        a = view;
    }

    void a(final int target, final int x, final int y) {
        final D queue = a.k.a_5;
        Animation running = a.getAnimation();
        boolean busy = running != null && !running.hasEnded();
        float scale = (float) Math.pow(2, target - (busy ? b : a.zoom));
        b = target;
        Animation step = new ScaleAnimation(1, scale, 1, scale, x, y);
        step.setDuration(250);
        step.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                a.zoomAbout(target, x, y);
                queue.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (busy)
            queue.a_4.add(step);
        else
            a.startAnimation(step);
    }
}
