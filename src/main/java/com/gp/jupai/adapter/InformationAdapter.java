/*
 * Shows one swipeable row per message, putting the message's gathering title in red before a fixed
 * invitation text, and passes taps on a row's remove icon to the listener with that row's
 * position. The adapter remembers the last opened swipe layout in mlayout, so opening another row
 * closes the earlier one, and closed() shuts whichever row is open.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.gp.jupai.R;
import com.gp.jupai.entity.MessageRequest;
import com.gp.jupai.viewholder.InformationViewHolder;

import java.util.List;

public class InformationAdapter extends RecyclerSwipeAdapter<InformationViewHolder> {

    private Context mContext;
    private List<MessageRequest.MessageInfo> mList;

    public InformationAdapter(Context mContext, List<MessageRequest.MessageInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Set through setRecyclerListener. The remove click calls it without a check, so it must be
     * set before any remove icon is tapped.
     */
    private RecyclerListener iOnClick;

    public interface RecyclerListener {
        void onRemoveClick(int position);
    }

    public void setRecyclerListener(RecyclerListener onClick) {
        this.iOnClick = onClick;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public InformationViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.information_recycler_row, viewGroup, false);

        return new InformationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InformationViewHolder viewHolder, final int position) {
        MessageRequest.MessageInfo info = mList.get(position);
        viewHolder.tv_theme.setText(info.getJuhuiTitle());

        // Html.fromHtml turns the font tag into a red span, so the title shows in red, followed by
        // the plain invitation text.
        viewHolder.tv_invite.setText(Html.fromHtml("<font color=\"#ff0000\">"+info.getJuhuiTitle()+"</font>邀请你参加聚会"));
        // When a row opens, any other row that was open closes first, so opening rows one after
        // another leaves only the newest open.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(final SwipeLayout layout) {
                // The same layout reopening is not closed; it is only kept as mlayout again.
                if (mlayout != null && !mlayout.equals(layout)) {
                    mlayout.close();
                    mlayout = null;
                }

                mlayout = layout;
            }
        });
        viewHolder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iOnClick.onRemoveClick(position);
            }
        });
    }

    /**
     * Shared by the swipe callback and closed(). It is null when no open row is remembered.
     */
    public SwipeLayout mlayout;

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe adapter base class which child id in the row layout is the swipe layout.
        return R.id.swipe;
    }

    /**
     * Closes the remembered row and forgets it. It does nothing when no row is remembered.
     */
    public void closed() {
        if (mlayout != null) {
            mlayout.close();
            mlayout = null;
        }
    }
}
