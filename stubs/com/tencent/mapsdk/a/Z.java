package com.tencent.mapsdk.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.OnInforWindowClickListener;
import com.tencent.tencentmap.mapsdk.map.OnMapCameraChangeListener;
import com.tencent.tencentmap.mapsdk.map.OnMapHitListener;
import com.tencent.tencentmap.mapsdk.map.OnMarkerPressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent's raster map SDK (internal type Z, the map view): a plain renderer so the app's map code
 * and B/C/D/E run; not the SDK. It keeps a centre and a zoom (web-mercator pixels, 256 * l.a per tile), draws
 * each marker's icon with its bottom centre on the point, a shown info window as the title in a box above it,
 * and zoom controls at the bottom right. Keys go to B, zoom controls through B and D, camera moves through C.
 */
public final class Z extends View implements w {
    static final int MIN_ZOOM = 4;
    static final int MAX_ZOOM = 18;

    final P p;
    final B k;
    double lat;
    double lng;
    int zoom = 10;
    public OnMarkerPressListener markerListener;
    public OnInforWindowClickListener windowListener;
    public OnMapHitListener hitListener;
    public OnMapCameraChangeListener cameraListener;

    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private boolean controls = true;
    private boolean zoomable = true;
    private boolean taps = true;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public Z(Context context) {
        super(context);
        dot = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(dot * 1.2f);
        p = new P(this);
        k = new B(p);
        setOnKeyListener(k);
        setFocusable(true);
    }

