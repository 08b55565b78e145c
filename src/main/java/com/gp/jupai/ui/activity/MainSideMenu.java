/*
 * Builds a left sliding menu attached to the given activity and fills its header with the avatar
 * and nickname stored in preferences. Taps on the avatar and three rows become Constant.ONCLICK
 * codes passed to a SideMenuListener. In init, setMenu must run before the view lookups, because
 * the views come from the menu layout. setSideMenuListener has to be called before the user taps,
 * because onClick calls the listener without a null check.
 */
package com.gp.jupai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gp.jupai.R;
import com.gp.jupai.common.constat.Constant;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.view.CircleImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainSideMenu implements View.OnClickListener {

    private SlidingMenu menu;
    private Context mContext;

    private CircleImageView iv_head;
    private TextView tv_nickname;

    private RelativeLayout rl_management;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_setup;

    private SideMenuListener sideMenuListener;

    public interface SideMenuListener{
        void onSideMenuClick(int position);
    }

    public MainSideMenu(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        menu = new SlidingMenu(mContext);
        init(mActivity);
    }

    public void setSideMenuListener(SideMenuListener listener){
        this.sideMenuListener = listener;
    }

    private void init(Activity mActivity) {
        menu.setMode(SlidingMenu.LEFT);
        // In margin touch mode the menu opens by swipe only when the swipe starts near the screen
        // edge.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // A scale of 0 keeps the menu still while the content slides off it.
        menu.setBehindScrollScale(0f);
        menu.attachToActivity(mActivity, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.activity_main_slide_menu);
        initView();
        initialized();
        setListener();
    }

    private void initView() {
        iv_head = (CircleImageView) menu.findViewById(R.id.iv_head);
        tv_nickname = (TextView) menu.findViewById(R.id.tv_nickname);
        rl_management = (RelativeLayout) menu.findViewById(R.id.rl_management);
        rl_feedback = (RelativeLayout) menu.findViewById(R.id.rl_feedback);
        rl_setup = (RelativeLayout) menu.findViewById(R.id.rl_setup);
    }

    private void initialized() {
        // Reads the same preference keys that MainActivity passes to the profile screen. Glide
        // loads the image into the round head view.
        String headUrl = PreferencesUtils.getString(mContext, "headimgurl");
        Glide.with(mContext).load(headUrl).into(iv_head);
        String nickName = PreferencesUtils.getString(mContext, "nickname");
        tv_nickname.setText(nickName);


    }

    private void setListener() {
        iv_head.setOnClickListener(this);
        rl_management.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_setup.setOnClickListener(this);
    }

    public void toggle() {
        menu.toggle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // Each view maps to one code, and MainActivity's onSideMenuClick switches on these
                // codes.
                sideMenuListener.onSideMenuClick(Constant.ONCLICK.PERSONINFO);
                break;
            case R.id.rl_management:
                sideMenuListener.onSideMenuClick(Constant.ONCLICK.MANAGEMENT);
                break;
            case R.id.rl_feedback:
                sideMenuListener.onSideMenuClick(Constant.ONCLICK.FEEDBACK);
                break;
            case R.id.rl_setup:
                sideMenuListener.onSideMenuClick(Constant.ONCLICK.SETUP);
                break;
        }
    }
}
