/*
 * Holds one RecyclerView row made of an AutoScrollViewPager and a LinearLayout. Both are looked up
 * by id once, in the constructor, so an adapter can fill them through the public fields.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.gp.jupai.R;
import com.gp.jupai.common.thirdparty.autoscollpicture.AutoScrollViewPager;

public class AutoScrollViewHolder extends RecyclerView.ViewHolder {
    public AutoScrollViewPager auto_view_pager;
    public LinearLayout ll_dot ;
    public AutoScrollViewHolder(View itemView) {
        super(itemView);
        auto_view_pager = (AutoScrollViewPager) itemView.findViewById(R.id.auto_view_pager);
        ll_dot = (LinearLayout) itemView.findViewById(R.id.ll_dot);
    }
}
