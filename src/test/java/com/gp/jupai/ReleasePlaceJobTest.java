/*
 * Runs the place step on the map, with the device in central Beijing. Nearby shops are listed, and
 * tapping a row drops a pending marker whose window confirms it as a place. At most three places
 * are kept, with numbered icons that renumber after a delete. Tapping or dragging the map searches
 * again at the new point. The tests read the activity's private temMarker, mMarkerList and partyId
 * through reflection, and drive the map with raw touch events and its screen-to-coordinate
 * conversions.
 */
package com.gp.jupai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gp.jupai.entity.MarkerInfo;
import com.gp.jupai.ui.activity.ReleasePhotoActivity;
import com.gp.jupai.ui.activity.ReleasePlaceActivity;
import com.gp.jupai.viewholder.DZShopViewHolder;
import com.tencent.mapsdk.a.Z;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a party, step 2: choosing up to three places on the map. */
@RunWith(RobolectricTestRunner.class)
public class ReleasePlaceJobTest {
    private ReleasePlaceActivity step2;
    private RecyclerView list;
    private Z map;

    /** Step 2 as step 1 opens it, on a device in central Beijing, once its nearby shops are listed. */
    private void open() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "uJP_lin_0001", "林小雨");
        ReleaseBasicInfoJobTest.deviceAt(39.915, 116.404);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleasePlaceActivity.class)
                .putExtra("party_theme", "周末烧烤").putExtra("party_description", "带上帐篷")
                .putExtra("party_date", "Sat Jun 01 2030 18:00:00 GMT 0800 (CST)").putExtra("ischoose", 0);
        step2 = Robolectric.buildActivity(ReleasePlaceActivity.class, intent).setup().get();
        list = step2.findViewById(R.id.recycler_view);
        // The map is the first child of the mapview container.
        map = (Z) ((ViewGroup) step2.findViewById(R.id.mapview)).getChildAt(0);
        // Waits for the six shops near the fix; the extra second lets delayed map work run before
        // any touch.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private RecyclerView.ViewHolder row(int row) {
        // Scrolling and then idling makes sure the row's holder is bound before it is looked up.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(row);
    }

    private String shop(int row) {
        return ((DZShopViewHolder) row(row)).tv_shop_name.getText().toString();
    }

    private void touch(int action, PointF at) {
        // Builds a single-pointer event at the given screen point, and recycles it after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at.x, at.y, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a shop row and then the confirm window of the marker it drops. */
    private void choose(int row) {
        row(row).itemView.performClick();
        // temMarker holds the marker a row tap dropped but that is not yet a place; its title
        // joins the shop name and the confirm label.
        MarkerInfo pending = ReflectionHelpers.getField(step2, "temMarker");
        assertEquals(shop(row) + "  |  确定", pending.getMarker().getTitle());
        // Tapping the marker's window area confirms it and moves it into the place list.
        PartyDetailsJobTest.tap(map, map.bounds(pending.getMarker(), true));
    }

    private List<MarkerInfo> places() {
        return ReflectionHelpers.getField(step2, "mMarkerList");
    }

    private static int icon(Marker marker) {
        // The icon's resource id, which shows which numbered location icon a place carries.
        return ReflectionHelpers.getField(marker.getIcon(), "resId");
    }

    private String next() {
        step2.findViewById(R.id.tv_next).performClick();
        // Peeks rather than takes, so a test can fetch the same intent again afterwards.
        Intent step3 = shadowOf(step2).peekNextStartedActivityForResult().intent;
        assertEquals(ReleasePhotoActivity.class.getName(), step3.getComponent().getClassName());
        return step3.getStringExtra("party_place");
    }

    @Test
    public void aSearchedShopConfirmedOnTheMapGoesToStepThree() {
        open();
        // The map's centre converts back to the device fix, to within 1e-4 degrees.
        LatLng centre = map.fromScreen(map.getWidth() / 2f, map.getHeight() / 2f);
        assertEquals(39.915, centre.getLatitude(), 1e-4);
        assertEquals(116.404, centre.getLongitude(), 1e-4);
        ((EditText) step2.findViewById(R.id.et_search_content)).setText("烤鸭");
        step2.findViewById(R.id.iv_search).performClick();
        // The keyword search narrows the list to two shops.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("四季民福烤鸭店(故宫店)", shop(0));
        choose(0);
        // Each place is sent as name, latitude, longitude, address and an id, each quoted, inside
        // brackets.
        assertEquals("[['四季民福烤鸭店(故宫店)','39.9131','116.4027','北京市东城区南池子大街11号','10000002']]", next());
        Intent step3 = shadowOf(step2).getNextStartedActivityForResult().intent;
        assertEquals("周末烧烤", step3.getStringExtra("party_theme"));
        assertEquals(0, step3.getIntExtra("ischoose", 1));
        // -1 is passed on while no party exists yet.
        assertEquals(-1, step3.getIntExtra("partyid", 0));
        // a release leaves step three with no result: step two keeps its state
        shadowOf(step2).receiveResult(step3, Activity.RESULT_CANCELED, null);
        assertEquals(-1, (int) ReflectionHelpers.getField(step2, "partyId"));
    }

    @Test
    public void atMostThreePlacesAndADeletionRenumbersThem() {
        open();
        // With no place chosen, next shows the no-place toast.
        step2.findViewById(R.id.tv_next).performClick();
        assertEquals(step2.getString(R.string.not_choose_place), ShadowToast.getTextOfLatestToast());
        String[] names = {shop(0), shop(1), shop(2)};
        for (int row = 0; row < 3; row++) choose(row);
        // A fourth row tap drops no pending marker while three places are held.
        row(3).itemView.performClick();
        assertNull(ReflectionHelpers.getField(step2, "temMarker"));
        assertEquals(3, places().size());
        // Icons follow position in the list, so the third place uses location3.
        assertEquals(R.mipmap.icon_map_location3, icon(places().get(2).getMarker()));

        Marker first = places().get(0).getMarker();
        // A tap on the marker itself opens its window, which now offers deletion.
        PartyDetailsJobTest.tap(map, map.bounds(first, false));
        assertEquals(names[0] + "  |  删除", first.getTitle());
        // Tapping that window deletes the place; the other two move up and take icons 1 and 2.
        PartyDetailsJobTest.tap(map, map.bounds(first, true));
        assertEquals(2, places().size());
        assertEquals(R.mipmap.icon_map_location1, icon(places().get(0).getMarker()));
        assertEquals(R.mipmap.icon_map_location2, icon(places().get(1).getMarker()));
        // One entry: quoted name, two decimal coordinates, a non-empty address and a numeric id.
        String entry = "\\['%s','\\d+\\.\\d+','\\d+\\.\\d+','[^']+','\\d+'\\]";
        String place = next();
        // Only the second and third shops remain, in the order they were chosen.
        assertTrue(place, place.matches("\\[" + String.format(entry, Pattern.quote(names[1])) + ","
                + String.format(entry, Pattern.quote(names[2])) + "\\]"));
    }

    @Test
    public void tappingOrDraggingTheMapSearchesThere() {
        open();
        // A row tap leaves a pending marker, which the following map tap removes.
        row(0).itemView.performClick();
        Marker pending = ((MarkerInfo) ReflectionHelpers.getField(step2, "temMarker")).getMarker();
        // Screen point of a spot on the map; a down and an up at the same point count as a tap.
        PointF cafe = map.toScreen(new LatLng(39.9370, 116.4030));
        touch(MotionEvent.ACTION_DOWN, cafe);
        touch(MotionEvent.ACTION_UP, cafe);
        // The pending marker is gone from the map's own marker list.
        assertFalse(((List<?>) ReflectionHelpers.getField(map, "markers")).contains(pending));
        // The list reloads with the shops around the tapped point.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0 && shop(0).equals("南锣鼓巷咖啡馆"));

        PointF centre = new PointF(map.getWidth() / 2f, map.getHeight() / 2f);
        PointF restaurant = map.toScreen(new LatLng(39.9413, 116.4262));
        touch(MotionEvent.ACTION_DOWN, restaurant);
        // The drag runs from the second spot through a midpoint to the screen centre, so that spot
        // ends up at the map centre, where the search then runs.
        touch(MotionEvent.ACTION_MOVE, new PointF((restaurant.x + centre.x) / 2, (restaurant.y + centre.y) / 2));
        touch(MotionEvent.ACTION_MOVE, centre);
        touch(MotionEvent.ACTION_UP, centre);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0 && shop(0).equals("胡大饭馆(簋街店)"));
    }
}
