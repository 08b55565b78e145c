/*
 * Tests WeChat sign-in on LoginActivity against the test server. signInThroughWeChat taps login,
 * waits for the WXEntryActivity intent, builds that activity with it to play back WeChat's answer,
 * then pauses and resumes the login screen, after which MainActivity must start. Each test first
 * calls TestSupport.signIn with nulls to begin signed out, then checks the unionid in preferences
 * and the WXInfo rows read through DbServiceHelper.
 */
package com.gp.jupai;

import android.app.Application;
import android.content.Intent;

import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.common.util.ToastUtils;
import com.gp.jupai.db.DbServiceHelper;
import com.gp.jupai.db.WXInfo;
import com.gp.jupai.ui.activity.LoginActivity;
import com.gp.jupai.ui.activity.MainActivity;
import com.gp.jupai.ui.helper.UrlHelper;
import com.gp.jupai.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void weChatSignInSavesTheUserAndOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Null id and name start the test signed out.
        TestSupport.signIn(app, null, null);
        signInThroughWeChat(app);
        assertEquals("uJP_lin_0001", PreferencesUtils.getString(app, "unionid"));
        assertEquals("林小雨", DbServiceHelper.getInstance(app).loadAllWXInfo().get(0).getNickname());
    }

    /** The user's row is updated in place on a later sign-in; another user's row stays. */
    @Test
    public void signingInAgainUpdatesTheUsersRow() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, null, null);
        DbServiceHelper db = DbServiceHelper.getInstance(app);
        // A row for another user; a null id lets the database assign one.
        db.saveWXInfo(new WXInfo(null, "oJP_zhang_0002", "张伟", 1, "上海", "中国", null, "uJP_zhang_0002"));
        // A stale row for the same unionid; its returned id is used below to show the sign-in
        // updated this row rather than adding one.
        long id = db.saveWXInfo(new WXInfo(null, "old", "旧名字", 0, null, null, null, "uJP_lin_0001"));
        signInThroughWeChat(app);
        List<WXInfo> rows = db.loadAllWXInfo();
        // Two rows: the other user's row is kept, and no duplicate is added for the signing-in
        // user.
        assertEquals(2, rows.size());
        WXInfo lin = db.loadWXInfo(id);
        assertEquals("林小雨", lin.getNickname());
        assertEquals("oJP_lin_0001", lin.getOpenid());
    }

    /** A refused code or profile keeps the login screen; WeChat missing shows its toast. */
    @Test
    public void refusalsAndNoWeChatStayOnTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, null, null);
        // The field is static and so outlives a test; clearing it gives this test's toasts a fresh
        // start.
        ReflectionHelpers.setStaticField(ToastUtils.class, "mToast", null);
        // A unique code is stored before the screen starts; the wait below ends once the log holds
        // errcode 40029 from the server's answer.
        PreferencesUtils.putString(app, "code", "used" + System.nanoTime());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("errcode:40029")));
        // getWeiXinInfo is private, so it is called by reflection with a profile URL the server
        // refuses, and the failure toast must follow.
        ReflectionHelpers.callInstanceMethod(login, "getWeiXinInfo", ReflectionHelpers.ClassParameter.from(String.class,
                UrlHelper.weiXinInfo("refused", "oJP_lin_0001")));
        TestSupport.idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("wx.installed", "false");
        try {
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(app.getString(R.string.not_install_weixin_), ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so later tests never see the property, even if the assertion
            // fails.
            System.clearProperty("wx.installed");
        }
        // Neither refusal nor the missing WeChat may start another screen or close the login
        // screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Taps login, plays WeChat's answer and returns to the login screen; home must open. */
    private static void signInThroughWeChat(Application app) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.btn_login).performClick();
        Intent[] answer = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait; the one-element
        // array is what lets the lambda write it.
        TestSupport.idleUntil(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
        // Going through pause and resume is what leads the login screen on to MainActivity after
        // WeChat's answer.
        login.pause().resume();
        Intent[] home = new Intent[1];
        TestSupport.idleUntil(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
    }
}
