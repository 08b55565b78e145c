/*
 * Full-screen viewer for one photo with a delete option. The constructor shows the popup at the
 * bottom of parent, then loads the image at url into its ImageView with Glide. It wires a back
 * button that only dismisses and a sure button that calls the stored callback and then dismisses.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gp.jupai.R;

/**
 * PhotoFullPopup 全屏显示相片的弹出框<br>
 * 删除全屏显示的相片
 */
public class PhotoFullPopup extends PopupWindow {

    private OnClickEvent mClickEvent;

    public PhotoFullPopup(Context mContext, final View parent, String url, final OnClickEvent onClick) {
        mClickEvent = onClick;
        final View view = View.inflate(mContext, R.layout.ablum_full, null);
        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.abc_grow_fade_in_from_bottom);
        view.startAnimation(animation);
        RelativeLayout rl_choose_photo= (RelativeLayout) view.findViewById(R.id.rl_ablum_full);
        rl_choose_photo.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.abc_grow_fade_in_from_bottom));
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

        // The image is requested after the popup is shown, so it appears once Glide finishes
        // loading rather than holding up construction.
        update();
        ImageView iv_image_full= (ImageView) view.findViewById(R.id.iv_image_full);
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so reopening the same url can skip the network.
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_image_full);
        Button btn_back= (Button) view.findViewById(R.id.btn_back);
        Button btn_sure= (Button) view.findViewById(R.id.btn_sure);
        //按钮事件监听
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //按钮事件监听
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls through the mClickEvent field set from onClick; a null callback throws
                // here and leaves the popup open.
                mClickEvent.onClick();
                dismiss();
            }
        });
    }
    public interface OnClickEvent {
        void onClick();
    }
}
