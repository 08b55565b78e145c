/*
 * Keeps the load-more TextView of a list footer row, found by id once so the adapter can change
 * its text.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gp.jupai.R;

/**
 * Footer ViewHolder
 */

public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_load_more;
        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_more = (TextView) itemView.findViewById(R.id.tv_load_more);
        }
}
