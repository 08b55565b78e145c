/*
 * Robolectric tests that drive the party details screen against a live backend and check both what
 * the screen shows and what the server ends up storing. Parties are created and fetched back
 * through HTTP endpoints with TestSupport.call, parsed with Gson into PartyInfo, and opened by
 * handing a PartyParcelable to the activity. Each test then finds the shown fragment page, reads
 * its TextViews, clicks views or sends touch events to the map, and idles the main looper until
 * asynchronous loads land. A user must be signed in before a party is opened, and locateInBeijing
 * must run before any check that depends on the device's position.
 */
package com.gp.jupai;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.RectF;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.gp.jupai.entity.MarkerInfo;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.fragment.BasicInformationFragment;
import com.gp.jupai.fragment.PlaceExerciseFragment;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.helper.LocationHelper;
import com.tencent.mapsdk.a.Z;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The party details screen's basic info, edit mode and map tab (on a phone-sized screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PartyDetailsJobTest {
    /**
     * Base of every backend endpoint; each call appends an endpoint name and its query string.
     */
    static final String FRONT = "http://203.0.113.10:8080/SSM/Front/";
    /** Two places in the format ReleasePlaceActivity writes. */
    static final String PLACES = "[['Cafe A','39.915','116.404','Road 1','7'],['Bar B','39.916','116.41','Road 2','8']]";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A published party made on the server, as the home screen's list gives it. */
    static PartyInfo party(String planner, String place) throws Exception {
        // nanoTime keeps the title unique, so the collection check that searches the server's
        // reply for this title matches only this party.
        String title = "Party " + System.nanoTime();
        // Spaces become '+' rather than being URL-encoded; the title holds only letters, a space
        // and digits, so "Party 123" is sent as "Party+123" and decoded back with its space.
        int id = TestSupport.call(FRONT + "gp_juhui_add?userId=" + planner + "&userName=" + URLEncoder.encode("张伟", "UTF-8")
                + "&title=" + title.replace(' ', '+') + "&describes=desc&publishStatus=1&place=" + URLEncoder.encode(place, "UTF-8")
                + "&time=" + URLEncoder.encode("Fri Jun 04 2027 18:00:00 GMT 0800 (CST)", "UTF-8")).getInt("id");
        // The party is read back by id after this call, so the returned PartyInfo carries whatever
        // state the finish call leaves on the server.
        TestSupport.call(FRONT + "gp_juhui_finish?juhuiId=" + id);
        return byId(id);
    }

    static PartyInfo byId(int id) throws Exception {
        // The reply holds the row in a "GpJuhui" array; only its first element is used, and an
        // empty array makes getJSONObject throw.
        JSONObject row = TestSupport.call(FRONT + "gp_juhui_query_byid?id=" + id).getJSONArray("GpJuhui").getJSONObject(0);
        return new Gson().fromJson(row.toString(), PartyInfo.class);
    }

    /** Opens the details as MainActivity's card click does. */
    static PartyDetailsActivity open(PartyInfo info) {
        PartyParcelable parcel = new PartyParcelable();
        parcel.setPartyInfo(info);
        // The "parcels" key is the one the activity reads its party from; the management test
        // checks the same key on the intent it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartyDetailsActivity.class).putExtra("parcels", parcel);
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // fragments have views when this returns.
        return Robolectric.buildActivity(PartyDetailsActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T fragment(PartyDetailsActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are added but have no view yet are skipped, so only a page actually
            // showing is returned.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        // Failing with the page type named makes a missing tab obvious in the test report.
        throw new AssertionError(type + " not shown");
    }

    static View page(PartyDetailsActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view as a finger can: only while it is shown with a size. */
    static void tap(View view) {
        // performClick fires even on a hidden or unmeasured view, so this guard fails the test
        // when the view could not really be touched.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    static void tap(Z map, RectF box) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share the same downTime and hit the centre of the box, forming one tap for
        // the view's touch handling.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        // Idling runs the callbacks the tap posted, such as a marker or info-window click handler,
        // before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void locateInBeijing() {
        // LocationHelper keeps a static last location; clearing it makes the fix set below the one
        // used, not a value left by an earlier test.
        ReflectionHelpers.setStaticField(LocationHelper.class, "sLastLocation", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        // The fix goes in as the GPS provider's last known location, which the app can read
        // without waiting for an update.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void basicInfoShowsThePartyAndAGuestEnrolsOnceCollectsAndShares() throws Exception {
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        locateInBeijing();
        PartyInfo p = party("uJP_zhang_0002", PLACES);
        // Another user enrols on the server first, so the attendee list starts with exactly one
        // row.
        TestSupport.call(FRONT + "gp_baoming_add?userId=uJP_chen_0003&userName=%E9%99%88%E9%9D%99&juhuiId=" + p.getId());
        open(party("uJP_lin_0001", PLACES)); // the guest's own party first: its planner's rights stay there
        PartyDetailsActivity activity = open(p);
        View info = page(activity, BasicInformationFragment.class);
        assertEquals(p.getTitle(), text(info, R.id.et_party_theme));
        assertEquals("desc", text(info, R.id.et_description));
        assertEquals("张伟", text(info, R.id.tv_nickname));
        // Month/day and hour:minute come from two separate TextViews, both derived from the stored
        // time string.
        assertEquals("06/04 18:00", text(info, R.id.tv_praty_month) + " " + text(info, R.id.tv_praty_time));
        assertFalse(text(info, R.id.tv_count_down).isEmpty());
        // The manage button stays hidden because the signed-in user is not this party's planner.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_manager).getVisibility());
        ImageView weather = info.findViewById(R.id.iv_weather);
        // The weather icon arrives asynchronously, so the test idles until the drawable was
        // created from the clear-weather resource.
        TestSupport.idleUntil(() -> shadowOf(weather.getDrawable()).getCreatedFromResId() == R.mipmap.weather_clear);
        RecyclerView people = info.findViewById(R.id.recycler_view_join);
        TestSupport.idleUntil(() -> people.getChildCount() == 1);
        assertEquals("陈静", text(people.getChildAt(0), R.id.tv_name));
        people.getChildAt(0).findViewById(R.id.iv_head).performLongClick();
        // A guest's long press on someone else's head must not reveal that row's delete button.
        assertFalse(people.getChildAt(0).findViewById(R.id.tv_attend_delete).isShown());

        info.findViewById(R.id.iv_enroll).performClick();
        // The guest's enrolment adds a second row once the list reloads.
        TestSupport.idleUntil(() -> people.getChildCount() == 2);
        assertTrue(ShadowToast.showedToast("报名成功"));
        info.findViewById(R.id.iv_enroll).performClick();
        // A second click is refused on the client with the already-enrolled toast, and the server
        // count below stays at 2.
        assertEquals("您已报名此聚会", ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestSupport.call(FRONT + "gp_baoming_by_juhui?juhuiId=" + p.getId()).getInt("rowNumber"));

        info.findViewById(R.id.iv_collection).performClick();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("收藏成功！"));
        // The collection is confirmed on the server by finding the quoted unique title in the
        // user's collection reply.
        assertTrue(TestSupport.call(FRONT + "gp_collection_query?userId=uJP_lin_0001").toString().contains("\"" + p.getTitle() + "\""));

        info.findViewById(R.id.iv_share).performClick();
        // Sharing opens a dialog rather than starting another activity.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The planner counts as enrolled, can't collect and removes attendees; only they edit. */
    @Test
    public void plannerRemovesAttendeesAndEditSendsOnlyARealChangeAndAFailedUpdateRestoresTheOldValues() throws Exception {
        // A fresh user id gives a planner with no earlier parties, enrolments or collections.
        String me = "uDet_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        PartyInfo p = party(me, PLACES);
        TestSupport.call(FRONT + "gp_baoming_add?userId=uJP_chen_0003&userName=x&juhuiId=" + p.getId());
        TestSupport.call(FRONT + "gp_baoming_add?userId=uJP_zhang_0002&userName=y&juhuiId=" + p.getId());
        PartyDetailsActivity activity = open(p);
        View info = page(activity, BasicInformationFragment.class);
        // The planner has no enrolment row, yet the screen treats them as enrolled.
        info.findViewById(R.id.iv_enroll).performClick();
        assertEquals("您已报名此聚会", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.iv_collection).performClick();
        // Collecting one's own party is refused with a creator toast.
        assertEquals("您是创建者，无需收藏！", ShadowToast.getTextOfLatestToast());
        RecyclerView people = info.findViewById(R.id.recycler_view_join);
        TestSupport.idleUntil(() -> people.getChildCount() == 2);
        // row counts down 1 then 0, which is the number of rows expected after each removal: 2
        // rows, then 1, then 0.
        for (int row = 1; row >= 0; row--) { // the first row each time; the second removal needs no tap between
            people.getChildAt(0).findViewById(R.id.iv_head).performLongClick();
            View remove = people.getChildAt(0).findViewById(R.id.tv_attend_delete);
            assertEquals(View.VISIBLE, remove.getVisibility());
            remove.performClick();
            // The lambda needs an effectively final copy of the loop variable.
            int left = row;
            TestSupport.idleUntil(() -> people.getChildCount() == left);
            if (left > 0) assertFalse(people.getChildAt(0).findViewById(R.id.tv_attend_delete).isShown()); // the next one, rebound
        }
        // Both enrolments are gone on the server; the planner never had one, so zero is left.
        assertEquals(0, TestSupport.call(FRONT + "gp_baoming_by_juhui?juhuiId=" + p.getId()).getInt("rowNumber"));

        TextView manage = activity.findViewById(R.id.tv_manager);
        ViewGroup tabs = activity.findViewById(R.id.tabHost);
        EditText description = info.findViewById(R.id.et_description);
        // Outside edit mode the description has no KeyListener and cannot be typed into; entering
        // edit mode restores it.
        assertNull(description.getKeyListener());
        tap(manage);
        assertEquals("完成", manage.getText().toString());
        assertNotNull(description.getKeyListener());
        description.setText("新的描述");
        info.findViewById(R.id.rl_party_date).performClick(); // 2027-12-24 20:15, in China's time as its users' phones
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker") != null);
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker")).getDialog();
        // The dialog's custom view nests two levels before the row that holds the DatePicker first
        // and the TimePicker second.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2027, 11, 24);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(20);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(15);
        // Confirming delivers the chosen date and time to the page; idling lets that callback run
        // before the save.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved publish status below reads 0 after this click, where the party was created
        // with 1.
        info.findViewById(R.id.iv_choose).performClick();
        // The second tap on manage leaves edit mode and sends the update.
        tap(manage);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("修改成功"));
        assertEquals("修改", manage.getText().toString());
        PartyInfo saved = byId(p.getId());
        // The place must come back unchanged even though only the description, time and status
        // were edited.
        assertEquals("新的描述 0 " + PLACES, saved.getDescribes() + " " + saved.getPublishstatus() + " " + saved.getPlace());
        // The time is written back in the same Date-string form the party was created with.
        assertEquals("Fri Dec 24 2027 20:15:00 GMT 0800 (CST)", saved.getTime());
        assertEquals(3, tabs.getChildCount());
        // The page is looked up again rather than reusing info, so the check reads whatever page
        // is shown after the save.
        View shown = page(activity, BasicInformationFragment.class);
        assertEquals("新的描述 12/24 20:15", text(shown, R.id.et_description) + " " + text(shown, R.id.tv_praty_month) + " " + text(shown, R.id.tv_praty_time));

        // The description changes on the server behind the app's back.
        TestSupport.call(FRONT + "gp_juhui_update?juhuiId=" + p.getId() + "&describes=server");
        tap(manage);
        tap(manage);

        TestSupport.serverDown(() -> {
            tap(manage);
            ((EditText) page(activity, BasicInformationFragment.class).findViewById(R.id.et_description)).setText("失败的描述");
            tap(manage);
            // With the server down the update fails and a failure toast is shown.
            TestSupport.idleUntil(() -> ShadowToast.showedToast("修改失败"));
        });
        // The screen falls back to the last successfully saved description, not the failed text.
        assertEquals("新的描述", text(page(activity, BasicInformationFragment.class), R.id.et_description));
        assertEquals("server", byId(p.getId()).getDescribes());
        // The tab bar keeps its three tabs after a failed save.
        assertEquals(3, tabs.getChildCount());

        // every place removed: no marker is left, and "完成" stays with a toast and sends nothing
        tap(manage);
        Z map = mapOf(activity, new ArrayList<>());
        // mMarkerList is the page's private list of chosen places; its size drops as each place is
        // removed.
        List<MarkerInfo> chosen = ReflectionHelpers.getField(fragment(activity, PlaceExerciseFragment.class), "mMarkerList");
        for (int i = 0; i < 2; i++) {
            Marker m = chosen.get(0).getMarker();
            // Going by this test's use of bounds, the false box opens the place's info window if
            // it isn't open, and the true box, tapped next, removes the place.
            if (!m.isInfoWindowShown()) tap(map, map.bounds(m, false));
            tap(map, map.bounds(m, true));
        }
        assertTrue(chosen.isEmpty());
        // Removed places keep their markers on the map but with no icon.
        assertTrue(ReflectionHelpers.<List<Marker>>getField(map, "markers").stream().allMatch(m -> m.getIcon() == null));
        tap(manage);
        assertEquals(app.getString(R.string.not_choose_place), ShadowToast.getTextOfLatestToast());
        assertEquals("完成", manage.getText().toString());
        // The refused save left the server's place string untouched.
        assertEquals(PLACES, byId(p.getId()).getPlace());
    }

    /** A party saved with no place and a time in another form opens whole; its map searches where it is tapped. */
    @Test
    public void aPartyWithoutPlacesOrAReadableTimeOpensAndItsMapSearchesWhereTapped() throws Exception {
        String me = "uDet_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        PartyInfo p = party(me, "[]");
        // The time is overwritten in a plain date-and-minute form, with '+' for the space and %3A
        // for the colon, unlike the Date-string form the app writes.
        TestSupport.call(FRONT + "gp_juhui_update?juhuiId=" + p.getId() + "&time=2027-06-04+18%3A00");
        TestSupport.call(FRONT + "gp_baoming_add?userId=uJP_chen_0003&userName=x&juhuiId=" + p.getId());
        // The party is fetched again so the activity opens with the rewritten time.
        PartyDetailsActivity activity = open(byId(p.getId()));
        View info = page(activity, BasicInformationFragment.class);
        RecyclerView people = info.findViewById(R.id.recycler_view_join);
        TestSupport.idleUntil(() -> people.getChildCount() == 1);
        info.findViewById(R.id.iv_enroll).performClick();
        // Planner status still holds even though the time could not be read as usual.
        assertEquals("您已报名此聚会", ShadowToast.getTextOfLatestToast()); // still known as its planner

        tap(activity.findViewById(R.id.tv_manager));
        Z map = mapOf(activity, new ArrayList<>());
        // (20, 20) is the centre of the 10..30 box tapped next, so the marker placed by the tap
        // should sit at this position.
        LatLng tapped = map.fromScreen(20, 20);
        tap(map, new RectF(10, 10, 30, 30));
        // touchMarker is the page's private marker set at the tapped point.
        Marker centre = ReflectionHelpers.getField(fragment(activity, PlaceExerciseFragment.class), "touchMarker");
        assertEquals(tapped.getLatitude(), centre.getPosition().getLatitude(), 1e-6);
        activity.findViewById(R.id.tv_back).performClick(); // leaves edit mode
    }

    /** The map tab's stand-in map view and its titled markers. */
    static Z mapOf(PartyDetailsActivity activity, List<Marker> titled) {
        ((ViewGroup) activity.findViewById(R.id.tabHost)).getChildAt(1).performClick();
        // Idling lets the map tab's fragment attach and build its views before its MapView is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The MapView's first child receives the touch events and holds the markers list read
        // below.
        Z map = (Z) ((MapView) page(activity, PlaceExerciseFragment.class).findViewById(R.id.mapview)).getChildAt(0);
        // Only markers with a title are handed back in the caller's list; the map itself is
        // returned for sending taps.
        for (Marker m : ReflectionHelpers.<List<Marker>>getField(map, "markers")) if (m.getTitle() != null) titled.add(m);
        return map;
    }

    @Test
    public void mapTabShowsNumberedPlacesAndAWindowTapLooksForAMapApp() throws Exception {
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        locateInBeijing();
        PartyDetailsActivity activity = open(party("uJP_zhang_0002", PLACES));
        List<Marker> markers = new ArrayList<>();
        Z map = mapOf(activity, markers);
        RecyclerView list = page(activity, PlaceExerciseFragment.class).findViewById(R.id.recycler_view);
        // Both places appear as rows once the list has loaded.
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Bar B Road 2", text(list.getChildAt(1), R.id.tv_shop_name) + " " + text(list.getChildAt(1), R.id.tv_shop_place));
        // A marker's title joins the place name and a navigation hint with '|'.
        assertEquals("Cafe A|点击导航到这里", markers.get(0).getTitle());
        // The second marker's icon is identified by the resource id stored in its private resId
        // field.
        assertEquals(R.mipmap.icon_map_location2, (int) ReflectionHelpers.getField(markers.get(1).getIcon(), "resId"));
        tap(map, map.bounds(markers.get(0), true));
        // With no map app installed under Robolectric, tapping the window ends in the toast asking
        // to install one.
        assertEquals("请安装百度或者高德地图", ShadowToast.getTextOfLatestToast());
        // the route goes to the tapped place, the first
        assertEquals(39.915, ReflectionHelpers.<LatLng>getField(fragment(activity, PlaceExerciseFragment.class), "mLatLng").getLatitude(), 1e-6);
    }

    /** The place string ReleasePlaceActivity writes is read back place by place and written again unchanged. */
    @Test
    public void thePlaceStringIsReadBackAndWrittenAgainUnchanged() throws Exception {
        String me = "uDet_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        // Non-ASCII names, spaces and four-decimal coordinates make the round trip check the exact
        // text, not just the number of places.
        String places = "[['咖啡馆','39.9151','116.4042','东路 1号','7'],['Bar B','39.916','116.41','Road 2','8'],['C','31.2304','121.4737','Road 3','9']]";
        PartyDetailsActivity activity = open(party(me, places));
        mapOf(activity, new ArrayList<>());
        RecyclerView list = page(activity, PlaceExerciseFragment.class).findViewById(R.id.recycler_view);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        // getAddress rebuilds the place string from the parsed places, and it must match the input
        // character for character.
        assertEquals(places, fragment(activity, PlaceExerciseFragment.class).getAddress());
    }
}
