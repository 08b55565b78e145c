/*
 * Covers the exit paths and ActivityManager's stack. A security manager installed before each test
 * turns System.exit into a recorded status plus a SecurityException, which back() swallows. The
 * app's exit therefore runs up to that call without ending the test JVM. The double-back test
 * rewinds MainActivity's private exitTime field instead of waiting on the wall clock.
 */
package com.gp.jupai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.gp.jupai.common.center.ActivityManager;
import com.gp.jupai.ui.activity.LoginActivity;
import com.gp.jupai.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.NoSuchElementException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the app, and the ActivityManager stack it goes through. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    private SecurityManager saved;
    /**
     * -1 means exit was never called; any call stores its status here.
     */
    private int exitStatus = -1;

    /** System.exit is refused (the JVM must live on) and its status recorded. */
    @Before
    public void refuseExit() {
        saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so only exit is refused and
            // allowExit can later replace this manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void allowExit() {
        // Puts the previous manager back, so the refusal of exit doesn't carry over into other
        // tests.
        System.setSecurityManager(saved);
    }

    @Test
    public void backTwiceWithinThreeSecondsLeavesHome() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 3100 ms is past the three-second window, so the next press starts over and shows the
        // toast again.
        age(main, 3100);
        // Clears the last toast so the next assertion proves a fresh one was shown.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, exitStatus);
        // 2000 ms is inside the window, so this press exits.
        age(main, 2000);
        back(main);
        assertEquals(0, exitStatus);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnLoginFinishesEveryScreenAndExits() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops the intents started during setup, so the next started activity is the one back
        // caused.
        shadowOf(app).clearNextStartedActivities();
        back(login);
        assertEquals(0, exitStatus);
        assertTrue(main.isFinishing());
        assertTrue(login.isFinishing());
        // Exiting also opens the home screen.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The stack is empty after the exit, so currentActivity throws.
        assertThrows(NoSuchElementException.class, () -> ActivityManager.getInstance().currentActivity());
    }

    @Test
    public void activityManagerTracksTheTopScreen() {
        ActivityManager manager = ActivityManager.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        Activity third = Robolectric.buildActivity(Activity.class).create().get();
        manager.push(first);
        manager.push(second);
        manager.push(third);
        assertSame(third, manager.currentActivity());
        // Finishing a screen below the top leaves the top unchanged.
        manager.finish(second);
        assertTrue(second.isFinishing());
        assertSame(third, manager.currentActivity());
        manager.finish(third);
        // Finishing the top exposes the one below, which is not itself finished.
        assertSame(first, manager.currentActivity());
        assertFalse(first.isFinishing());
    }

    private static void back(Activity activity) {
        try {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException refusedExit) {
            // the app asked to exit
        }
    }

    /** Moves the last back press this far into the past (the app reads the wall clock). */
    private static void age(MainActivity main, long millis) {
        // Subtracting from the stored time makes the last press look that much older.
        long exitTime = ReflectionHelpers.getField(main, "exitTime");
        ReflectionHelpers.setField(main, "exitTime", exitTime - millis);
    }
}