    /** A zoom level clamped to the map's range; the current one while zooming is off. */
    int a(int level) {
        return zoomable ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level)) : zoom;
    }

    /** Zoom controls shown. */
    boolean h() {
        return controls;
    }

    public void setZoom(int level) {
        k.a(level);
    }

    public void moveTo(LatLng target, boolean animate) {
        if (animate)
            k.a(j.b(target, zoom), 500);
        else
            k.a_6.a(j.b(target, zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    /** Where a point is on the view. */
    public PointF toScreen(LatLng point) {
        double[] c = world(lat, lng, zoom);
        double[] m = world(point.getLatitude(), point.getLongitude(), zoom);
        return new PointF((float) (m[0] - c[0] + getWidth() / 2.0), (float) (m[1] - c[1] + getHeight() / 2.0));
    }

    /** The point under a place on the view. */
    public LatLng fromScreen(float x, float y) {
        double[] c = world(lat, lng, zoom);
        return fromWorld(c[0] + x - getWidth() / 2.0, c[1] + y - getHeight() / 2.0, zoom);
    }

    /** A marker's icon box, or its info window box (null while the window is hidden or has no title). */
    public RectF bounds(Marker marker, boolean infoWindow) {
        if (marker.getPosition() == null || infoWindow && (!marker.isInfoWindowShown() || marker.getTitle() == null))
            return null;
        PointF at = toScreen(marker.getPosition());
        Bitmap icon = icon(marker);
        float w = icon != null ? icon.getWidth() : dot, h = icon != null ? icon.getHeight() : dot;
        if (!infoWindow)
            return new RectF(at.x - w / 2, at.y - h, at.x + w / 2, at.y);
        float pad = paint.getTextSize() / 2, half = paint.measureText(marker.getTitle()) / 2 + pad;
        return new RectF(at.x - half, at.y - h - paint.getTextSize() - 2 * pad, at.x + half, at.y - h);
    }

    /** The zoom-in or zoom-out control's box. */
    private RectF control(boolean in) {
        float size = 3 * dot, right = getWidth() - dot, bottom = getHeight() - dot - (in ? size : 0);
        return new RectF(right - size, bottom - size, right, bottom);
    }

    private Bitmap icon(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
    }

    private static double worldSize(int level) {
        return 256 * l.a * Math.pow(2, level);
    }

    private static double[] world(double latitude, double longitude, int level) {
        double size = worldSize(level);
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(Math.max(-85, Math.min(85, latitude))) / 2));
        return new double[] {(longitude + 180) / 360 * size, (1 - y / Math.PI) / 2 * size};
    }

    private static LatLng fromWorld(double x, double y, int level) {
        double size = worldSize(level);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        double longitude = ((x / size * 360) % 360 + 360) % 360 - 180;
        return new LatLng(Math.max(-85, Math.min(85, latitude)), longitude);
    }

    void pan(float dx, float dy, int level) {
        double[] c = world(lat, lng, level);
        LatLng centre = fromWorld(c[0] + dx, c[1] + dy, level);
        lat = centre.getLatitude();
        lng = centre.getLongitude();
    }

    /** Sets the zoom keeping the point under (x, y) in place. */
    void zoomAbout(int level, float x, float y) {
        LatLng focus = fromScreen(x, y);
        zoom = level;
        PointF now = toScreen(focus);
        pan(now.x - x, now.y - y, zoom);
        invalidate();
    }

    void apply(q cameraUpdate) {
        if (cameraUpdate.a != Long.MIN_VALUE)
            lat = cameraUpdate.a / 1E6;
        if (cameraUpdate.b != Long.MIN_VALUE)
            lng = cameraUpdate.b / 1E6;
        if (!Float.isNaN(cameraUpdate.c))
            zoom = a(Math.round(cameraUpdate.c));
        invalidate();
    }

    void cameraChanged(boolean moving) {
        invalidate();
        if (cameraListener == null)
            return;
        if (moving)
            cameraListener.onCameraChange(a());
        else
            cameraListener.onCameraChangeFinish(a());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a span B was asked to fit before the size was known
        if (k.a > 0 && w > 0 && h > 0) {
            int spanW = k.a, spanH = k.b;
            k.a = k.b = 0;
            k.a(spanW, spanH);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && l.b_4 && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    dragging = true;
                if (dragging) {
                    p.a.a(new PointF(x, y), new PointF(lastX, lastY), zoom);
                    lastX = x;
                    lastY = y;
                    p.a_7.a(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging)
                    p.a_7.a(false);
                else if (taps)
                    tap(x, y);
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging)
                    p.a_7.a(false);
                dragging = false;
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        if (controls && control(true).contains(x, y)) {
            k.a();
            return;
        }
        if (controls && control(false).contains(x, y)) {
            k.b();
            return;
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            RectF box = bounds(markers.get(i), true);
            if (box != null && box.contains(x, y)) {
                if (windowListener != null)
                    windowListener.onInforWindowClick(markers.get(i));
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            RectF box = bounds(markers.get(i), false);
            if (box != null && box.contains(x, y)) {
                if (markerListener != null)
                    markerListener.onMarkerPressed(markers.get(i));
                return;
            }
        }
        if (hitListener != null)
            hitListener.onMapClick(fromScreen(x, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Marker marker : markers) {
            RectF box = bounds(marker, false);
            if (box == null)
                continue;
            Bitmap icon = icon(marker);
            paint.setColor(0xFFE53935);
            if (icon != null)
                canvas.drawBitmap(icon, box.left, box.top, paint);
            else
                canvas.drawCircle(box.centerX(), box.centerY(), dot / 2, paint);
        }
        for (Marker marker : markers) {
            RectF box = bounds(marker, true);
            if (box != null)
                label(canvas, box, marker.getTitle());
        }
        if (controls) {
            label(canvas, control(true), "+");
            label(canvas, control(false), "-");
        }
    }

    private void label(Canvas canvas, RectF box, String text) {
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, box.centerX() - paint.measureText(text) / 2, box.centerY() + paint.getTextSize() / 3, paint);
    }

    // the w calls that E makes on the map view

    @Override
    public void a(q cameraUpdate) {
        k.a_6.a(cameraUpdate);
    }

    @Override
    public w b() {
        return this;
    }

    @Override
    public void h(boolean enabled) {
        controls = enabled;
        invalidate();
    }

    @Override
    public void g(boolean enabled) {
        l.b_4 = enabled;
    }

    @Override
    public void i(boolean enabled) {
        zoomable = enabled;
    }

    @Override
    public void f(int style) {
        // one plain style only, so there is nothing to switch
    }

    @Override
    public void e(boolean enabled) {
        taps = enabled;
    }

    @Override
    public View a_17() {
        return this;
    }

    @Override
    public void g_2() {
        invalidate();
    }

    @Override
    public void h_3() {
        n();
    }

    /** Stops the zoom and camera animations. */
    @Override
    public void n() {
        k.a_5.a_4.clear();
        clearAnimation();
        k.a_6.c_7();
        k.a_6.r();
    }

    @Override
    public void b_6() {
        markers.clear();
        markerListener = null;
        windowListener = null;
        hitListener = null;
        cameraListener = null;
    }

    /** The camera; during a camera animation its target. */
    @Override
    public CameraPosition a() {
        LatLng target = p.a_10.a_4 && p.a.b_4 != null ? p.a.b_4 : new LatLng(lat, lng);
        return new CameraPosition(target, zoom);
    }
}
