package com.gp.jupai;

import android.app.Application;
import android.content.Intent;

import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.db.DbServiceHelper;
import com.gp.jupai.ui.activity.LoginActivity;
import com.gp.jupai.ui.activity.MainActivity;
import com.gp.jupai.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: signing in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void weChatSignInSavesTheUserAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, null, null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.btn_login).performClick();
        Intent[] answer = new Intent[1];
        TestSupport.idleUntil(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
        login.pause().resume();
        Intent[] home = new Intent[1];
        TestSupport.idleUntil(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals("uJP_lin_0001", PreferencesUtils.getString(app, "unionid"));
        assertEquals("林小雨", DbServiceHelper.getInstance(app).loadAllWXInfo().get(0).getNickname());
    }
}
