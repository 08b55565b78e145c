/*
 * Creates and hands out a Z, and saves and restores its options through a Bundle. A static Context
 * must be set before the first Z is built. It comes from a(Activity, ac), a(Context) or the
 * inflater, and building the Z also stores a density-dependent value in l.a. a(LayoutInflater,
 * Bundle) applies saved options to the Z, and a(Bundle) writes them back with the current camera
 * position. Lifecycle calls are forwarded only once a Z exists.
 */
package com.tencent.mapsdk.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;

public final class E implements w
{
    private w a_5;
    private ac a_4;
    /**
     * Static and volatile, so every instance and thread sees the context set last. It always holds
     * an application context, not an Activity.
     */
    public static volatile Context a;

    @Override
    public final View a(LayoutInflater inflater, Bundle bundle)
    {
        // Only the first call builds the Z; later calls reuse it and skip the density step.
        if (this.a_5 == null)
        {
            // The inflater's context is used only when no context was set before.
            if (a == null && inflater != null)
                a = inflater.getContext().getApplicationContext();

            if (a == null)
                throw new NullPointerException("Context 为 null 请在地图调用之前 使用 MapsInitializer.initialize(Context paramContext) 来设置Context");
            // set density scale according to device density
            DisplayMetrics displayMetrics = a.getResources().getDisplayMetrics();
            int densityDpi = displayMetrics.densityDpi;
            // Ranges are checked in ascending order. For example, 280 dpi fails the 240 test,
            // passes the 320 test and gets 1.0, while anything above 640 gets 0.9.
            if (densityDpi <= 120)
            {
                l.a = 0.5f;
            }
            else if (densityDpi <= 160)
            {
                l.a = 0.6f;
            }
            else if (densityDpi <= 240)
            {
                l.a = 0.87f;
            }
            else if (densityDpi <= 320)
            {
                l.a = 1.0f;
            }
            else if (densityDpi <= 480)
            {
                l.a = 1.5f;
            }
            else if (densityDpi <= 640)
            {
                l.a = 1.8f;
            }
            else
            {
                l.a = 0.9f;
            }


            a_5 = new Z(a);

        }

        // Options passed to a(Activity, ac) win; the Bundle is read only when none exist.
        if (this.a_4 == null && bundle != null)
        {
            a_4 = bundle.getParcelable("MapOptions");
        }
        // apply the saved options to the map
        if (this.a_4 != null && this.a_5 != null)
        {
            CameraPosition cameraPosition = a_4.a;
            if (cameraPosition != null)
            {
                // The stored target and zoom are applied only when a camera position was saved.
                a_5.a(j.b(cameraPosition.getTarget(), cameraPosition.getZoom()));
            }
            w mapDelegateController = a_5.b();
            mapDelegateController.h(a_4.a_5);
            mapDelegateController.g(a_4.c);
            mapDelegateController.i(a_4.b);
            mapDelegateController.f(a_4.f);
            mapDelegateController.f(0);
            a_5.e(a_4.a_4);
            boolean compassEnabled = a_4.d;
        }
        A.c("MapFragmentDelegateImp", "onCreateView");
        return a_5.a_17();
    }

    @Override
    public final w a_4()
    {
        // Same lazy build as a(LayoutInflater, Bundle), but with no inflater to fall back on, so a
        // context must already be set or NullPointerException is thrown.
        if (a_5 == null)
        {
            if (a == null)
                throw new NullPointerException("Context 为 null 请在地图调用之前 使用 MapsInitializer.initialize(Context paramContext) 来设置Context");
            // set density scale according to device density
            DisplayMetrics displayMetrics = a.getResources().getDisplayMetrics();
            int densityDpi = displayMetrics.densityDpi;
            if (densityDpi <= 120)
            {
                l.a = 0.5f;
            }
            else if (densityDpi <= 160)
            {
                l.a = 0.6f;
            }
            else if (densityDpi <= 240)
            {
                l.a = 0.87f;
            }
            else if (densityDpi <= 320)
            {
                l.a = 1.0f;
            }
            else if (densityDpi <= 480)
            {
                l.a = 1.5f;
            }
            else if (densityDpi <= 640)
            {
                l.a = 1.8f;
            }
            else
            {
                l.a = 0.9f;
            }

            a_5 = new Z(a);
        }
        return a_5;
    }

    @Override
    public final void a(Activity activity, ac mapOptions)
    {

        // Only the application context is kept, so the static field never holds the Activity.
        a = activity.getApplicationContext();
        this.a_4 = mapOptions;
    }

    @Override
    public final void a(Context context)
    {

        // A null context is ignored and any earlier value stays.
        if (context != null)
        {

            a = context.getApplicationContext();
        }
    }

    @Override
    public final void a(Bundle bundle)
    {
        // Nothing is written before a Z exists. Otherwise options are created if missing,
        // refreshed with the camera position from a_4().a(), and stored under MapOptions, the key
        // read on restore.
        if (a_5 != null)
        {
            // save the options with the current camera position to the Bundle
            if (a_4 == null)
            {
                a_4 = new ac();
            }
            a_4.a = a_4().a();
            bundle.putParcelable("MapOptions", a_4);
        }
    }

    @Override
    public final void g_2()
    {
        // Forwarded only when a Z exists, so an earlier call does nothing; h_3 works the same way.
        if (a_5 != null)
        {
            a_5.g_2();
        }
    }

    @Override
    public final void h_3()
    {
        if (a_5 != null)
        {
            a_5.h_3();
        }
    }

    @Override
    public final void i_3()
    {
        // a_4() builds the Z if it is missing. Unlike g_2 and h_3, this therefore runs n() and
        // b_6() even before any view exists, and throws NullPointerException when no context is
        // set.
        if (a_4() != null)
        {
            a_4().n();
            a_4().b_6();
        }
    }

    @Override
    public final void j_2()
    {
        // Only logs; nothing is released here.
        A.c(null, "onLowMemory run");
    }
}
