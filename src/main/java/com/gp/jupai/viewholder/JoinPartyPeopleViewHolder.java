/*
 * Caches a participant row's head image, name label and delete label. It also keeps two static
 * flags that callers set and read through static accessors, with no instance needed.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gp.jupai.R;
import com.gp.jupai.common.view.CircleImageView;

public class JoinPartyPeopleViewHolder extends RecyclerView.ViewHolder {


    /**
     * Static, so one value is shared by every holder in the process and stays until setDeleteMode
     * changes it. It starts false.
     */
    private static boolean deleteMode = false;
    /**
     * Also static and shared. It is written by setIsCreater, read by getCreater, and defaults to
     * false.
     */
    private static boolean isCreater = false ;
    public CircleImageView iv_head ;
    public TextView tv_name ;
    public TextView tv_attend_delete ;
    public JoinPartyPeopleViewHolder(View itemView) {
        super(itemView);
        iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_attend_delete = (TextView) itemView.findViewById(R.id.tv_attend_delete);

    }

    public static void setDeleteMode(boolean mode){
        deleteMode = mode ;
    }
    public static boolean isDeleteMode(){
        return deleteMode ;
    }

    public static void setIsCreater(boolean creater){
        isCreater = creater ;
    }
    public static boolean getCreater(){

        return isCreater ;
    }

}
