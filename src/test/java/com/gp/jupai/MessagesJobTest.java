/*
 * Tests the messages screen reached by tapping the app name on home. A user unique to this test
 * collects three published parties, so the server's message list is this test's alone; list and
 * server are compared as sorted titles, because the server's order is not asserted. remove() opens
 * a row's SwipeLayout with a finger drag, confirms the delete popup and waits for the adapter to
 * shrink by one, while a DefaultItemAnimator subclass records which holders animate out.
 */
package com.gp.jupai;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;
import com.gp.jupai.ui.activity.InformationActivity;
import com.gp.jupai.ui.activity.MainActivity;
import com.gp.jupai.ui.helper.UrlHelper;
import com.gp.jupai.viewholder.InformationViewHolder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The messages screen, opened from the app name on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the animator's animateRemove; remove() checks it and then clears it, so each
     * removal is checked on its own.
     */
    private final List<RecyclerView.ViewHolder> removed = new ArrayList<>();
    private final String me = "uJP_msg_" + System.nanoTime(); // a user of this test's own, so that the list is its own

    /**
     * Reads only the attached children and sorts them, so the comparison ignores order.
     */
    private List<String> shown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((InformationViewHolder) list.getChildViewHolder(list.getChildAt(i))).tv_theme.getText().toString());
        }
        Collections.sort(titles);
        return titles;
    }

    private List<String> onServer() throws Exception {
        List<String> titles = new ArrayList<>();
        // The server's answer lists messages under "GpMessage", each with its party's title in
        // "juhuiTitle".
        JSONArray messages = TestSupport.call(UrlHelper.queryMessage(me)).getJSONArray("GpMessage");
        for (int i = 0; i < messages.length(); i++) titles.add(messages.getJSONObject(i).getString("juhuiTitle"));
        Collections.sort(titles);
        return titles;
    }

    /** Swipes the row to the left with a finger, then confirms the delete popup its remove icon opens. */
    private void remove(RecyclerView list, InformationViewHolder row) {
        SwipeLayout swipe = row.swipeLayout;
        long t = SystemClock.uptimeMillis();
        // The drag starts 20 px from the right edge and moves left 60 px five times, then lifts
        // 300 px left of the start after 100 ms, far enough to open the row.
        int x = swipe.getWidth() - 20, y = swipe.getHeight() / 2;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The row must be open before its remove icon is tapped.
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        row.iv_remove.performClick();
        // The count is taken before confirming, so the wait ends on exactly one fewer row.
        int count = list.getAdapter().getItemCount();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == count - 1);
        // A second of looper time lets the removal animate, which is when animateRemove records
        // the holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the removal's animation
        assertEquals(Collections.singletonList(row), removed); // this row leaves, not its neighbour
        removed.clear();
    }

    @Test
    public void theAppNameOpensTheMessagesAndASwipedRowIsDeleted() throws Exception {
        String tag = "Msg" + System.nanoTime() + "_";
        for (String name : new String[]{"A", "B", "C"}) {
            // Collecting a party as this user gives it a message; party() titles each party "Party
            // " plus the given name.
            TestSupport.call(UrlHelper.collectionParty(me, "林小雨", "", HomeJobTest.party(tag + name)));
        }
        TestSupport.signIn(app, me, "林小雨");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_app_name).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(InformationActivity.class, next).setup().get()
                .findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The subclass keeps the default animation and only adds the recording.
        list.setItemAnimator(new DefaultItemAnimator() { // the app's animator, noting which rows animate out
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                removed.add(holder);
                return super.animateRemove(holder);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(onServer(), shown(list));

        // The server's order is not fixed, so B's row is found by its title among the three
        // laid-out positions.
        for (int i = 0; i < 3; i++) { // the row of party B, wherever the server put it
            InformationViewHolder row = (InformationViewHolder) list.findViewHolderForAdapterPosition(i);
            if (row.tv_theme.getText().toString().equals("Party " + tag + "B")) {
                remove(list, row);
                break;
            }
        }
        assertEquals(Arrays.asList("Party " + tag + "A", "Party " + tag + "C"), shown(list));
        assertEquals(shown(list), onServer());

        // After B is gone, two rows remain and position 1 is the last of them.
        remove(list, (InformationViewHolder) list.findViewHolderForAdapterPosition(1)); // now the last row
        assertEquals(1, shown(list).size());
        assertEquals(shown(list), onServer());
    }
}
