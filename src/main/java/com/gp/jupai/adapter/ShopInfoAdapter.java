/*
 * Lists shops with their names and addresses and lets the user select one by tapping, which marks
 * it with a check image. chooseId holds the selected position, or -1 for none. beforeImageView
 * holds the image last made visible, so a new selection can hide the old check directly without a
 * rebind. Each tap reports to the listener the position, the choice and whether a row was just
 * selected. clearChose resets the choice and redraws the row that held it.
 */
package com.gp.jupai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gp.jupai.R;
import com.gp.jupai.entity.DZBusinesses;
import com.gp.jupai.viewholder.DZShopViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ShopInfoAdapter extends RecyclerView.Adapter<DZShopViewHolder> {

    private List<DZBusinesses> mShopList;
    private static boolean isMove;
    /**
     * Selected position, or -1 when none. Bind compares against it to show the check again when
     * the selected row is rebound.
     */
    private int chooseId = -1;

    public ShopInfoAdapter(List<DZBusinesses> mShopList) {
        this.mShopList = mShopList;
    }

    private RecyclerListener iOnClick;

    public interface RecyclerListener {
        void onItemClick(int position, int chooseId, boolean choose);
    }

    public void setRecyclerListener(RecyclerListener onClick) {
        this.iOnClick = onClick;
    }

    @Override
    public int getItemCount() {
        final int size = mShopList.size();

        return size;
    }

    @Override
    public DZShopViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_info_row, parent, false);

        return new DZShopViewHolder(v);
    }

    private ImageView beforeImageView;//前一次的图片

    @Override
    public void onBindViewHolder(final DZShopViewHolder viewHolder, final int position) {
        DZBusinesses businesses = mShopList.get(position);
        viewHolder.tv_shop_name.setText(businesses.getName());
        viewHolder.tv_shop_place.setText(businesses.getAddress());
        final ImageView image = viewHolder.iv_choice;
        // Hides the check first, so a recycled row does not keep another shop's check.
        setDisplay(image, false);

        //判断是否为选中的位置
        if (chooseId == position){
            setDisplay(image, true);
        }
        // Without a listener, rows get no click handler and nothing can be selected.
        if (iOnClick != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Logger.d("position:"+position+"   chooseId:"+chooseId);
                    if (chooseId == position) {
                        //在用户点击的事件中作如下判断，如果为点击的同一个位置则，隐藏，否则显示
                        if (image.getVisibility() == View.VISIBLE){
                            setDisplay(image, false);
                            chooseId = -1;
                        }else{
                            setDisplay(image, true);
                        }
                        // Reports false in both branches. chooseId is -1 when the tap cleared the
                        // choice, or still position when it showed the check again.
                        iOnClick.onItemClick(position, chooseId,false);

                    } else {
                        //如果不是点击的同一个位置，判断可用区域下，是否显示，如果显示，则影藏
                        if (image.getVisibility() == View.VISIBLE){
                            setDisplay(image, false);
                            beforeImageView = null;
                            //如果仅点击之前可用区域时，把选中位置置为-1
                            chooseId = -1;
                            // Tapping a visible check on a row other than chooseId also clears the
                            // choice and forgets the remembered image.
                            iOnClick.onItemClick(position, chooseId,false);
                        }else {
                            if (beforeImageView != null){
                                beforeImageView.setVisibility(View.INVISIBLE);//先隐藏之前显示的图片
                            }
                            setDisplay(image, true);
                            //点击另一个可用区域，选中
                            iOnClick.onItemClick(position, chooseId,true);

                            chooseId = position;
                            beforeImageView = image;
                        }
                    }
                }
            });
        }
    }

    /**
     * Only VISIBLE and INVISIBLE are switched. An image that is GONE stays GONE.
     */
    private void setDisplay(ImageView imageView, boolean display) {
        int imageVisibil = imageView.getVisibility();
        //判断当前状态，不同则刷新
        if (imageVisibil == View.INVISIBLE && display){
            imageView.setVisibility(View.VISIBLE);
        }else if (imageVisibil == View.VISIBLE && !display){
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The old index is saved before the reset, so that row can be redrawn without its check.
     */
    public void clearChose(){
        int index = chooseId;
        clearChooseId();
        //刷新之前选中的
        notifyItemChanged(index);
    }

    /**
     * Resets the choice without redrawing, so a row keeps its check until it is bound again.
     */
    public void clearChooseId() {
        this.chooseId = -1;
    }
}
