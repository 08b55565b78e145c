/*
 * Drives a profile screen against the server. It covers the owner's uploads through camera and
 * album, and the photo viewer's save and delete. It also visits another user's profile, collects
 * their party there, and checks that the viewer hides delete and cover. Row 0 of the party list is
 * a header holding the nickname and a nested photo list; later rows are parties. Party creation,
 * taps, image files and the chooser buttons come from helpers of the party album and details
 * tests. Users get a per-run id, so their server counts start from nothing.
 */
package com.gp.jupai;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.ui.activity.ChooseAblumActivity;
import com.gp.jupai.ui.activity.PersonalInfoActivity;
import com.gp.jupai.ui.activity.PictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.gp.jupai.PartyAlbumJobTest.*;
import static com.gp.jupai.PartyDetailsJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ProfileJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a profile as the home screen's head tap does. */
    private static PersonalInfoActivity profile(String unionid, String nickname) {
        // The extras carry the user id and nickname, with an empty picture URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
                .putExtra("unionid", unionid).putExtra("nickname", nickname).putExtra("picurl", "");
        return Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
    }

    private static int photos(String user) throws Exception {
        // Counts the user's photos on the server through the rowNumber of the query result.
        return TestSupport.call(FRONT + "gp_baoming_by_user?userId=" + user).getInt("rowNumber");
    }

    @Test
    public void ownProfileShowsPhotosAndPartiesUploadsAndItsViewerSavesAndDeletesOnlyOwnPhotos() throws Exception {
        String me = "uPro_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        // Storage is marked mounted before the camera capture and the save into the jupai folder
        // checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String photo = "http://127.0.0.1:" + System.getProperty("stub.port") + "/files/avatar_lin.png";
        // Adds five photos of one URL that belong to no party (juhui_id=0), so the profile opens
        // with five tiles.
        for (int i = 0; i < 5; i++) {
            TestSupport.call("http://203.0.113.10:8181/guangpai/home/api/tupian_add?juhui_id=0&openid=" + me + "&pic_url=" + photo);
        }
        PartyInfo mine = party(me, PLACES);
        open(mine); // the planner's rights in a party's album don't reach the profiles
        PersonalInfoActivity activity = profile(me, "主办");
        RecyclerView parties = activity.findViewById(R.id.recycler_view_party);
        RecyclerView pictures = parties.getChildAt(0).findViewById(R.id.recycler_view_picture);
        assertEquals("主办", text(parties.getChildAt(0), R.id.tv_nickname));
        // Both lists fill asynchronously: five photo tiles in the header, and the header plus one
        // party row.
        TestSupport.idleUntil(() -> pictures.getChildCount() == 5 && parties.getChildCount() == 2);
        assertEquals(mine.getTitle(), text(parties.getChildAt(1), R.id.tv_theme));

        // Tapping the last tile here opens the camera/album chooser, which takePhoto answers with
        // the camera, adding a sixth photo.
        pictures.getChildAt(4).findViewById(R.id.iv_picture).performClick();
        takePhoto(activity);
        TestSupport.idleUntil(() -> pictures.getChildCount() == 6);
        pictures.getChildAt(5).findViewById(R.id.iv_picture).performClick();
        choose(R.id.btn_pup4);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAblumActivity.class.getName(), album.getComponent().getClassName());
        // Result code 1000 with a url extra hands back a freshly written image as the album pick.
        shadowOf(activity).receiveResult(album, 1000, new Intent().putExtra("url", image(new File(app.getCacheDir(), "c.png")).getPath()));
        TestSupport.idleUntil(() -> pictures.getChildCount() == 7);
        // Five seeded photos plus one camera photo and one album photo make seven on the server.
        assertEquals(7, photos(me));

        // own photos: saved under the URL's file name, and deleted, but not made a cover
        pictures.getChildAt(0).findViewById(R.id.iv_picture).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The viewer is built from the intent the tile tap started, since the started activity is
        // only recorded, not run.
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // btn_pup4 saves the photo; the chooser it leaves behind is then checked for a hidden
        // btn_pup2.
        menu(pager, R.id.btn_pup4);
        assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pup2).getVisibility());
        assertEquals("已成功保存至SD卡jupai文件夹！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jupai/avatar_lin.png").isFile());
        menu(pager, R.id.btn_pup1);
        // After the delete entry, waits until the page counter reads 1/5.
        TestSupport.idleUntil(() -> "1/5".equals(((TextView) viewer.findViewById(R.id.tv_num_page)).getText().toString()));
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Passes the viewer's result back to the profile under request code 1002, which makes the
        // profile reload its photos.
        shadowOf(activity).receiveResult(intent, 1002, shadowOf(viewer).getResultIntent());
        TestSupport.idleUntil(() -> pictures.getChildCount() == 3); // the server removed all five copies of that URL

        // another user's photos: neither deleted nor made a cover
        String other = "uPro_" + System.nanoTime();
        TestSupport.call("http://203.0.113.10:8181/guangpai/home/api/tupian_add?juhui_id=0&openid=" + other + "&pic_url=" + photo);
        PartyInfo theirParty = party(other, "[['Cafe','39.9','116.4','','7']]"); // a place with no address
        PersonalInfoActivity visit = profile(other, "张伟");
        RecyclerView rows = visit.findViewById(R.id.recycler_view_party);
        RecyclerView theirs = rows.getChildAt(0).findViewById(R.id.recycler_view_picture);
        TestSupport.idleUntil(() -> theirs.getChildCount() == 1 && rows.getChildCount() == 2);
        // The empty address field shows as an empty place line.
        assertEquals("", text(rows.getChildAt(1), R.id.tv_place));
        tap(rows.getChildAt(1).findViewById(R.id.btn_gm)); // their party, collected
        // The collect button disables itself once the request has gone through.
        TestSupport.idleUntil(() -> !rows.getChildAt(1).findViewById(R.id.btn_gm).isEnabled());
        // The collection is stored under the signed-in visitor, not under the profile's owner.
        assertTrue(TestSupport.call(FRONT + "gp_collection_query?userId=" + me).toString().contains(theirParty.getTitle()));
        theirs.getChildAt(0).findViewById(R.id.iv_picture).performClick();
        PictureActivity theirViewer = Robolectric.buildActivity(PictureActivity.class,
                shadowOf(visit).getNextStartedActivityForResult().intent).setup().get();
        menu(theirViewer.findViewById(R.id.view_pager), R.id.btn_pup3);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.btn_pup1).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.btn_pup2).getVisibility());
    }
}
