/*
 * Feeds a list where getItemViewType picks the row type from its position, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder dispatches on the holder's class.
 * The banner's AutoScrollHelper is created on the first header bind and then kept, so
 * onPauseAutoScroll and onResumeAutoScroll do nothing until the header has been bound once. Taps
 * on a card's planner avatar or background image go to the listener set through
 * setRecyclerListener.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gp.jupai.R;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.ui.helper.AutoScrollHelper;
import com.gp.jupai.viewholder.AutoScrollViewHolder;
import com.gp.jupai.viewholder.ContentViewHolder;
import com.gp.jupai.viewholder.FooterViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * The banner header, then party cards, then one footer row. The count is parties plus two, so an
 * empty list still shows the header and the footer.
 */
public class RecyclerViewdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids that getItemViewType returns and onCreateViewHolder checks.
     */
    private static final int HEADER = 0;
    private static final int OTHER = 1;
    private static final int FOOTER = 2;

    private AutoScrollHelper mAutoScrollHelper;

    /**
     * The caller supplies the layouts for the header and the cards; the footer layout is fixed to
     * footer_view.
     */
    private final int headerLayout;
    private final int rowCardLayout;
    private Context mContext;
    private List<PartyInfo> mPartyList;
    /**
     * Image resource ids for the banner pages, handed to AutoScrollHelper on the first header
     * bind.
     */
    private List<Integer> imageIdList;

    public RecyclerViewdapter(Context context, int headerResource, int rowCardResource, List<PartyInfo> list, List<Integer> images) {
        mContext = context;
        mPartyList = list;
        headerLayout = headerResource;
        rowCardLayout = rowCardResource;
        imageIdList = images;
    }

    private RecyclerListener iOnClick;

    public interface RecyclerListener {

        void onBackgroundClick(PartyInfo partyInfo);

        void onHeadClick(String unionid, String nickName, String picUrl);
    }

    public void setRecyclerListener(RecyclerListener onClick) {
        this.iOnClick = onClick;
    }

    @Override
    public int getItemCount() {
        // Example: three parties give five positions, with the header at 0, cards at 1 to 3 and
        // the footer at 4.
        return mPartyList.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(headerLayout, viewGroup, false);

            viewHolder = new AutoScrollViewHolder(v);

        } else if (viewType == OTHER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowCardLayout, viewGroup, false);

            viewHolder = new ContentViewHolder(v);

        } else if (viewType == FOOTER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_view, viewGroup, false);

            viewHolder = new FooterViewHolder(v);

        } else {
            // getItemViewType returns only the three known types, so this throws only for some
            // other view type value.
            throw new RuntimeException("Could not inflate layout");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The footer holder needs no data; the header is built once.
        if (viewHolder instanceof ContentViewHolder) {
            // Subtracting one skips the header, so adapter position 1 reads party 0.
            viewContent((ContentViewHolder) viewHolder, position - 1);
        } else if (viewHolder instanceof AutoScrollViewHolder) {
            // Built only once. A rebound or recreated header keeps the first helper and the views
            // it was given.
            if (mAutoScrollHelper == null) {
                AutoScrollViewHolder holder = (AutoScrollViewHolder) viewHolder;
                mAutoScrollHelper = new AutoScrollHelper(mContext, holder.auto_view_pager, holder.ll_dot, imageIdList);
            }
        } else {
            Logger.d("no instance of viewholder found");
        }

    }

    /**
     * Called only for rows between the header and the footer, with the list index (position - 1).
     */
    private void viewContent(ContentViewHolder viewHolder, int position) {
        final PartyInfo info = mPartyList.get(position);

        Glide.with(mContext).load(info.getPlannerHeadurl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iv_head);

        // If the background fails to load, the tmloading image is shown instead.
        Glide.with(mContext).load(info.getPicurl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.tmloading)
                .into(viewHolder.iv_bg);

        viewHolder.tv_nickname.setText(info.getPlannerName());

        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the planner's id, name and avatar URL, not the whole party.
                iOnClick.onHeadClick(info.getPlannerId(), info.getPlannerName(), info.getPlannerHeadurl());
            }
        });

        viewHolder.iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background tap hands over the whole party.
                iOnClick.onBackgroundClick(info);
            }
        });
        try {
            // With a null or empty picture URL, the tmloading image is set directly.
            if (info.getPicurl() == null || info.getPicurl().isEmpty()) {
                //image不存在时
                viewHolder.iv_bg.setImageResource(R.mipmap.tmloading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header and the last position the footer. Between them are party cards.
        if (position == 0) return HEADER;
        // With an empty list the count is two, so position 1 is already the footer and no card is
        // bound.
        return (position + 1 == getItemCount()) ? FOOTER : OTHER;
    }

    /**
     * Lets the host pause the banner's scrolling. It does nothing before the header has been
     * bound.
     */
    public void onPauseAutoScroll() {
        if (mAutoScrollHelper != null) {
            mAutoScrollHelper.onPause();
        }
    }

    /**
     * Lets the host resume the banner's scrolling. It does nothing before the header has been
     * bound.
     */
    public void onResumeAutoScroll() {
        if (mAutoScrollHelper != null) {
            mAutoScrollHelper.onResume();
        }
    }
}
