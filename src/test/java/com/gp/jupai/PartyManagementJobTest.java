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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: managing my parties. */
@RunWith(RobolectricTestRunner.class)
public class PartyManagementJobTest {
    private static final String FRONT = "http://203.0.113.10:8080/SSM/Front/";
    private PartyManagementActivity activity;

    private static int party(String planner, String title) throws Exception {
        return TestSupport.call(FRONT + "gp_juhui_add?userId=" + planner + "&userName=x&title=" + URLEncoder.encode(title, "UTF-8")
                + "&time=" + URLEncoder.encode("Mon Jun 01 2026 18:00:00 GMT 0800 (CST)", "UTF-8")
                + "&place=" + URLEncoder.encode("[['Cafe','39.91','116.40','Road 1','7']]", "UTF-8") + "&publishStatus=1").getInt("id");
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError(page + " not shown");
    }

    private static String title(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_theme)).getText().toString();
    }

    @Test
    public void tabsListMyPartiesAndTheCreatedOnesCanBeRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = "uMgr_" + System.nanoTime();
        TestSupport.signIn(app, me, "管理员");
        int mine = party(me, "Mine " + me);
        int attended = party("uJP_zhang_0002", "Attend " + me);
        TestSupport.call(FRONT + "gp_baoming_add?userId=" + me + "&userName=x&juhuiId=" + attended);
        int collected = party("uJP_chen_0003", "Got " + me);
        TestSupport.call(FRONT + "gp_collection_add?userId=" + me + "&userName=x&juhuiId=" + collected);
        activity = Robolectric.buildActivity(PartyManagementActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.tabHost);
        View edit = activity.findViewById(R.id.tv_eidte);

        TestSupport.idleUntil(() -> list(AttendExerciseFragment.class).getChildCount() == 1);
        assertEquals("Attend " + me, title(list(AttendExerciseFragment.class)));
        list(AttendExerciseFragment.class).getChildAt(0).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(attended, ((PartyParcelable) details.getParcelableExtra("parcels")).getPartyInfo().getId());

        assertEquals(View.GONE, edit.getVisibility());
        tabs.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> list(CreateExerciseFragment.class).getChildCount() == 1);
        assertEquals("Mine " + me, title(list(CreateExerciseFragment.class)));
        edit.performClick();
        assertEquals("完成", ((TextView) edit).getText().toString());
        TestSupport.idleUntil(() -> list(CreateExerciseFragment.class).getChildAt(0).findViewById(R.id.btn_delet_ed).getVisibility() == View.VISIBLE);
        list(CreateExerciseFragment.class).getChildAt(0).findViewById(R.id.btn_delet_ed).performClick();
        TestSupport.idleUntil(() -> list(CreateExerciseFragment.class).getChildCount() == 0);
        assertEquals(0, TestSupport.call(FRONT + "gp_user_query_rj?openid=" + me).getInt("rowNumber"));

        tabs.getChildAt(2).performClick();
        TestSupport.idleUntil(() -> list(ReceiveExerciseFragment.class).getChildCount() == 1);
        assertEquals("Got " + me, title(list(ReceiveExerciseFragment.class)));
        assertEquals(View.GONE, edit.getVisibility());
    }
}
