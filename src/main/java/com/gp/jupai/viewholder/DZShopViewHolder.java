/*
 * Caches a shop row's name label, place label and choice image, each found by id once per holder.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gp.jupai.R;

public class DZShopViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_choice;
        public TextView tv_shop_name;
        public TextView tv_shop_place;
        /**
         * Hides the inherited itemView field, and the constructor assigns the same row root to
         * both, so either reference reaches the same view.
         */
        public View itemView;

        public DZShopViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_shop_place = (TextView) itemView.findViewById(R.id.tv_shop_place);
            iv_choice = (ImageView) itemView.findViewById(R.id.iv_choice);
        }
}
