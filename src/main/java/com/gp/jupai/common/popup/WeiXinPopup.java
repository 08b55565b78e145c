/*
 * Full-screen loading popup using weixin_loading_window, shown at the bottom of parent as soon as
 * it is built.
 */
package com.gp.jupai.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.gp.jupai.R;

public class WeiXinPopup extends PopupWindow {

    public WeiXinPopup(Context mContext, final View parent) {
        final View view = View.inflate(mContext, R.layout.weixin_loading_window, null);
        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.abc_grow_fade_in_from_bottom);
        view.startAnimation(animation);
        // 设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // Unlike the button popups here, this one never calls setFocusable(true) and has no
        // buttons, so whoever holds the instance has to call dismiss() to remove it.
        setBackgroundDrawable(dw);
        // 设置弹窗外可点击，
        setOutsideTouchable(true);
        //设置弹窗的内容
        setContentView(view);
        // 设置弹窗的位置

        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
    }
}
