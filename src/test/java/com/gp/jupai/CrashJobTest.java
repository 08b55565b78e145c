/*
 * Checks two parts of ExceptionCenter. The first test installs a recording handler before
 * App.onCreate, so the handler the app installs passes crashes on to it. It then flips
 * FLAG_DEBUGGABLE to see both the release and the debuggable behaviour. The second test reads the
 * toast text that each AppException factory produces.
 */
package com.gp.jupai;

import android.content.pm.ApplicationInfo;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Uncaught exceptions reach ExceptionCenter; and its toasts per kind of error. */
@RunWith(RobolectricTestRunner.class)
public class CrashJobTest {

    @Test
    public void releaseBuildLogsTheCrashDebuggableBuildPassesItOn() {
        App app = (App) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Must be set before app.onCreate: the app's handler passes crashes on to the default that
        // was in place then, and passedOn records them.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        try {
            app.onCreate();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertSame(ExceptionCenter.getAppExceptionHandler(), handler);
            RuntimeException crash = new RuntimeException("crash " + System.nanoTime());
            // Clearing the debuggable flag makes the app act as a release build.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            // Resets the kill records so wasKilled reflects only the next call.
            ShadowProcess.clearKilledProcesses();
            handler.uncaughtException(Thread.currentThread(), crash);
            assertTrue(passedOn.isEmpty());
            assertTrue(ShadowProcess.wasKilled(Process.myPid())); // logged, then the broken process ends
            // Both the exception's text and its first stack frame must appear in the log.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(crash.toString())));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(crash.getStackTrace()[0].toString())));
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            ShadowProcess.clearKilledProcesses();
            handler.uncaughtException(Thread.currentThread(), crash);
            // In a debuggable build the same crash goes to the earlier handler exactly once, and
            // the process survives.
            assertEquals(Collections.singletonList(crash), passedOn);
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Restores the JVM-wide handler so other tests don't inherit the recording one.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void toastNamesTheKindOfError() {
        ExceptionCenter center = ExceptionCenter.getInstance();
        Exception cause = new Exception("cause");
        center.ToastException(ExceptionCenter.AppException.http(404, cause));
        // An HTTP error's toast carries its status code; the other kinds show fixed text.
        assertEquals("网络错误404", ShadowToast.getTextOfLatestToast());
        center.ToastException(ExceptionCenter.AppException.parse(cause));
        assertEquals("解析错误", ShadowToast.getTextOfLatestToast());
        center.ToastException(ExceptionCenter.AppException.io(cause));
        assertEquals("读写错误", ShadowToast.getTextOfLatestToast());
        center.ToastException(ExceptionCenter.AppException.run(cause));
        assertEquals("运行时错误", ShadowToast.getTextOfLatestToast());
    }
}
