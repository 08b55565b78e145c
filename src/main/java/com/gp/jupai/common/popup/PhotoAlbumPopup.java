/*
 * Bottom popup offering up to four action buttons whose labels come from the hints array,
 * reporting the chosen one to the caller as an integer code. The constructor shows it at once,
 * then picks one of three forms from hints: two buttons for camera and album, only the last two
 * buttons, or all four. Each action button dismisses the popup and calls onPhotoAlbumClick with
 * its code; cancel only dismisses.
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
import android.widget.RelativeLayout;

import com.gp.jupai.R;

/**
 * PhotoAlbumPopup 选择相机/相册等操作的弹出框
 */
public class PhotoAlbumPopup extends PopupWindow {

    private OnClickEvent mClickEvent;
    private String[] hints;
    public PhotoAlbumPopup(Context mContext, final View parent, final OnClickEvent onClick,String[] str) {
        mClickEvent = onClick;
        hints=str;
        final View view = View.inflate(mContext, R.layout.choose_photo_album, null);
        Animation animation= AnimationUtils.loadAnimation(mContext,R.anim.abc_grow_fade_in_from_bottom);
        view.startAnimation(animation);
        RelativeLayout rl_choose_photo= (RelativeLayout) view.findViewById(R.id.rl_choose_photo);
        // The inner panel gets its own grow-fade animation on top of the one on the root view.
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
        update();
        final  Button btn1 = (Button) view.findViewById(R.id.btn_pup1);
        final  Button btn2 = (Button) view.findViewById(R.id.btn_pup2);
        final  Button btn3 = (Button) view.findViewById(R.id.btn_pup3);
        final  Button btn4 = (Button) view.findViewById(R.id.btn_pup4);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // Two-button mode needs exactly two hints with the first equal to "相机": btn3 then shows
        // hints[0] and reports 1, and btn4 shows hints[1] and reports 2. Any other array takes the
        // else branch, which reads hints[2] and hints[3], so it must hold at least four entries. A
        // null array or a null first entry throws.
        if(hints.length==2&&hints[0].equals("相机")){
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setText(hints[0]);
            btn4.setText(hints[1]);
            //按钮事件监听
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickEvent.onPhotoAlbumClick(1);
                    dismiss();
                }
            });
            //按钮事件监听
            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickEvent.onPhotoAlbumClick(2);
                    dismiss();
                }
            });
        }else{
            // "0" as the first hint hides btn1 and btn2, leaving btn3 and btn4 labelled from
            // hints[2] and hints[3] and reporting 23 and 24.
            if(hints[0].equals("0")){
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setText(hints[2]);
                btn4.setText(hints[3]);
            }else {
                btn1.setText(hints[0]);
                //按钮事件监听
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Codes 21 to 24 follow the button order in the four-button form.
                        mClickEvent.onPhotoAlbumClick(21);
                        dismiss();
                    }
                });
                btn2.setText(hints[1]);
                // "1" hides the second button alone.
                if(hints[1].equals("1")) btn2.setVisibility(View.GONE);
                //按钮事件监听
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // btn2 and btn4 dismiss before calling back, while btn1 and btn3 call back
                        // first; the code passed is the same either way.
                        dismiss();
                        mClickEvent.onPhotoAlbumClick(22);
                    }
                });
                btn3.setText(hints[2]);
                btn4.setText(hints[3]);

            }
            //按钮事件监听
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickEvent.onPhotoAlbumClick(23);
                    dismiss();
                }
            });
            //按钮事件监听
            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    mClickEvent.onPhotoAlbumClick(24);
                }
            });
        }
        //按钮事件监听
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    public interface OnClickEvent {
        /**
         *
         * @param index 输入不同的值确定点击的是哪次
         */
        void onPhotoAlbumClick(int index);
    }
}
