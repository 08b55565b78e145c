/*
 * Runs the third publishing step against the server. Opening it creates the party, and an image
 * added from the album or the camera is uploaded behind a progress popup. Releasing makes that
 * image the party's cover and opens the details screen, while back returns the party id. The party
 * is found on the server by a per-run title, and id keeps its server id for the queries that
 * follow.
 */
package com.gp.jupai;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gp.jupai.entity.PartyParcelable;
import com.gp.jupai.ui.activity.ChooseAblumActivity;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.activity.ReleasePhotoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a party, step 3: its photos and its release. */
@RunWith(RobolectricTestRunner.class)
public class ReleasePhotoJobTest {
    private static final String SERVER = "http://203.0.113.10:8080/SSM/Front/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Unique per run, so created() only matches the party made by this test.
     */
    private final String title = "Party " + System.nanoTime();
    /**
     * Kept so the activity can be paused after the release dialog is dismissed.
     */
    private ActivityController<ReleasePhotoActivity> controller;
    private ReleasePhotoActivity step3;
    /**
     * Server id of the created party, 0 until created() finds it.
     */
    private int id;

    /** Step 3 as step 2 opens it, once the party it creates is on the server. */
    private void open() throws Exception {
        TestSupport.signIn(app, "uJP_lin_0001", "林小雨");
        // partyid -1 is what step two sends before any party exists, and the place extra is in the
        // format step two builds.
        Intent intent = new Intent(app, ReleasePhotoActivity.class).putExtra("partyid", -1)
                .putExtra("party_theme", title).putExtra("party_description", "带上帐篷")
                .putExtra("party_date", "Sat Jun 01 2030 18:00:00 GMT 0800 (CST)").putExtra("ischoose", 1)
                .putExtra("party_place", "[['四季民福烤鸭店(故宫店)','39.9131','116.4027','北京市东城区南池子大街11号','10000002']]");
        step3 = (controller = Robolectric.buildActivity(ReleasePhotoActivity.class, intent).setup()).get();
        // Step three creates the party asynchronously; the wait condition also stores the id it
        // finds.
        TestSupport.idleUntil(() -> (id = created()) > 0);
    }

    /**
     * Turns checked failures into AssertionError, so the lookup can run inside idleUntil lambdas.
     */
    private static JSONObject get(String path) {
        try {
            return TestSupport.call(SERVER + path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scans the signed-in user's parties for this test's title; returning 0 means not there yet,
     * so the wait goes on.
     */
    private int created() {
        JSONArray mine = get("gp_user_query_rj?openid=uJP_lin_0001").optJSONArray("GpJuhui");
        for (int i = 0; i < mine.length(); i++)
            if (title.equals(mine.optJSONObject(i).optString("title"))) return mine.optJSONObject(i).optInt("id");
        return 0;
    }

    /**
     * Row 0 of the step's list holds both the add-image tile and the release button.
     */
    private View tile(int id) {
        RecyclerView rows = step3.findViewById(R.id.rl_recyceler);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /** Taps the add-image tile and picks an entry in the chooser; returns the request made. */
    private Intent addImage(int button) {
        tile(R.id.iv_one).performClick();
        PartyAlbumJobTest.choose(button);
        // Returns the request the chooser entry started, taking it off the activity's queue of
        // started activities.
        return shadowOf(step3).getNextStartedActivityForResult().intent;
    }

    /** Waits for the upload's progress popup to close; returns the party's photos on the server. */
    private JSONArray uploaded() throws Exception {
        // The latest popup is the upload progress, shown once the image result arrives.
        PopupWindow progress = shadowOf(app).getLatestPopupWindow();
        TestSupport.idleUntil(() -> !progress.isShowing());
        // A finished upload leaves the progress text at 100%.
        assertEquals("100%", ((TextView) progress.getContentView().findViewById(R.id.progressText)).getText().toString());
        return get("gp_tupian_query_byjuhui?juhuiId=" + id).getJSONArray("GpTupian");
    }

    @Test
    public void anAlbumPhotoIsAddedAndReleasingPublishesThePartyWithItsCover() throws Exception {
        open();
        Intent album = addImage(R.id.btn_pup4);
        assertEquals(ChooseAblumActivity.class.getName(), album.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "album.png");
        PartyAlbumJobTest.image(photo);
        // Request code 1000 with a url extra answers the album request.
        shadowOf(step3).receiveResult(album, 1000, new Intent().putExtra("url", photo.getPath()));
        JSONArray photos = uploaded();
        assertEquals(1, photos.length());
        String url = photos.getJSONObject(0).getString("picurl");
        // -1 means the tile's drawable no longer comes from a resource, so the uploaded image is
        // being shown.
        TestSupport.idleUntil(() -> shadowOf(((ImageView) tile(R.id.iv_one)).getDrawable()).getCreatedFromResId() == -1);

        tile(R.id.btn_release).performClick();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Releasing sets the party's cover on the server to the photo's URL; this is checked while
        // the dialog is still open.
        TestSupport.idleUntil(() -> url.equals(get("gp_juhui_query_byid?id=" + id).optJSONArray("GpJuhui").optJSONObject(0).optString("picurl")));
        board.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        // The details screen is the first start the app records, and the album chooser start comes
        // next.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(ChooseAblumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The details screen receives the released party through the parcels extra.
        assertEquals(id, ((PartyParcelable) details.getParcelableExtra("parcels")).getPartyInfo().getId());
        // The user's own party list now includes the new id.
        assertTrue(get("gp_user_query?openid=uJP_lin_0001").toString().contains("\"id\":" + id + ","));
    }

    @Test
    public void aCameraPhotoIsAddedAndBackReturnsThePartyId() throws Exception {
        // Mounted storage lets the camera capture go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        tile(R.id.iv_one).performClick();
        PartyAlbumJobTest.takePhoto(step3);
        assertEquals(1, uploaded().length());

        // Back ends the step with result code 1001, carrying the party's server id.
        step3.findViewById(R.id.tv_back).performClick();
        assertEquals(1001, shadowOf(step3).getResultCode());
        assertEquals(id, shadowOf(step3).getResultIntent().getIntExtra("partyid", 0));
    }
}
