/*
 * Feeds a ViewPager one full-size, center-cropped ImageView per drawable resource id. Each page
 * view is created in instantiateItem, added to the container and returned as its own key. That is
 * why isViewFromObject compares by identity and destroyItem only has to remove the view. In
 * infinite-loop mode the page count is Integer.MAX_VALUE and positions wrap around the list.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图适配器：每页一张图片资源。无限循环时页数为 Integer.MAX_VALUE，页码对图片数取模
 */
public class AutoImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Integer> mImageIdList;
    /**
     * Starts false, so getCount is the list size until setInfiniteLoop(true) is called; the count
     * changes with it, so set it before the pager reads the adapter.
     */
    private boolean isInfiniteLoop;

    public AutoImagePagerAdapter(Context context, List<Integer> imageIdList) {
        this.mContext = context;
        this.mImageIdList = imageIdList;
    }

    /**
     * 设置是否无限循环，返回自身便于链式调用
     */
    public AutoImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : mImageIdList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With 3 images and looping on, position 7 shows index 7 % 3 = 1, the second image;
        // looping needs a non-empty list, since modulo by size 0 throws ArithmeticException.
        imageView.setImageResource(mImageIdList.get(isInfiniteLoop ? position % mImageIdList.size() : position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
