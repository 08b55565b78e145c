/*
 * Tests a party's album tab in PartyDetailsActivity and the PictureActivity viewer, using helpers
 * imported statically from PartyDetailsJobTest (party, open, page, fragment, byId, FRONT, PLACES).
 * image() writes a small real PNG, photos() reads the party's photo list from the server, choose()
 * taps a button in the newest popup, and takePhoto() answers the camera intent by writing a file
 * at its EXTRA_OUTPUT path. The viewer tests open the album grid, start the viewer from the intent
 * it sends, and drive its long-press menu through menu(), checking each step against the server.
 */
package com.gp.jupai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gp.jupai.adapter.AlbumPartyAdapter;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.entity.UserPhotoParcelable;
import com.gp.jupai.fragment.AlbumExerciseFragment;
import com.gp.jupai.imagesup.TestPicActivity;
import com.gp.jupai.ui.activity.PartyDetailsActivity;
import com.gp.jupai.ui.activity.PictureActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import static com.gp.jupai.PartyDetailsJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A party's album tab and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PartyAlbumJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the parent directories, writes a 40x30 bitmap as PNG whatever the extension, and
     * returns the file so callers can build path lists from it.
     */
    static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static JSONArray photos(int party) throws Exception {
        // The server lists a party's photos under "GpTupian", each with "id" and "picurl".
        return TestSupport.call(FRONT + "gp_tupian_query_byjuhui?juhuiId=" + party).getJSONArray("GpTupian");
    }

    static void choose(int button) {
        // Acts on the most recent popup only, so the popup must have been opened just before the
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    /** Picks the camera in the open chooser, and the camera hands back a photo. */
    static void takePhoto(Activity activity) throws Exception {
        choose(R.id.btn_pup3);
        // Takes the next intent started for a result, so this must follow the chooser directly.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file must exist before the result is delivered, since the activity reads it when
        // handling the result.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static RecyclerView albumTab(PartyDetailsActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.tabHost)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page(activity, AlbumExerciseFragment.class).findViewById(R.id.recycler_view);
    }

    @Test
    public void albumAddsPhotosFromCameraAndPickerOpensTheViewerAndReloadsAfterADeletion() throws Exception {
        String me = "uAlb_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PartyInfo p = party(me, PLACES);
        // A second party, so that p is not the last one this user created; the isDelete check at
        // the end depends on this.
        party(me, PLACES); // the album's party is not the last one the user created
        PartyDetailsActivity activity = open(p);
        RecyclerView grid = albumTab(activity);
        // A single cell before any photo is added; its iv_top opens the chooser.
        TestSupport.idleUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_top).performClick();
        takePhoto(activity);
        // Each photo adds one cell, so one camera photo makes two.
        TestSupport.idleUntil(() -> grid.getChildCount() == 2);

        grid.getChildAt(1).findViewById(R.id.iv_picture).performClick();
        choose(R.id.btn_pup4);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TestPicActivity.class.getName(), picker.getComponent().getClassName());
        // Two paths joined by a comma, in the form TestPicActivity returns them.
        String two = image(new File(app.getCacheDir(), "a.png")) + "," + image(new File(app.getCacheDir(), "b.jpg"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("url", two));
        // Three photos plus the extra cell make 4 items, and the server holds all three.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(3, photos(p.getId()).length());

        grid.getChildAt(1).findViewById(R.id.iv_picture).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PictureActivity.class.getName(), viewer.getComponent().getClassName());
        UserPhotoParcelable shown = viewer.getParcelableExtra("parcel");
        // Position 1, because the second cell was tapped.
        assertEquals(1, shown.getPosition());
        // the two uploads may be answered in either order: the photo shown second is the server's photo of the second id
        String second = ((UserPhotoParcelable) viewer.getParcelableExtra("ID")).getPhotoList().get(1);
        JSONArray onServer = photos(p.getId());
        String secondUrl = null;
        for (int i = 0; i < onServer.length(); i++) {
            if (onServer.getJSONObject(i).getString("id").equals(second)) secondUrl = onServer.getJSONObject(i).getString("picurl");
        }
        assertEquals(secondUrl, shown.getPhotoList().get(1));
        assertEquals(p.getId(), ((UserPhotoParcelable) viewer.getParcelableExtra("ID")).getPosition()); // for its cover

        // The photo is deleted on the server directly; the viewer's return with code 1002 and
        // isdelete is then played back, and the tab must reload.
        TestSupport.call(FRONT + "gp_tupian_delete?picUrl=" + URLEncoder.encode(shown.getPhotoList().get(1), "UTF-8"));
        shadowOf(activity).receiveResult(viewer, 1002, new Intent().putExtra("isdelete", true));
        // Two photos left plus the extra cell make 3.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        grid.getChildAt(0).findViewById(R.id.iv_top).performClick();
        viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        JSONArray left = photos(p.getId());
        UserPhotoParcelable ids = viewer.getParcelableExtra("ID");
        // The ids handed to the viewer follow the server's order.
        assertEquals(Arrays.asList(left.getJSONObject(0).getString("id"), left.getJSONObject(1).getString("id")), ids.getPhotoList());
        assertEquals(p.getId(), ids.getPosition());
        // the user planned this party, though it is not the last in their created list
        assertTrue(ReflectionHelpers.<Boolean>getField(viewer.getParcelableExtra("parcel"), "isDelete"));
    }

    @Test
    public void aGuestWhoPlannedNoPartySeesThePhotos() throws Exception {
        PartyInfo p = party("uAlb_" + System.nanoTime(), PLACES);
        for (int i = 0; i < 2; i++) {
            // Two photos added under another openid, with URLs on the local stub whose port is in
            // the stub.port property.
            TestSupport.call("http://203.0.113.10:8181/guangpai/home/api/tupian_add?juhui_id=" + p.getId()
                    + "&openid=x&pic_url=http://127.0.0.1:" + System.getProperty("stub.port") + "/files/avatar_lin.png");
        }
        TestSupport.signIn(app, "uGuest_" + System.nanoTime(), "客人");
        PartyDetailsActivity activity = open(p);
        RecyclerView grid = albumTab(activity);
        // Two photos plus one hidden cell at the end make 3.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        // the cell hidden at the end shows again when it is bound to another photo
        AlbumPartyAdapter.PhotoViewHolder cell = (AlbumPartyAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(2);
        assertEquals(View.GONE, cell.iv_picture.getVisibility());
        // Rebinding that holder to position 0 must make the picture visible again, since a
        // recycled holder keeps the visibility it was given last.
        ReflectionHelpers.<AlbumPartyAdapter>getField(fragment(activity, AlbumExerciseFragment.class), "mAdapter").bindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, cell.iv_picture.getVisibility());
    }

    /** Long-presses the viewer's shown page and taps a menu entry. */
    static void menu(ViewPager pager, int button) {
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding past the long-press timeout fires the long press; the gesture then ends with
        // CANCEL rather than UP, so no click follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Taps a menu entry: btn_pup1 deletes, btn_pup2 sets the cover, btn_pup3 reports, btn_pup4
        // saves.
        choose(button);
    }

    @Test
    public void viewerPagesSetsTheCoverReportsSavesDeletesAndReturnsTheDeletion() throws Exception {
        String me = "uAlb_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        PartyInfo p = party(me, PLACES);
        for (String who : new String[]{"lin", "zhang", "chen"}) {
            TestSupport.call("http://203.0.113.10:8181/guangpai/home/api/tupian_add?juhui_id=" + p.getId() + "&openid=" + me
                    + "&pic_url=http://127.0.0.1:" + System.getProperty("stub.port") + "/files/avatar_" + who + ".png");
        }
        JSONArray all = photos(p.getId());
        PartyDetailsActivity details = open(p);
        RecyclerView grid = albumTab(details);
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        grid.getChildAt(0).findViewById(R.id.iv_top).performClick();
        // The viewer is built from the intent the grid started, so it receives the full photo
        // list.
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        TextView counter = viewer.findViewById(R.id.tv_num_page);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The counter reads shown position over total.
        assertEquals("1/3", counter.getText().toString());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", counter.getText().toString());

        menu(pager, R.id.btn_pup2);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("设置成功"));
        // byId reloads the party; its cover is now the second photo's URL.
        assertEquals(all.getJSONObject(1).getString("picurl"), byId(p.getId()).getPicurl());
        menu(pager, R.id.btn_pup3);
        assertEquals("感谢支持，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        menu(pager, R.id.btn_pup4);
        assertEquals("已成功保存至SD卡jupai文件夹！", ShadowToast.getTextOfLatestToast());
        // The saved copy is named after the photo's id under a jupai folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jupai/" + all.getJSONObject(1).getInt("id") + ".jpg").isFile());

        // With the server down the delete fails: the failure toast shows, the waiting popup closes
        // and the counter stays at 2/3.
        TestSupport.serverDown(() -> {
            menu(pager, R.id.btn_pup1); // the server can't be reached: the wait ends and nothing goes
            TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("2/3", counter.getText().toString());

        menu(pager, R.id.btn_pup1);
        // Deleting the second of three leaves the old third photo shown at 2/2.
        TestSupport.idleUntil(() -> "2/2".equals(counter.getText().toString()));
        JSONArray left = photos(p.getId());
        assertEquals(2, left.length());
        assertEquals(all.getJSONObject(2).getString("picurl"), left.getJSONObject(1).getString("picurl"));
        // Resetting the toasts makes the wait below end only on the new toast.
        ShadowToast.reset();
        menu(pager, R.id.btn_pup2); // the photo now shown becomes the cover, by its own id
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(all.getJSONObject(2).getString("picurl"), byId(p.getId()).getPicurl());
        menu(pager, R.id.btn_pup1);
        TestSupport.idleUntil(() -> "1/1".equals(counter.getText().toString()));
        menu(pager, R.id.btn_pup1);
        // Deleting the last photo finishes the viewer with code 1002 and isdelete true, which the
        // details screen uses to reload.
        TestSupport.idleUntil(viewer::isFinishing);
        assertEquals(0, photos(p.getId()).length());
        assertEquals(1002, shadowOf(viewer).getResultCode());
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("isdelete", false));
    }
}
