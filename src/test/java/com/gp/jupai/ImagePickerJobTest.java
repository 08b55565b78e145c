/*
 * Tests the two image pickers against a fake media store. The nested Media provider keeps an
 * SQLite table in memory and is registered under the MediaStore authority; device() fills it
 * before each test with four images in two albums, each also written as a real PNG file through
 * PartyAlbumJobTest.image. ChooseAblumActivity returns one image after a full-screen popup;
 * TestPicActivity returns several, across albums, as paths joined by commas.
 */
package com.gp.jupai;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.gp.jupai.imagesup.ImageItem;
import com.gp.jupai.imagesup.TestPicActivity;
import com.gp.jupai.ui.activity.ChooseAblumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking one or several of the device's images. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerJobTest {

    /** The device's media store: an SQLite table of images that answers the pickers' queries. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so the table disappears with the provider,
            // and setupContentProvider builds a new one for each test.
            db = SQLiteDatabase.create(null);
            // The column names are the values of the MediaStore column constants that image()
            // writes, so the pickers' projections and sort orders resolve against this table.
            db.execSQL("create table images (_id integer primary key, _data text, mime_type text,"
                    + " bucket_display_name text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order pass through to SQLite unchanged, so the
            // pickers' own filters and ordering are applied for real.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id from SQLite is appended to the URI, as a real provider returns.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String sd;

    private static void image(String path, String mime, String album, long modified) throws Exception {
        // The file is always a PNG whatever the path's extension; only the stored mime type
        // differs between images.
        PartyAlbumJobTest.image(new File(path));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // Modified times: d.png 40, c.gif 30, b.jpg 20, a.png 10.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void device() throws Exception {
        sd = Environment.getExternalStorageDirectory().getPath();
        // The provider must be registered before the inserts below, or the resolver has nothing to
        // route them to.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        image(sd + "/DCIM/b.jpg", "image/jpeg", "Camera", 20);
        image(sd + "/DCIM/a.png", "image/png", "Camera", 10);
        image(sd + "/Pictures/c.gif", "image/gif", "Screenshots", 30);
        image(sd + "/Pictures/d.png", "image/png", "Screenshots", 40);
    }

    @Test
    public void oneImageIsShownFullScreenAndReturned() {
        ChooseAblumActivity choose = Robolectric.buildActivity(ChooseAblumActivity.class).setup().get();
        RecyclerView grid = choose.findViewById(R.id.recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        TestSupport.idleUntil(() -> grid.getChildCount() == 3);
        // Waits until the first cell shows a loaded image, so the click acts on a bound cell.
        TestSupport.idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable() != null); // the image itself
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing());
        full.getContentView().findViewById(R.id.btn_sure).performClick();
        ShadowActivity result = shadowOf(choose);
        assertTrue(choose.isFinishing());
        // The picker finishes with result code 1000 and the chosen path in the "url" extra; here
        // the first cell is a.png.
        assertEquals(1000, result.getResultCode());
        assertEquals(sd + "/DCIM/a.png", result.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void severalImagesAcrossAlbumsAreReturnedJoinedAndBackReturnsNothing() {
        TestPicActivity pick = Robolectric.buildActivity(TestPicActivity.class).setup().get();
        Spinner albums = pick.findViewById(R.id.sp_bucket);
        GridView grid = pick.findViewById(R.id.gv_pic);
        // Two albums: Camera and Screenshots.
        assertEquals(2, albums.getCount());
        TestSupport.idleUntil(() -> grid.getCount() == 2);
        // Waits until the first cell has replaced the icon_jupai placeholder.
        TestSupport.idleUntil(() -> shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable()).getCreatedFromResId() != R.mipmap.icon_jupai);
        // Selects position 0 of the first album, which the expected result shows to be b.jpg.
        grid.performItemClick(null, 0, 0);
        albums.setSelection(1);
        // Switching albums reloads the grid, and the wait ends only when c.gif is at position 0,
        // so position 1 below is d.png.
        TestSupport.idleUntil(() -> (sd + "/Pictures/c.gif").equals(((ImageItem) grid.getItemAtPosition(0)).imagePath));
        // The choice made in the first album survives the switch, so both paths come back.
        grid.performItemClick(null, 1, 1);
        pick.findViewById(R.id.tv_confirm).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Paths are joined with a comma in the order they were picked.
        assertEquals(sd + "/DCIM/b.jpg," + sd + "/Pictures/d.png", shadowOf(pick).getResultIntent().getStringExtra("url"));

        // A fresh activity backed out with nothing picked finishes as cancelled and carries no
        // intent.
        TestPicActivity back = Robolectric.buildActivity(TestPicActivity.class).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertNull(shadowOf(back).getResultIntent());
    }
}
