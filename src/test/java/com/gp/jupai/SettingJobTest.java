/*
 * Checks the settings screen with a signed-in user. It covers the cache size read from the image
 * cache directory, clearing that cache behind a loading dialog, the share dialog and logout. It
 * also checks the contact screen opened from settings and closed by back. The sign-in runs before
 * each test, so both tests start with a stored user.
 */
package com.gp.jupai;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.gp.jupai.common.util.PreferencesUtils;
import com.gp.jupai.ui.activity.ContactActivity;
import com.gp.jupai.ui.activity.LoginActivity;
import com.gp.jupai.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the contact screen opened from them. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
    }

    @Test
    public void settingsShowAndClearTheCacheShareAndLogOut() throws Exception {
        // Glide and its disk cache are made once per process: forget the ones made for an earlier test's dirs.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // A 1536-byte file in the cache directory shows as 1536 / 1024 = 1.50KB.
        File cached = new File(app.getExternalCacheDir(), "cache_dir_name/photo.0");
        cached.getParentFile().mkdirs();
        // A zeroed file of a set length, so the size on screen is exact.
        Files.write(cached.toPath(), new byte[1536]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_cache_size);
        assertEquals("1.50KB", size.getText().toString());

        // Clearing runs asynchronously behind a loading dialog, so the size is polled until it
        // reads 0Byte.
        setting.findViewById(R.id.rl_cache).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.idleUntil(() -> "0Byte".equals(size.getText().toString()));
        // Once clearing ends, the file itself is gone and the dialog has closed.
        assertFalse(cached.exists());
        assertFalse(loading.isShowing());

        setting.findViewById(R.id.tv_share_app).performClick();
        // Share opens an alert dialog with this title.
        assertEquals("聚派App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        setting.findViewById(R.id.btn_logout).performClick();
        // Logout first asks in a popup, and its sure button carries the logout through.
        PopupWindow ask = shadowOf(app).getLatestPopupWindow();
        ask.getContentView().findViewById(R.id.btn_sure).performClick();
        // Logging out removes the stored unionid, opens login and finishes settings.
        assertNull(PreferencesUtils.getString(app, "unionid"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void contactShowsTheDetailsAndBackClosesIt() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_contact).performClick();
        // Contact is opened from settings as a plain activity start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        assertTrue(((TextView) contact.findViewById(R.id.tv_contact)).getText().toString().contains("电话"));
        // Back finishes the contact screen, while settings stays open.
        contact.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(contact.isFinishing());
        assertFalse(setting.isFinishing());
    }
}
