/*
 * Drives the home screen against the test server through TestSupport: party() creates and
 * publishes parties over HTTP, and home() signs a user in and builds MainActivity. The row helpers
 * scroll the RecyclerView and idle the main looper before reading a view holder, because holders
 * exist only for positions that have been laid out. toFooter() drags a finger toward the last row
 * and records, through a scroll listener, whether the swipe layout is refreshing once scrolling
 * stops. The tests share the server's state, so the browsing test first clears the first page of
 * parties so that its counts are exact.
 */
package com.gp.jupai;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.ui.activity.FeedBackActivity;
import com.gp.jupai.ui.activity.MainActivity;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.activity.PartyManagementActivity;
import com.gp.jupai.ui.activity.PersonalInfoActivity;
import com.gp.jupai.ui.activity.SettingActivity;
import com.gp.jupai.ui.helper.UrlHelper;
import com.gp.jupai.viewholder.AutoScrollViewHolder;
import com.gp.jupai.viewholder.ContentViewHolder;
import com.gp.jupai.viewholder.FooterViewHolder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's party list, its cards and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Shared by every helper that signs in or reads the activities a click started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Creates and publishes a public party as 张伟, under the planner name given (cards show it); returns its id. */
    static int party(String plannerName) throws Exception {
        // The id comes from the create call's JSON answer and is then passed to releaseParty,
        // which publishes the party; the list screens read the planner name back as the card's
        // nickname.
        int id = TestSupport.call(UrlHelper.addParty("uJP_zhang_0002", plannerName, "", "Party " + plannerName,
                "2030-01-01 10:00:00", "北京", "聚会", 1)).getInt("id");
        TestSupport.call(UrlHelper.releaseParty(id));
        return id;
    }

    private MainActivity home() {
        // The sign-in must come before the activity is built, because MainActivity is created by
        // setup() and the side-menu test expects this nickname.
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling first gives the position a holder, and idling lets the layout pass run;
        // without both steps, findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String card(RecyclerView list, int position) {
        // Valid only for content rows between the header and the footer; any other row fails the
        // ContentViewHolder cast.
        return ((ContentViewHolder) row(list, position)).tv_nickname.getText().toString();
    }

    /** Scrolls to the footer the way a finger does, and sees whether a load starts; waits for it. */
    private static void toFooter(RecyclerView list, SwipeRefreshLayout swipe, boolean loads) {
        // The last adapter position is the footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the anonymous listener write a flag that this method reads
        // after the gesture.
        boolean[] loading = new boolean[1];
        RecyclerView.OnScrollListener atRest = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The flag is sampled when the list comes to rest, which is when the check below
                // expects a load-more to show the spinner.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) loading[0] = swipe.isRefreshing();
            }
        };
        list.addOnScrollListener(atRest);
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        // DOWN, then a 100 px upward MOVE, then UP five seconds after DOWN: the long gap leaves
        // almost no velocity, so there is no fling, while the upward drag pushes the content
        // toward the footer.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 100, 0));
        // Two seconds of looper time let the scroll settle and any load start before the listener
        // is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.removeOnScrollListener(atRest);
        assertEquals(loads, loading[0]);
        // Waits for the load to finish, so the caller's next count sees its result.
        TestSupport.idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void homeShowsPublishedPartiesUnderTheBannerRefreshesAShortListAndPages() throws Exception {
        // Every party on the first page of this query is removed, so from here on the list holds
        // only the parties this test publishes.
        JSONArray before = TestSupport.call(UrlHelper.mainParty(1, 100000, 1)).getJSONArray("GpJuhui");
        for (int i = 0; i < before.length(); i++) TestSupport.call(UrlHelper.removeActivity(before.getJSONObject(i).getInt("id")));
        // The nanoTime tag keeps names unique from run to run, so cards can be matched by name.
        String tag = "Browse" + System.nanoTime() + "_";
        // This publishes tag+0 and then tag+1; newest first puts tag+1 at position 1 and tag+0 at
        // position 2.
        for (int i = 0; i < 2; i++) party(tag + i);
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_view);
        // The header and footer exist before anything loads, so only a count above 2 means that
        // the parties have arrived.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 2);
        // header, the two parties newest first, footer
        assertEquals(4, list.getAdapter().getItemCount());
        AutoScrollViewHolder header = (AutoScrollViewHolder) row(list, 0);
        assertEquals(4, header.ll_dot.getChildCount());
        // The banner's pager adapter reports more pages than there are dots.
        assertTrue(header.auto_view_pager.getAdapter().getCount() > 4);
        assertEquals(tag + 1, card(list, 1));
        // The footer is on screen because two cards fit in the 780dp-high screen set by @Config.
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.isShown());
        ImageView cover = ((ContentViewHolder) row(list, 1)).iv_bg; // a party without a cover
        // One second lets the image request run; a party created with an empty cover keeps the
        // tmloading placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.tmloading, shadowOf(cover.getDrawable()).getCreatedFromResId());

        // pull to refresh on the short list: page 1 again, with the parties published since
        for (int i = 2; i < 12; i++) party(tag + i);
        long t = SystemClock.uptimeMillis();
        // The finger starts near the top and moves down in ten 60 px steps to y = 610, then holds
        // there at the same time as the UP, so the release carries no fling velocity.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 10 + 60 * i, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 100, 610, 0)); // held: no fling
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, 610, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(swipe.isRefreshing());
        // the spinner's move to its resting place ends on a drawn frame, which Robolectric does not draw
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(tag + 11, card(list, 1));
        assertEquals(tag + 2, card(list, 10));

        // Inside serverDown the page-2 request fails: the error toast shows and the count stays at
        // 12.
        TestSupport.serverDown(() -> toFooter(list, swipe, true)); // page 2 fails: it is asked for again on the next load-more
        assertEquals(ExceptionCenter.NETERR + 404, ShadowToast.getTextOfLatestToast());
        // Page 2 holds the two oldest parties: the 10 cards of page 1 plus 2, with the header and
        // footer, make 14.
        toFooter(list, swipe, true); // page 1 was full: page 2 follows
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(tag + 1, card(list, 11));
        assertEquals(tag + 0, card(list, 12));
        assertTrue(row(list, 13) instanceof FooterViewHolder);
        // Page 2 was shorter than page 1, so reaching the footer again starts no request and the
        // spinner never shows.
        toFooter(list, swipe, false); // page 2 was not: no more are asked for
        assertEquals(14, list.getAdapter().getItemCount());
        // every request went through one queue: its four network threads, not four more per request
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count());
    }

    @Test
    public void aFailedLoadShowsTheNetworkErrorToast() throws Exception {
        // The whole activity start runs inside serverDown, so the first load fails; the 2
        // remaining rows are the header and footer only.
        TestSupport.serverDown(() -> {
            MainActivity home = home();
            TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(ExceptionCenter.NETERR + 404, ShadowToast.getTextOfLatestToast());
            assertEquals(2, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        });
    }

    @Test
    public void aCardOpensItsPartyAndItsPlannersHeadOpensTheProfile() throws Exception {
        // The unique planner name comes back as the profile's nickname extra, because party()
        // stores it as the planner name.
        String name = "Card" + System.nanoTime();
        int id = party(name);
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 2);
        // Position 1 holds the newest published party, the one just created.
        ContentViewHolder card = (ContentViewHolder) list.findViewHolderForAdapterPosition(1);
        // The cover opens PartyDetailsActivity with a PartyParcelable under "parcels"; the head
        // opens PersonalInfoActivity with the planner's unionid and nickname.
        card.iv_bg.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, ((PartyParcelable) details.getParcelableExtra("parcels")).getPartyInfo().getId());
        card.iv_head.performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("uJP_zhang_0002", profile.getStringExtra("unionid"));
        assertEquals(name, profile.getStringExtra("nickname"));
    }

    @Test
    public void theNavigationIconOpensTheSideMenuAndItsRowsOpenTheirScreens() {
        MainActivity home = home();
        View management = home.findViewById(R.id.rl_management);
        // Looking up rows through the menu's own parent keeps tv_nickname and iv_head from
        // matching views with the same ids on the list's cards.
        ViewGroup menu = (ViewGroup) management.getParent();
        assertFalse(management.isShown());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The navigation icon is the Toolbar's ImageButton child and has no id, so the loop clicks
        // whichever child is an ImageButton.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the navigation icon
        }
        assertTrue(management.isShown());
        // The nickname that home() passed to signIn.
        assertEquals("林小雨", ((TextView) menu.findViewById(R.id.tv_nickname)).getText().toString());

        menu.findViewById(R.id.iv_head).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("uJP_lin_0001", profile.getStringExtra("unionid"));
        // Parallel arrays: a click on rows[i] must start screens[i], and each started intent is
        // consumed in turn.
        Class<?>[] screens = {PartyManagementActivity.class, FeedBackActivity.class, SettingActivity.class};
        int[] rows = {R.id.rl_management, R.id.rl_feedback, R.id.rl_setup};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
