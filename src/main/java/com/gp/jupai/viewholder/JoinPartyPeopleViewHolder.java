package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gp.jupai.R;
import com.gp.jupai.common.view.CircleImageView;

public class JoinPartyPeopleViewHolder extends RecyclerView.ViewHolder {


    /**
     * Both flags are static, so one value is shared by every holder of this class. It persists
     * across lists until changed through the setters.
     */
    private static boolean flag = false;
    /**
     * Starts false until setIsCreater is called.
     */
    private static boolean isCreater = false ;
    public CircleImageView iv_head ;
    public TextView iv_name ;
    public TextView iv_attend_delete ;
    public JoinPartyPeopleViewHolder(View itemView) {
        super(itemView);
        iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
        iv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_attend_delete = (TextView) itemView.findViewById(R.id.tv_attend_delete);

    }

    public static void setFlag(boolean fl){
        flag = fl ;
    }
    public static boolean getFlag(){
        return flag ;
    }

    public static void setIsCreater(boolean Creater){
        isCreater = Creater ;
    }
    public static boolean getCreater(){

        return isCreater ;
    }

}
