// Stand-in for RecyclerViewHeader's RecyclerViewHeader: a small working replacement, written from the app's
// calls. The header (a frame holding the inflated layout) becomes the list's first row: attachTo wraps the
// list's adapter so position 0 is the header and the app's rows follow, spanning the full width of a grid.
// The app's adapter keeps its own positions (0 = its first row) and its notify calls reach the list.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerViewHeader extends FrameLayout {

    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public static RecyclerViewHeader fromXml(Context context, int layout) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        inflate(context, layout, header);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }

    /** Call after the list has its adapter and layout manager. */
    @SuppressWarnings("unchecked")
    public void attachTo(RecyclerView list) {
        // Unlike the library, which keeps the header as a separate view above the list and shifts
        // it as the list scrolls, this stub makes the header row 0 of a wrapping adapter. So
        // list.getAdapter() afterwards returns the wrapper, not the app's adapter.
        final RecyclerView.Adapter<RecyclerView.ViewHolder> inner = list.getAdapter();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? grid.getSpanCount() : old.getSpanSize(position - 1);
                }
            });
        }
        final RecyclerView.Adapter<RecyclerView.ViewHolder> outer = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return inner.getItemCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? HEADER_TYPE : inner.getItemViewType(position - 1);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType != HEADER_TYPE) return inner.onCreateViewHolder(parent, viewType);
                return new RecyclerView.ViewHolder(RecyclerViewHeader.this) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (position > 0) inner.onBindViewHolder(holder, position - 1);
            }
        };
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                outer.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                outer.notifyItemRangeChanged(start + 1, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                outer.notifyItemRangeChanged(start + 1, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                outer.notifyItemRangeInserted(start + 1, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                outer.notifyItemRangeRemoved(start + 1, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                outer.notifyItemMoved(from + 1, to + 1); // the list moves one row at a time
            }
        });
        list.setAdapter(outer);
    }
}
