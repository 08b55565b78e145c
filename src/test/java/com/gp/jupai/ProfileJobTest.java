package com.gp.jupai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gp.jupai.entity.UserPhotoParcelable;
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

import java.io.File;
import java.net.URLEncoder;

import static com.gp.jupai.PartyAlbumJobTest.*;
import static com.gp.jupai.PartyDetailsJobTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: a user's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ProfileJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a profile as the home screen's head tap does. */
    private static PersonalInfoActivity profile(String unionid, String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
                .putExtra("unionid", unionid).putExtra("nickname", nickname).putExtra("picurl", "");
        return Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
    }

    private static int photos(String user) throws Exception {
        return TestSupport.call(FRONT + "gp_baoming_by_user?userId=" + user).getInt("rowNumber");
    }

    @Test
    public void ownProfileShowsPhotosAndPartiesUploadsAndReloadsAndAnotherUsersPartyIsCollectedOnce() throws Exception {
        String me = "uPro_" + System.nanoTime();
        TestSupport.signIn(app, me, "主办");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String photo = "http://127.0.0.1:" + System.getProperty("stub.port") + "/files/avatar_lin.png";
        for (int i = 0; i < 5; i++) {
            TestSupport.call("http://203.0.113.10:8181/guangpai/home/api/tupian_add?juhui_id=0&openid=" + me + "&pic_url=" + photo);
        }
        String mine = party(me, PLACES).getTitle();
        PersonalInfoActivity activity = profile(me, "主办");
        RecyclerView parties = activity.findViewById(R.id.recycler_view_party);
        RecyclerView pictures = parties.getChildAt(0).findViewById(R.id.recycler_view_picture);
        assertEquals("主办", text(parties.getChildAt(0), R.id.tv_nickname));
        TestSupport.idleUntil(() -> pictures.getChildCount() == 5 && parties.getChildCount() == 2);
        assertEquals(mine, text(parties.getChildAt(1), R.id.tv_theme));

        pictures.getChildAt(4).findViewById(R.id.iv_picture).performClick();
        choose(R.id.btn_pup3);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> pictures.getChildCount() == 6);
        pictures.getChildAt(5).findViewById(R.id.iv_picture).performClick();
        choose(R.id.btn_pup4);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAblumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(activity).receiveResult(album, 1000, new Intent().putExtra("url", image(new File(app.getCacheDir(), "c.png")).getPath()));
        TestSupport.idleUntil(() -> pictures.getChildCount() == 7);
        assertEquals(7, photos(me));

        pictures.getChildAt(0).findViewById(R.id.iv_picture).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PictureActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, ((UserPhotoParcelable) viewer.getParcelableExtra("parcel")).getPosition());
        TestSupport.call(FRONT + "gp_tupian_delete?picUrl=" + URLEncoder.encode(photo, "UTF-8"));
        shadowOf(activity).receiveResult(viewer, 1002, new Intent().putExtra("isdelete", true));
        TestSupport.idleUntil(() -> pictures.getChildCount() == 3);

        String other = "uPro_" + System.nanoTime();
        int theirs = party(other, PLACES).getId();
        PersonalInfoActivity visit = profile(other, "张伟");
        RecyclerView list = visit.findViewById(R.id.recycler_view_party);
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals(0, ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycler_view_picture)).getChildCount());
        View collect = list.getChildAt(1).findViewById(R.id.btn_gm);
        collect.performClick();
        TestSupport.idleUntil(() -> !list.getChildAt(1).findViewById(R.id.btn_gm).isEnabled());
        assertTrue(TestSupport.call(FRONT + "gp_collection_query?userId=" + me).toString().contains("\"id\":" + theirs));
    }
}
