/*
 * Turns pages automatically using a Handler on the main looper. startAutoScroll sets the flag and
 * posts a delayed message, and each delivered message turns one page and posts the next one. The
 * loop lasts until stopAutoScroll clears the flag and removes the pending message. The flag is
 * checked again when a message is delivered, so a message that is still queued does nothing once
 * scrolling is off.
 */
package com.gp.jupai.common.thirdparty.autoscollpicture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页，到最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int SCROLL_WHAT = 0;

    /**
     * 翻页间隔（毫秒）
     */
    private long interval = 1500;
    /**
     * Read by the handler on every delivery; only startAutoScroll and stopAutoScroll change it.
     */
    private boolean isAutoScroll = false;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_WHAT && isAutoScroll) {
                scrollOnce();
                // Rescheduling happens even when scrollOnce did nothing, which keeps the loop
                // alive while the adapter has fewer than two pages.
                sendScrollMessage();
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new interval applies from the next posted message; a message already pending keeps its old
     * delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    private void sendScrollMessage() {
        // Only one pending message at a time, so repeated starts don't speed it up.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
    }

    /**
     * 翻到下一页，最后一页之后直接跳回第一页
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter, or with 0 or 1 pages, there is nowhere to go; scrolling resumes on a
        // later tick once more pages exist.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 4 pages, item 3 gives next = 4 >= 4, so the pager jumps to 0 without animation;
        // every other step animates. With a looping adapter the count is Integer.MAX_VALUE, so in
        // practice this jump is never reached.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }
}
