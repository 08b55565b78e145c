/*
 * Builds a plain activity holding a three-row shop list and records every choice callback. It
 * checks which row shows its tick after each tap and after clearChose. ticks idles the main looper
 * first, so any rebinding from the adapter's change notices has been applied.
 */
package com.gp.jupai;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gp.jupai.adapter.ShopInfoAdapter;
import com.gp.jupai.entity.DZBusinesses;
import com.gp.jupai.viewholder.DZShopViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop list's single choice: one ticked row, a second tap unticks it, clearChose unticks all. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoAdapterTest {
    /**
     * Each entry is position, chooseId and chosen, joined by commas.
     */
    private final List<String> calls = new ArrayList<>();
    private RecyclerView list;

    private String tap(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return ticks();
    }

    private String ticks() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder ticks = new StringBuilder();
        for (int row = 0; row < 3; row++) {
            DZShopViewHolder holder = (DZShopViewHolder) list.findViewHolderForAdapterPosition(row);
            // x for a visible tick and - otherwise, for rows 0 to 2, which are all bound.
            ticks.append(holder.iv_choice.getVisibility() == View.VISIBLE ? "x" : "-");
        }
        return ticks.toString();
    }

    @Test
    public void oneRowIsChosenAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DZBusinesses> shops = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DZBusinesses shop = new DZBusinesses();
            shop.setName("shop" + i);
            shops.add(shop);
        }
        ShopInfoAdapter adapter = new ShopInfoAdapter(shops);
        adapter.setRecyclerListener((position, chooseId, chosen) -> calls.add(position + "," + chooseId + "," + chosen));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        assertEquals("---", ticks());

        assertEquals("x--", tap(0));
        assertEquals("-x-", tap(1));
        assertEquals("---", tap(1));
        assertEquals("-x-", tap(1));
        // chooseId is the row ticked before the tap, or -1 when none: taps on 0 then 1 report -1
        // and 0. A second tap on 1 unticks it with chosen false, and a third ticks it again with
        // no row ticked before.
        assertEquals("[0,-1,true, 1,0,true, 1,-1,false, 1,-1,true]", calls.toString());
        adapter.clearChose();
        assertEquals("---", ticks());
        assertEquals("x--", tap(0));
        // After clearChose, the earlier row reported is back to -1.
        assertEquals("0,-1,true", calls.get(4));
    }
}
