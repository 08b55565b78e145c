/*
 * Lists the attendees of a party with their names and avatars, and lets the party's creator remove
 * one. A long press on an avatar turns on the delete mode held statically on
 * JoinPartyPeopleViewHolder and shows that row's delete button. A plain tap on the avatar turns
 * the mode off again. Tapping the button sends a removal request through VolleyHelper with the
 * party and attendee ids. On success the entry leaves mList, delete mode ends and the whole list
 * redraws. On error the message is logged and shown as an HTTP app exception.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gp.jupai.ExceptionCenter;
import com.gp.jupai.R;
import com.gp.jupai.common.volley.VolleyHelper;
import com.gp.jupai.entity.EnrollRequest;
import com.gp.jupai.ui.helper.UrlHelper;
import com.gp.jupai.viewholder.JoinPartyPeopleViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONObject;

public class JoinPartyPeopleAdapter extends RecyclerView.Adapter<JoinPartyPeopleViewHolder> {

    private Context mContext;
    private List<EnrollRequest.EnrollInfo> mList;

    public JoinPartyPeopleAdapter(Context mContext, List<EnrollRequest.EnrollInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public JoinPartyPeopleViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.join_party_people_row, viewGroup, false);

        return new JoinPartyPeopleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final JoinPartyPeopleViewHolder viewHolder, final int position) {
        viewHolder.tv_name.setText(mList.get(position).getJoinName());
        viewHolder.tv_attend_delete.setText("删除");
        // A recycled row may still show the button of the attendee it held before.
        viewHolder.tv_attend_delete.setVisibility(View.GONE);
            viewHolder.iv_head.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Delete mode is static on the view holder class, so only one row across all
                    // lists can be in delete mode at a time. It opens only for the creator.
                    if (!JoinPartyPeopleViewHolder.isDeleteMode() && JoinPartyPeopleViewHolder.getCreater()) {
                        JoinPartyPeopleViewHolder.setDeleteMode(true);
                        viewHolder.tv_attend_delete.setVisibility(View.VISIBLE);
                    }
                    // Returning true consumes the long press, so the avatar's click listener does
                    // not also fire for the same touch.
                    return true;
                }
            });

            viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the creator can leave delete mode this way. A tap outside delete mode
                    // does nothing.
                    if (JoinPartyPeopleViewHolder.isDeleteMode() && JoinPartyPeopleViewHolder.getCreater()) {
                        JoinPartyPeopleViewHolder.setDeleteMode(false);
                        viewHolder.tv_attend_delete.setVisibility(View.GONE);
                    }
                }
            });

            viewHolder.tv_attend_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids come from the entry at the bound position, so the request names the
                    // attendee shown in this row.
                    String url = UrlHelper.removeAttender(mList.get(position).getJuhuiId(), mList.get(position).getJoinId());
                    VolleyHelper.getInstance().getJsonRequest(mContext, url, new VolleyHelper.VolleyImpl() {
                        @Override
                        public void getJson(JSONObject jsonObject) {
                            // position is the index captured at bind time. notifyDataSetChanged
                            // rebinds every row, so the remaining rows get their new indexes and
                            // fresh listeners.
                            mList.remove(position);
                            JoinPartyPeopleViewHolder.setDeleteMode(false);
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onErrorResponse(String content) {
                            Logger.e(content);
                            // Every error response is reported with the fixed code 404; content
                            // carries the error text.
                            ExceptionCenter.AppException appException = ExceptionCenter.AppException.http(404, new Exception(content));
                            ExceptionCenter.getInstance().ToastException(appException);
                        }
                    });
                }
            });

        // With DiskCacheStrategy.ALL, Glide keeps both the original and the resized avatar on
        // disk, so later binds of the same URL can be served from the cache.
        Glide.with(mContext).load(mList.get(position).getJoinHeadurl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iv_head);
    }
}
