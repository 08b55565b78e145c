/*
 * Keeps a queue of Animation objects and plays them one after another on a view. Each time one
 * ends, the head of the list is removed and started; when the list is empty, a completion call is
 * made instead. The static helpers either clear the queue or forward a zoom request to a lazily
 * created at_2.
 */
package com.tencent.mapsdk.a;

import android.view.animation.Animation;

import java.util.LinkedList;

/**
 * Animation listener which can handle animation sequences
 */

final class D implements Animation.AnimationListener
{
    /**
     * A raw LinkedList, so removed entries are cast to Animation. Entries are taken from the head,
     * so they play in insertion order.
     */
    LinkedList a_4;
    B a;
    at_2 a_5;

    /**
     * Create a new instance of an empty animation queue
     */
    D(B owner)
    {
        this.a = owner;
        this.a_4 = new LinkedList();
        this.a_5 = null;
    }

    static void access$3600(D queue)
    {
        queue.a_4.clear();
    }

    static void access$4100(D queue, int focusX, int focusY, int target, boolean zoomIn)
    {
        if (!zoomIn)
        {
            // Created on the first request and reused for every later zoom.
            if (queue.a_5 == null)
                queue.a_5 = new at_2(queue.a.a_4.a_7.a_4);

            queue.a_5.a(target, focusX, focusY);
        }
        else
        {
            if (queue.a_5 == null)
                queue.a_5 = new at_2(queue.a.a_4.a_7.a_4);

            queue.a_5.a(target, focusX, focusY);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        Z view = this.a.a_4.a_7.a_4;

        // Removing the head before starting it means each queued animation plays once.
        if (this.a_4.size() == 0)
            this.a.a_4.a_8.a();
        else
            view.startAnimation((Animation) this.a_4.remove());
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

}
