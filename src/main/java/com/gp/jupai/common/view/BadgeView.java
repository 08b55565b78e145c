/*
 * Draws a small red, rounded label with bold white text and pins it to a corner of another view.
 * The constructor sets the text style, padding, minimum size and a rounded red background.
 * setTargetView places the badge over the target inside a FrameLayout, and setBadgeGravity moves
 * it to another corner within that frame.
 */
package com.gp.jupai.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小圆角标签，贴在目标View的角上
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // FrameLayout.LayoutParams are set here because setBadgeGravity casts to that type;
        // setTargetView always adds the badge to a FrameLayout, so the cast holds.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // At density 2.0, the 4dp padding becomes 8 px, the 8dp minimum size 16 px and the 9dp
        // corner radius 18 px.
        int padding = dip2Px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip2Px(8));
        setMinHeight(dip2Px(8));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dip2Px(9));
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
    }

    /**
     * 角标在目标外框里的位置，如 Gravity.TOP | Gravity.RIGHT
     */
    public void setBadgeGravity(int gravity) {
        // Relies on the params still being the FrameLayout.LayoutParams set in the constructor.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * 把角标贴到目标上：目标的父布局是FrameLayout时直接加入，否则用一个FrameLayout
     * 在原位置包住目标再加入角标
     */
    public void setTargetView(View target) {
        // Detaches the badge from any earlier target first, since adding a view that already has a
        // parent throws IllegalStateException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null or detached target leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // If the badge is attached to the same target again, the target's parent is already the
        // wrapper FrameLayout, so this branch runs and no second wrapper is made.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            // The saved index and layout params let the wrapper take the target's exact slot and
            // size in the parent; inside the wrapper the target then wraps its content.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(this);
        }
    }

    private int dip2Px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 9dp at density 1.5 gives 13.5
        // + 0.5 = 14 px.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
