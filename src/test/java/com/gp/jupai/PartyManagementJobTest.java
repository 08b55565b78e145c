package com.gp.jupai;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.fragment.AttendExerciseFragment;
import com.gp.jupai.fragment.CreateExerciseFragment;
import com.gp.jupai.fragment.ReceiveExerciseFragment;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.activity.PartyManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static com.gp.jupai.PartyDetailsJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Managing my parties. */
@RunWith(RobolectricTestRunner.class)
public class PartyManagementJobTest {
    private static final String FRONT = "http://203.0.113.10:8080/SSM/Front/";
    /**
     * Set by the test before list() is called; list() reads its fragment manager.
     */
    private PartyManagementActivity activity;

    /**
     * Parties made with this time show their date as two-digit year, month and day with Chinese
     * unit characters, then hour:minute, as the created tab's assertions expect.
     */
    private static final String TIME = "Mon Jun 01 2026 18:00:00 GMT 0800 (CST)";

    private static int party(String planner, String title) throws Exception {
        return party(planner, title, TIME, "Road 1");
    }

    /**
     * The address fills the fourth field of a single-place string; an empty address makes the
     * row's place text empty.
     */
    private static int party(String planner, String title, String time, String address) throws Exception {
        return TestSupport.call(FRONT + "gp_juhui_add?userId=" + planner + "&userName=x&title=" + URLEncoder.encode(title, "UTF-8")
                + "&time=" + URLEncoder.encode(time, "UTF-8")
                + "&place=" + URLEncoder.encode("[['Cafe','39.91','116.40','" + address + "','7']]", "UTF-8") + "&publishStatus=1").getInt("id");
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Unlike the details test's lookup, this does not check for a view, so a page that
            // isn't created yet fails with a NullPointerException.
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError(page + " not shown");
    }

    private static String title(View row) {
        return text(row, R.id.tv_theme);
    }

    @Test
    public void tabsListMyPartiesAndTheCreatedOnesCanBeRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = "uMgr_" + System.nanoTime();
        TestSupport.signIn(app, me, "管理员");
        party(me, "Mine " + me);
        party(me, "No address " + me, TIME, "");
        party(me, "Other time " + me, "2026-06-01 18:00", "Road 3");
        int attended = party("uJP_zhang_0002", "Attend " + me);
        TestSupport.call(FRONT + "gp_baoming_add?userId=" + me + "&userName=x&juhuiId=" + attended);
        int collected = party("uJP_chen_0003", "Got " + me);
        TestSupport.call(FRONT + "gp_collection_add?userId=" + me + "&userName=x&juhuiId=" + collected);
        // as after a rotation: the shown pages come back from the saved state
        activity = Robolectric.buildActivity(PartyManagementActivity.class).setup().recreate().get();
        ViewGroup tabs = activity.findViewById(R.id.tabHost);
        View edit = activity.findViewById(R.id.tv_eidte);

        // The attended tab is the one shown when the activity opens.
        TestSupport.idleUntil(() -> list(AttendExerciseFragment.class).getChildCount() == 1);
        assertEquals("Attend " + me, title(list(AttendExerciseFragment.class).getChildAt(0)));
        list(AttendExerciseFragment.class).getChildAt(0).performClick();
        // The row click starts the details activity, recorded by the shadow application instead of
        // actually running.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(attended, ((PartyParcelable) details.getParcelableExtra("parcels")).getPartyInfo().getId());

        // The edit button is hidden on the attended tab and on the collected tab.
        assertEquals(View.GONE, edit.getVisibility());
        tabs.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> list(CreateExerciseFragment.class).getChildCount() == 3);
        RecyclerView created = list(CreateExerciseFragment.class);
        // Rows are keyed by title because the test does not assume the list's order.
        Map<String, String> rows = new HashMap<>(); // title: place, date
        for (int i = 0; i < 3; i++) {
            View row = created.getChildAt(i);
            rows.put(title(row), text(row, R.id.tv_place) + ", " + text(row, R.id.tv_date));
        }
        assertEquals("Road 1, 26年06月01日 18:00", rows.get("Mine " + me));
        assertEquals(", 26年06月01日 18:00", rows.get("No address " + me));
        // A time in the other form leaves the date text empty while the place still shows.
        assertEquals("Road 3, ", rows.get("Other time " + me));
        edit.performClick();
        assertEquals("完成", ((TextView) edit).getText().toString());
        TestSupport.idleUntil(() -> created.getChildAt(0).findViewById(R.id.btn_delet_ed).getVisibility() == View.VISIBLE);
        // The third row is never deleted, so its title is the one expected to remain.
        String kept = title(created.getChildAt(2));
        created.getChildAt(0).findViewById(R.id.btn_delet_ed).performClick();
        while (TestSupport.call(FRONT + "gp_user_query_rj?openid=" + me).getInt("rowNumber") == 3) Thread.sleep(20);
        // Index 1 still points at the second original row because the list has not reloaded yet.
        created.getChildAt(1).findViewById(R.id.btn_delet_ed).performClick(); // before the list hears of the first
        TestSupport.idleUntil(() -> created.getChildCount() == 1);
        assertEquals(kept, title(created.getChildAt(0)));
        // Both deletes reached the server, leaving one created party.
        assertEquals(1, TestSupport.call(FRONT + "gp_user_query_rj?openid=" + me).getInt("rowNumber"));

        tabs.getChildAt(2).performClick();
        TestSupport.idleUntil(() -> list(ReceiveExerciseFragment.class).getChildCount() == 1);
        // The collected party appears on the third tab.
        assertEquals("Got " + me, title(list(ReceiveExerciseFragment.class).getChildAt(0)));
        assertEquals(View.GONE, edit.getVisibility());
    }
}
