// Stand-in for SlidingMenu's SlidingMenu: a small working replacement, written from the app's calls.
// The activity's content is moved into a frame; the menu panel lies over it from the left, covering
// the screen less the behind offset, with a fading scrim over the rest that closes it when tapped.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final Context context;
    private final FrameLayout root;
    private final FrameLayout menu;
    private final View scrim;
    private final View shadow;
    private int offset;
    private int shadowWidth;

    public SlidingMenu(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        scrim = new View(context);
        scrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        menu = new FrameLayout(context);
        menu.setClickable(true); // touches on the panel do not reach the content below
        shadow = new View(context);
        root.addView(scrim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(menu);
        root.addView(shadow);
        setVisible(false);
        layoutPanel();
    }

    /** Only the left menu is supported. */
    public void setMode(int mode) {
    }

    /** The menu opens through toggle() only. */
    public void setTouchModeAbove(int mode) {
    }

    /** The menu does not scroll, so there is nothing to scale. */
    public void setBehindScrollScale(float scale) {
    }

    public void setShadowWidthRes(int res) {
        shadowWidth = context.getResources().getDimensionPixelSize(res);
        layoutPanel();
    }

    public void setShadowDrawable(int res) {
        shadow.setBackgroundResource(res);
    }

    public void setBehindOffsetRes(int res) {
        offset = context.getResources().getDimensionPixelSize(res);
        layoutPanel();
    }

    /**
     * The library shades the menu by this degree and lifts the shade as the menu opens; here the
     * degree sets a fixed shade over the content instead.
     */
    public void setFadeDegree(float degree) {
        scrim.setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; content.getChildCount() > 0; i++) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            root.addView(child, i);
        }
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layout) {
        menu.removeAllViews();
        LayoutInflater.from(context).inflate(layout, menu, true);
    }

    public View findViewById(int id) {
        return menu.findViewById(id);
    }

    /**
     * Shows or hides the panel at once, where the library slides the content aside with an
     * animation.
     */
    public void toggle() {
        setVisible(menu.getVisibility() != View.VISIBLE);
    }

    private void setVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        scrim.setVisibility(v);
        menu.setVisibility(v);
        shadow.setVisibility(v);
    }

    private void layoutPanel() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = offset;
        menu.setLayoutParams(lp);
        // The shadow lies along the panel's right edge.
        FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(shadowWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        sp.rightMargin = offset;
        shadow.setLayoutParams(sp);
    }
}
