/*
 * Caches the views of a swipeable row: the SwipeLayout, a picture, theme, invite and creation-time
 * labels, and a remove image. Each is found by id once, so an adapter can bind the content and
 * attach swipe or remove handling.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.gp.jupai.R;

public class InformationViewHolder extends RecyclerView.ViewHolder {
    public SwipeLayout swipeLayout;
    public ImageView iv_picture ;
    public TextView tv_theme ;
    public TextView tv_invite ;
    public TextView tv_create_time ;
    public ImageView iv_remove ;


    public InformationViewHolder(View itemView) {
        super(itemView);
        swipeLayout  = (SwipeLayout) itemView.findViewById(R.id.swipe);
        iv_picture  = (ImageView) itemView.findViewById(R.id.iv_picture);
        tv_theme  = (TextView) itemView.findViewById(R.id.tv_theme);
        tv_invite  = (TextView) itemView.findViewById(R.id.tv_invite);
        tv_create_time  = (TextView) itemView.findViewById(R.id.tv_create_time);
        iv_remove  = (ImageView) itemView.findViewById(R.id.iv_remove);
    }
}
