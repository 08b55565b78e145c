/*
 * Caches one row's picture, theme, date and place labels and a button, each found by id once for
 * binding.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gp.jupai.R;

public class PersonalInfoViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_picture ;
    public TextView tv_theme ;
    public TextView tv_date ;
    public TextView tv_place ;
    public Button btn_favorite ;

    /**
     * Holds the same view as the inherited itemView, under a second name.
     */
    public View view;
    public PersonalInfoViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
        tv_theme = (TextView) itemView.findViewById(R.id.tv_theme);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        tv_place = (TextView) itemView.findViewById(R.id.tv_place);
        // btn_favorite is found by R.id.btn_gm, the same id ExerciseViewHolder uses for btn_apply.
        btn_favorite = (Button) itemView.findViewById(R.id.btn_gm);
    }
}
