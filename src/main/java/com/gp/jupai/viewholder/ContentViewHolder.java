/*
 * Caches the three views of a content row: a background image, a circular head image and a
 * nickname label. Each is found by id once, so an adapter can bind them without repeated lookups.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gp.jupai.R;
import com.gp.jupai.common.view.CircleImageView;

public class ContentViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_bg;
    public CircleImageView iv_head;
    public TextView tv_nickname;
    public ContentViewHolder(View itemView) {
        super(itemView);
        iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
        iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
    }
}
