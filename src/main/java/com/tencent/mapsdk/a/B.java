package com.tencent.mapsdk.a;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;

/**
 * Handles key input and zoom/pan requests for the map view
 */

final class B implements View.OnKeyListener
{
    P a_4;
    D a_5;
    C a_6;
    int a = 0;
    int b = 0;

    /**
     * Create a new key handler for the control
     * 
     * @param engine the engine
     */
    protected B(P engine)
    {
        this.a_4 = engine;
        a_5 = new D(this);
        a_6 = new C(this);
    }

    /**
     * Counts how often 1 has to be doubled until it exceeds the given value
     */
    private static int a(float w)
    {
        // Returns the smallest n with 2^n > w. For w=3.5 this gives 2, since 4 > 3.5; any w below
        // 1 gives 0.
        int n = 0;
        int p = 1;

        while (!(p > w))
        {
            p <<= 1;
            n++;
        }

        return n;
    }

    /**
     * Get the next zoom state
     * 
     * @param focusX the x position of the focus event
     * @param focusY the y position of the focus event
     * @param zoomIn parameter which indicate the zoom direction
     * @return always true
     */
    private boolean a(int focusX, int focusY, boolean zoomIn)
    {

        // Steps one level from the current zoom; the next call may adjust the level before it is
        // animated.
        int zoom = (zoomIn) ? this.a_4.a_7.e() + 1 : this.a_4.a_7.e() - 1;

        zoom = this.a_4.a_7.a_4.a(zoom);

        this.a(focusX, focusY, zoom, zoomIn);

        if (a_4.a_5.a_25.h())
        {
            a_4.a_5.t();
        }
        return true;
    }

    /**
     * Sets the map to a specific zoom level.
     * 
     * @param zoom the zoom level to set
     */
    protected final int a(int zoom)
    {
        // The level is normalised first, and the normalised value is what gets applied and
        // returned.
        zoom = this.a_4.a_7.a_4.a(zoom);
        this.a_4.a_7.a(zoom);

        if (a_4.a_5.a_25.h())
        {
            a_4.a_5.t();
        }

        return zoom;
    }

    /**
     * Picks a zoom level at which the given span fits into the view.
     * 
     * @param width the span width
     * @param height the span height
     */
    protected final void a(int width, int height)
    {
        // Empty or negative spans leave the zoom unchanged.
        if (width <= 0 || height <= 0)
            return;

        int minZ = this.a_4.a_7.b();
        int maxZ = this.a_4.a_7.a();

        int currentZoom = this.a_4.a_7.e();

        final int screenWidth = this.a_4.a_9.a_22(true);
        final int screenHeight = this.a_4.a_9.a_22(false);

        // view size not fully known yet: keep the requested span
        if (screenWidth == 0 || screenHeight == 0)
        {
            this.a = width;
            this.b = height;
            return;
        }

        float zoomW = 1.0f * width / screenWidth;
        float zoomH = 1.0f * height / screenHeight;

        // The larger ratio decides, so both spans fit. With ratios 3.0 and 1.2 the map zooms out
        // by a(3.0) = 2 levels.
        float zoomMinWH = Math.max(zoomW, zoomH);

        int targetZoom = minZ;
        if (zoomMinWH > 1)
        {
            // The span is larger than the view, so zoom out by the number of doublings needed,
            // never below minZ.
            targetZoom = currentZoom - a(zoomMinWH);
            if (targetZoom <= minZ)
                targetZoom = minZ;
        }
        else if (zoomMinWH < 0.5)
        {
            // The span is under half the view, so zoom in. A ratio of 0.2 gives a(5) = 3, minus 1,
            // so 2 levels, capped at maxZ.
            targetZoom = currentZoom + a(1 / zoomMinWH) - 1;
            if (targetZoom >= maxZ)
                targetZoom = maxZ;
        }
        else
        {
            // A ratio between 0.5 and 1 already fits, so the zoom stays.
            targetZoom = currentZoom;
        }

        // Applied without animation through a(int), which also normalises the level.
        a(targetZoom);
    }

    /**
     * A small wrapper which creates some animation.
     * 
     * @param focusX the x position of the action
     * @param focusY the y position of the action
     * @param target the zoom level where the application should end.
     */
    public final void a(int focusX, int focusY, int target, boolean zoomIn)
    {
        // The animated path goes through the queue, which hands the target to its at_2 helper.
        D.access$4100(this.a_5, focusX, focusY, target, zoomIn);
    }

    protected final void a(q cameraUpdate)
    {
        this.a_4.a_7.a(cameraUpdate);
    }

    protected final void a(q cameraUpdate, int duration)
    {
        this.a_6.a(cameraUpdate, duration);
    }

    /**
     * Increase the zoom level of the map
     */
    protected final boolean a()
    {
        // Keyboard zoom centres on the middle of the view.
        final int focusX = this.a_4.a_7.c() / 2;
        final int focusY = this.a_4.a_7.d() / 2;

        return this.a(focusX, focusY, true);
    }

    /**
     * Zooms in at the given position
     * 
     * @param x the x position where the zoom takes place
     * @param y the y position where the zoom takes place
     * @return always true
     */
    protected final boolean a_4(int x, int y)
    {
        return this.a(x, y, true);
    }

    /**
     * Moves the map by the given screen offset
     * 
     * @param dx
     * @param dy
     */
    protected final void b(int dx, int dy)
    {
        // Zero offsets do nothing.
        if (dx != 0 || dy != 0)
        {
            // The offset is forwarded from the origin only when l.b_4 is set; a_7.a(false) runs
            // either way.
            if (l.b_4)
            {
                PointF from = new PointF(0.0F, 0.0F);
                PointF to = new PointF(dx, dy);
                this.a_4.a.a(from, to, this.a_4.a_7.e());
            }

            this.a_4.a_7.a(false);
        }
    }

    /**
     * Decrease the zoom level of the map
     */
    protected final boolean b()
    {
        final int focusX = this.a_4.a_7.c() / 2;
        final int focusY = this.a_4.a_7.d() / 2;

        return this.a(focusX, focusY, false);
    }

    /**
     * Zooms out at the given position
     * 
     * @param x the x position where the zoom out takes place
     * @param y the y position where the zoom out takes place
     * @return always true
     */
    final boolean b_4(int x, int y)
    {
        return this.a(x, y, false);
    }

    /**
     * Handle key events caused by the user
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean ret = false;

        // Only ACTION_DOWN is handled, so a held key pans again on every auto-repeat, and key-up
        // returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            ret = true;
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Each D-pad press moves 10 screen units; up and left use negative offsets.
                    this.b(0, 10 * -1);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    this.b(0, 10 * 1);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.b(10 * -1, 0);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.b(10 * 1, 0);
                    break;
                default:
                    // Other keys are not consumed, so the view's default key handling still runs.
                    ret = false;
                    break;
            }
        }

        return ret;
    }

}
