/*
 * Drives the banner in the home list's first row under Robolectric. The main looper's virtual
 * clock advances the pager, and dot() reads which indicator is disabled. The assertions expect
 * four banners mapped onto pager positions by modulo, counted from the starting item. They also
 * expect the scrolling to stop while the activity is paused.
 */
package com.gp.jupai;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.gp.jupai.ui.activity.MainActivity;
import com.gp.jupai.viewholder.AutoScrollViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home banner's dots (AutoScrollHelper): the current page's dot is the one disabled. */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollHelperTest {

    /** The index of the one disabled dot. */
    private static int dot(LinearLayout dots) {
        // A result of -1 means no dot is disabled; the assert in the loop fails if a second dot
        // is.
        int current = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (!dots.getChildAt(i).isEnabled()) {
                assertEquals(-1, current);
                current = i;
            }
        }
        return current;
    }

    @Test
    public void theDotFollowsThePagesAutoScrollAndWrapsAround() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "uJP_lin_0001", "林小雨");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.recycler_view);
        AutoScrollViewHolder header = (AutoScrollViewHolder) list.findViewHolderForAdapterPosition(0);
        ViewPager pager = header.auto_view_pager;
        // Positions are checked relative to this start, since the pager need not begin at 0.
        int start = pager.getCurrentItem();
        assertEquals(0, dot(header.ll_dot));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // one auto-scroll step
        assertEquals(start + 1, pager.getCurrentItem());
        assertEquals(1, dot(header.ll_dot));
        // start + 3 maps to the fourth banner, index 3.
        pager.setCurrentItem(start + 3);
        assertEquals(3, dot(header.ll_dot));
        pager.setCurrentItem(start + 4); // past the last banner: the first again
        assertEquals(0, dot(header.ll_dot));
        pager.setCurrentItem(start - 1); // before the first: the last
        assertEquals(3, dot(header.ll_dot));

        home.pause(); // no auto-scroll while away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Still at start - 1 after 5000 ms, so no step ran while paused.
        assertEquals(start - 1, pager.getCurrentItem());
        home.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // One step from start - 1 lands on start, whose dot is 0.
        assertEquals(0, dot(header.ll_dot));
    }
}
