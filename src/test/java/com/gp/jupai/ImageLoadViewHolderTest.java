/*
 * Checks the codes ImageLoadViewHolder passes to its listener by inflating two holders of
 * image_load_temp into a RecyclerView with a bare adapter and clicking each view in turn. The grid
 * cells report row * 3 + index + 1, so row 1 gives 4, 5 and 6, and row 0's third cell gives 3.
 */
package com.gp.jupai;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gp.jupai.viewholder.ImageLoadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The codes ImageLoadViewHolder reports: -1 add tile, -2 release, row * 3 + 1..3 for the grid cells. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadViewHolderTest {

    @Test
    public void eachViewReportsItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> codes = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<ImageLoadViewHolder>() {
            @Override
            public ImageLoadViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // The adapter binds nothing, so every code comes from wiring the holder sets up
                // when it is built; the lambda records the codes in click order.
                return new ImageLoadViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_load_temp, parent, false), (view, code) -> codes.add(code));
            }

            @Override
            public void onBindViewHolder(ImageLoadViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        activity.setContentView(list);
        // Idling runs the layout pass that creates both holders; before it,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();

        ImageLoadViewHolder second = (ImageLoadViewHolder) list.findViewHolderForAdapterPosition(1);
        second.imageOne.performClick();
        second.endButton.performClick();
        // A click on the item view itself adds nothing: the expected list goes straight from -2 to
        // 4.
        second.itemView.performClick();
        for (ImageView image : second.iv) image.performClick();
        ((ImageLoadViewHolder) list.findViewHolderForAdapterPosition(0)).iv[2].performClick();
        assertEquals("[-1, -2, 4, 5, 6, 3]", codes.toString());
    }
}
