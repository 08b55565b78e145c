/*
 * Drives a looping image carousel. It gives the pager an infinite-loop adapter over the image ids,
 * starts auto-scrolling, and keeps one indicator dot from the given layout marked as the current
 * page. Page changes reach onPageSelected, which folds the large adapter position back into
 * 0..size-1 and moves the mark. The host calls onPause and onResume to stop and restart the
 * scrolling.
 */
package com.gp.jupai.ui.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gp.jupai.adapter.AutoImagePagerAdapter;
import com.gp.jupai.common.thirdparty.autoscollpicture.AutoScrollViewPager;

import java.util.List;

public class AutoScrollHelper {
    private Context mContext;
    private AutoScrollViewPager mAutoScroll;
    private List<Integer> mImageIdList;
    /**
     * Index of the dot that is currently disabled, which marks the current page; its default of 0
     * matches the first page.
     */
    private int currentIndex;
    private ImageView[] dots;


    public AutoScrollHelper(Context mContext, AutoScrollViewPager mAutoScroll, LinearLayout ll,List<Integer> imageIdList){
        this.mContext = mContext;
        this.mAutoScroll = mAutoScroll;
        mImageIdList = imageIdList;

        // init runs before initDots, so dots is still null at this point. This works because
        // init's start item is a multiple of size: with 4 images it is 1073741823 - 3 =
        // 1073741820, whose remainder is 0. That equals currentIndex, so setCurrentDot returns
        // before it reads dots.
        init(mAutoScroll,imageIdList);
        initDots(ll);
    }


    private void init(AutoScrollViewPager mAutoScroll,List<Integer> imageIdList) {
        mAutoScroll.setAdapter(new AutoImagePagerAdapter(mContext,
                imageIdList).setInfiniteLoop(true));

        // 设置界面改变监听
        mAutoScroll.setOnPageChangeListener(new MyOnPageChangeListener());

        // 设置自动播放
        mAutoScroll.setInterval(2000);

        mAutoScroll.startAutoScroll();

        // 从中间位置开始，保证可以向两边无限滚动
        mAutoScroll.setCurrentItem(Integer.MAX_VALUE / 2
                - Integer.MAX_VALUE / 2 % imageIdList.size());
    }

    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int size = mImageIdList.size();
            position = position % size;
            setCurrentDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 初始化底部小点
     */
    private void initDots(LinearLayout ll) {
        // An empty list never reaches this line, because the modulo in init already throws. ll
        // must have at least size children, and each one must be an ImageView.
        int len = mImageIdList.size();

        dots = new ImageView[len];

        // 循环取得小点图片
        for (int i = 0; i < len; i++) {
            // 得到一个LinearLayout下面的每一个子元素
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);// 都设为未选中
        }

        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为选中状态
    }


    /**
     * 设置当前小点的位置
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > mImageIdList.size() - 1
                || currentIndex == position) {
            return;
        }

        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }
    public void onPause() {
        mAutoScroll.stopAutoScroll();
    }
    public void onResume() {
        mAutoScroll.startAutoScroll();
    }
}
