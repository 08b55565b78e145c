/*
 * Runs the first publishing step, from the home screen's add button to the intent that opens step
 * two. It waits for a weather icon based on the device location. It then checks each missing
 * field's toast in order, accepts a date in the date-time dialog, toggles the public flag and
 * checks the extras passed on. deviceAt is also used by the place-step tests to set the location.
 */
package com.gp.jupai;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.gp.jupai.ui.activity.MainActivity;
import com.gp.jupai.ui.activity.ReleaseBasicInfoActivity;
import com.gp.jupai.ui.activity.ReleasePlaceActivity;
import com.gp.jupai.ui.helper.LocationHelper;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a party, step 1 (theme, description, date, public flag, weather). */
@RunWith(RobolectricTestRunner.class)
public class ReleaseBasicInfoJobTest {

    /** The device's fix, with the location helpers forgetting any fix of an earlier test. */
    static void deviceAt(double latitude, double longitude) {
        // Clearing these statics makes the location helper and the Tencent manager start afresh,
        // instead of reusing a fix or instance kept in the process by an earlier test.
        ReflectionHelpers.setStaticField(LocationHelper.class, "sLastLocation", null);
        ReflectionHelpers.setStaticField(LocationHelper.class, "sStarted", false);
        ReflectionHelpers.setStaticField(TencentLocationManager.class, "instance", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, then stored as the shadow LocationManager's
        // last known GPS location.
        fix.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Taps next and checks that step one refuses it with the given validation toast.
     */
    private static void next(ReleaseBasicInfoActivity step1, int toast) {
        step1.findViewById(R.id.tv_next).performClick();
        assertEquals(step1.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filledInStepOneOpensStepTwoWithTheValues() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        // Shanghai: its weather (小雨) has another icon than the layout's default
        deviceAt(31.2304, 121.4737);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.iv_add).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReleaseBasicInfoActivity.class.getName(), opened.getComponent().getClassName());
        ReleaseBasicInfoActivity step1 = Robolectric.buildActivity(ReleaseBasicInfoActivity.class, opened).setup().get();
        ImageView weather = step1.findViewById(R.id.iv_weather);
        // The weather loads asynchronously, so this waits until the image's drawable was built
        // from the shower icon.
        TestSupport.idleUntil(() -> shadowOf(weather.getDrawable()).getCreatedFromResId() == R.mipmap.weather_shower);

        // The toasts come in this order: theme, then description, then date, each appearing as the
        // fields before it are filled.
        next(step1, R.string.not_theme);
        ((EditText) step1.findViewById(R.id.et_party_theme)).setText("周末烧烤");
        next(step1, R.string.not_description);
        ((EditText) step1.findViewById(R.id.et_description)).setText("带上帐篷");
        next(step1, R.string.not_date);

        step1.findViewById(R.id.rl_party_date).performClick();
        // The picker fragment appears asynchronously, so this waits for its tag before fetching
        // it.
        TestSupport.idleUntil(() -> step1.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker") != null);
        DialogFragment picker = (DialogFragment) step1.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the confirmed date to the activity before the next taps.
        shadowOf(Looper.getMainLooper()).idle();
        // A single tap on iv_choose makes the ischoose extra 0, as checked below.
        step1.findViewById(R.id.iv_choose).performClick();
        step1.findViewById(R.id.tv_next).performClick();

        Intent step2 = shadowOf(app).getNextStartedActivity();
        assertEquals(ReleasePlaceActivity.class.getName(), step2.getComponent().getClassName());
        assertEquals("周末烧烤", step2.getStringExtra("party_theme"));
        assertEquals("带上帐篷", step2.getStringExtra("party_description"));
        String date = step2.getStringExtra("party_date");
        // The date has the form of e.g. Sat Jun 01 2030 18:00:00 GMT 0800 (CST): hours and minutes
        // come from the picker, and the seconds are always 00.
        assertTrue(date, date.matches("[A-Z][a-z]{2} [A-Z][a-z]{2} \\d\\d \\d{4} \\d\\d:\\d\\d:00 GMT 0800 \\(CST\\)"));
        // The default of 1 makes sure the extra is both present and really 0.
        assertEquals(0, step2.getIntExtra("ischoose", 1));
    }
}
