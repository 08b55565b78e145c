/*
 * Caches one row's picture, circular head image, theme, date and place labels, and two buttons.
 * All are found by id in the constructor so an adapter can bind them and attach click handling.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gp.jupai.R;
import com.gp.jupai.common.view.CircleImageView;

public class ExerciseViewHolder extends RecyclerView.ViewHolder {
    public Button btn_apply ;
    public Button btn_remove ;
    public ImageView iv_picture;
    public CircleImageView iv_head ;
    public TextView tv_theme ;
    public TextView tv_date ;
    public TextView tv_place ;
    /**
     * Holds the same object as the inherited itemView, under a second name.
     */
    public View view;

    public ExerciseViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
        iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
        tv_theme = (TextView) itemView.findViewById(R.id.tv_theme);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_place = (TextView) itemView.findViewById(R.id.tv_place);
        // The field names differ from their layout ids: btn_apply is found by R.id.btn_gm and
        // btn_remove by R.id.btn_delet_ed. Renaming either id means changing these lookups.
        btn_apply = (Button) itemView.findViewById(R.id.btn_gm);
        btn_remove = (Button) itemView.findViewById(R.id.btn_delet_ed);
    }
}
