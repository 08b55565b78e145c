/*
 * Turns taps inside a row of image slots and a release button into listener calls that carry an
 * index. The constructor registers this holder as the click listener on the row root, the first
 * image, the button and every slot in iv. onClick maps the clicked view's id to a code: positive
 * codes for the three slot images, negative codes for the first image and the button. A positive
 * code is combined with the row position. A negative code is passed as it is.
 */
package com.gp.jupai.viewholder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gp.jupai.R;

public class ImageLoadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private MyItemClickListener myItemClickListener;
    /**
     * Slots 0 to 2 hold iv_two, iv_three and iv_four, which onClick maps to codes 1 to 3.
     */
    public ImageView[] iv = new ImageView[3] ;
    public LinearLayout ls ;
    public ImageView imageOne ;
    public AppCompatButton endButton ;

    public ImageLoadViewHolder(View itemView,MyItemClickListener myItemClickListener) {
        super(itemView);
        this.myItemClickListener = myItemClickListener ;
        // If the row root's id matches none of the switch cases, its code stays 0 and no callback
        // fires.
        itemView.setOnClickListener(this);
        iv[0] = (ImageView) itemView.findViewById(R.id.iv_two);
        iv[1] = (ImageView) itemView.findViewById(R.id.iv_three);
        iv[2] = (ImageView) itemView.findViewById(R.id.iv_four);
        ls = (LinearLayout) itemView.findViewById(R.id.ls_linear);
        imageOne = (ImageView) itemView.findViewById(R.id.iv_one);
        /*确定按钮*/
        endButton = (AppCompatButton) itemView.findViewById(R.id.btn_release);
        imageOne.setOnClickListener(this);
        endButton.setOnClickListener(this);
        for (ImageView image : iv)
            image.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int position = 0 ;
        switch (view.getId()){
            case R.id.iv_one:
                position = -1 ;
                break;
            case R.id.iv_two:
                position = 1 ;
                break;
            case R.id.iv_three:
                position = 2 ;
                break;
            case R.id.iv_four:
                position = 3 ;
                break;
            case R.id.btn_release:
                position = -2 ;
                break;
        }

        // 注意这里使用getPosition()方法
        if(myItemClickListener != null){
            if(position > 0){
                // Each row covers three indices. For example, adapter position 2 with iv_three
                // (code 2) reports 2*3 + 2 = 8.
                myItemClickListener.onItemClick(view, getPosition()*3 + position);
            }
        }
        if(myItemClickListener != null && position < 0){
            // Negative codes go out unchanged, -1 for iv_one and -2 for the release button,
            // whatever the row position.
            myItemClickListener.onItemClick(view, position);
        }
    }

    public interface MyItemClickListener{
        public void onItemClick(View view,int postion);

    }

}
