/*
 * Same confirm popup as the message variant but titled for deleting a picture. It is built, shown
 * at the bottom of parent and wired entirely within the constructor, reusing logout_window with
 * its sure and back buttons. Confirm calls the supplied callback before dismissing, so the
 * callback runs while the popup is still on screen.
 */
package com.gp.jupai.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gp.jupai.R;

public class DeletePicturePopup extends PopupWindow {

    private OnClickEvent mClickEvent;

    public DeletePicturePopup(Context mContext, final View parent, final OnClickEvent onClick) {
        mClickEvent = onClick;
        final View view = View.inflate(mContext, R.layout.logout_window, null);
        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.abc_grow_fade_in_from_bottom);
        view.startAnimation(animation);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(mContext.getString(R.string.whethe_delete_picture));
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_back);
        // 设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置可获得焦点
        setFocusable(true);
        // 设置弹窗内可点击
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹窗的背景
        setBackgroundDrawable(dw);
        // 设置弹窗外可点击，
        setOutsideTouchable(true);
        //设置弹窗的内容
        setContentView(view);
        // 设置弹窗的位置
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        update();
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick();
                dismiss();
            }
        });
        //按钮事件监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without calling back, so the caller hears nothing when the user
                // declines.
                dismiss();
            }
        });
    }
    public interface OnClickEvent {
        void onClick();
    }
}
