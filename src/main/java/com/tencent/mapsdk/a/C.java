/*
 * Forwards camera updates to the owning B, and runs timed updates through an animation object
 * posted to the main looper. a(q, int) stops any running animation, sets fields on the object held
 * in B.a_4, then builds and posts a new animation. r() drops it afterwards.
 */
package com.tencent.mapsdk.a;

import android.os.Handler;
import android.os.Looper;

final class C implements w
{
    private B a;

    private ao a_4;

    C(B keyHandler)
    {
        this.a = keyHandler;
        a_4 = null;
    }

    @Override
    public final void a(q cameraUpdate)
    {
        // If either field equals Long.MIN_VALUE, the update is first passed through
        // this.a.a_4.a.b, and that result is applied instead.
        if (cameraUpdate.a != Long.MIN_VALUE && cameraUpdate.b != Long.MIN_VALUE)
            this.a.a(cameraUpdate);
        else
        {
            q cu_ll = this.a.a_4.a.b(cameraUpdate);
            this.a.a(cu_ll);
        }

    }

    final void a(q cameraUpdate, int duration)
    {
        this.a.a_4.a_10.a_4 = true;
        this.a.a_4.a.b_4 = cameraUpdate.a_4();
        // Stops the previous animation, if any, before the reference is replaced.
        this.c_7();
        // Raises the first constructor argument to at least 500: a duration of 200 gives 500,
        // while 800 stays 800. The raw duration is passed as well.
        int minDuration = duration >= 500 ? duration : 500;
        this.a_4 = new ao(minDuration, this.a.a_4.a.a_5, cameraUpdate, duration, this);
        // start the animation on the main looper
        a animation = this.a_4;
        // The Handler is created, and a_5 reset to 0, only on the first start of this animation
        // object.
        if (!animation.a_4)
        {
            animation.a = new Handler(Looper.getMainLooper());
            animation.a_4 = true;
            animation.a_5 = 0;
        }
        animation.a.post(animation.a_6);
    }

    final void c_7()
    {
        if (this.a_4 != null)
        {
            this.a_4.c();
        }
    }

    @Override
    public final void r()
    {
        // Forgets the finished animation so c_7 does not stop it again, and clears the flag that
        // a(q, int) set.
        this.a_4 = null;
        if (this.a.a_4.a_10 != null)
            this.a.a_4.a_10.a_4 = false;
    }

}
