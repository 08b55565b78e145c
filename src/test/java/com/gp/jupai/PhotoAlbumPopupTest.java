/*
 * Checks the camera/album chooser popup in three modes, each chosen by its hint strings. Each
 * visible button is tapped on a fresh popup, and the codes the popup hands to its callback go into
 * one shared list. A last check shows that cancel closes the popup without reporting a code.
 */
package com.gp.jupai;

import android.view.View;
import android.widget.Button;

import com.gp.jupai.common.popup.PhotoAlbumPopup;
import com.gp.jupai.ui.activity.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The camera/album chooser: which buttons show and which code each one reports. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumPopupTest {
    private final View parent = Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.toolbar);
    /**
     * Shared by every popup in the test, so codes pile up across all tapAll calls and are still
     * counted in the cancel check.
     */
    private final List<Integer> codes = new ArrayList<>();

    /** Taps every shown button (re-opening the popup for each) and returns their labels. */
    private String tapAll(String... hints) {
        StringBuilder labels = new StringBuilder();
        for (int id : new int[]{R.id.btn_pup1, R.id.btn_pup2, R.id.btn_pup3, R.id.btn_pup4}) {
            // A new popup is built for each button, because a click closes the popup it belongs
            // to.
            PhotoAlbumPopup popup = new PhotoAlbumPopup(parent.getContext(), parent, codes::add, hints);
            Button button = popup.getContentView().findViewById(id);
            if (button.getVisibility() != View.VISIBLE) continue;
            labels.append(button.getText());
            button.performClick();
            assertFalse(popup.isShowing());
        }
        return labels.toString();
    }

    @Test
    public void eachModeShowsItsButtonsAndReportsItsCodes() {
        assertEquals("相机相册", tapAll("相机", "相册"));
        assertEquals("abcd", tapAll("a", "b", "c", "d"));
        assertEquals("cd", tapAll("0", "b", "c", "d"));
        // Two hints report 1 and 2, and four hints report 21 to 24. A leading "0" hides the first
        // two buttons, so only 23 and 24 follow, giving eight codes in all.
        assertEquals("[1, 2, 21, 22, 23, 24, 23, 24]", codes.toString());

        PhotoAlbumPopup popup = new PhotoAlbumPopup(parent.getContext(), parent, codes::add, new String[]{"相机", "相册"});
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
        // The count is still eight, because cancel adds no code.
        assertEquals(8, codes.size());
    }
}
