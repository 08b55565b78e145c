/*
 * Launches MainActivity three times, with XiaomiUpdateAgent's test hook choosing what the store
 * offers, to show that BaseActivity's static isCheckUpdate flag gates the check. The first launch,
 * offered nothing, shows no dialog and uses up the check. The second launch then shows nothing
 * even with an update offered. Clearing the flag, as a new process would, lets the third launch
 * show the update log in a dialog.
 */
package com.gp.jupai;

import android.app.AlertDialog;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gp.jupai.common.activities.BaseActivity;
import com.gp.jupai.ui.activity.MainActivity;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen asks the app store for an update once per process. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Test
    public void homeAsksOncePerProcessAndArrangesAnOfferedUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The flag is static, so it can carry over from another test in the same JVM; it is
        // cleared here to start as a fresh process.
        ReflectionHelpers.setStaticField(BaseActivity.class, "isCheckUpdate", false);
        XiaomiUpdateAgent.offerUpdateForTest(null);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            UpdateResponse update = new UpdateResponse();
            update.versionName = "2.0";
            update.updateLog = "新版本";
            XiaomiUpdateAgent.offerUpdateForTest(update);
            Robolectric.buildActivity(MainActivity.class).setup();
            // Still null means neither launch built any dialog, although an update is now on
            // offer.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // a new process
            ReflectionHelpers.setStaticField(BaseActivity.class, "isCheckUpdate", false);
            Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("新版本", shadowOf(dialog).getMessage().toString());
        } finally {
            // Clears the offer even on failure, so later tests that open the home screen see no
            // update.
            XiaomiUpdateAgent.offerUpdateForTest(null);
        }
    }
}
