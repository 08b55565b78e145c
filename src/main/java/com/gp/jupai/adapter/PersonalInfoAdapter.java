/*
 * Binds a list of parties to rows showing theme, place, picture, date and a favorite button, and
 * passes favorite taps and row taps to the listener. The place string is trimmed by character
 * positions and split on commas, and its fourth part becomes the place text. The time string is
 * parsed with a fixed English pattern ending in a literal zone suffix, then shown again in a short
 * year, month, day and time format.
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
import com.gp.jupai.viewholder.PersonalInfoViewHolder;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalInfoAdapter extends RecyclerView.Adapter<PersonalInfoViewHolder> {

    private Context mContext;
    private List<PartyInfo> mList;
    /**
     * One parser serves every bind. The quoted tail must appear literally in the input, so a time
     * with any other zone text throws ParseException.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT 0800 (CST)'", Locale.ENGLISH);

    public PersonalInfoAdapter(Context mContext, List<PartyInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Must be set before rows are tapped, because both click listeners call it without a check.
     */
    private RecyclerListener iOnClick;

    public interface RecyclerListener {
        void onFavoriteClick(int id, int position);

        void onItemClick(int position);
    }

    public void setRecyclerListener(RecyclerListener onClick) {
        this.iOnClick = onClick;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public PersonalInfoViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_info_row, parent, false);

        return new PersonalInfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PersonalInfoViewHolder viewHolder, final int position) {
        // The time is read last, so one that does not parse leaves only the date of this row empty.
        try {
            final PartyInfo info = mList.get(position);
            viewHolder.btn_favorite.setText(mContext.getString(R.string.collection));
            viewHolder.tv_theme.setText(info.getTitle());

            // Cleared first, so a row without a usable place never keeps the place text from a
            // recycled row.
            viewHolder.tv_place.setText("");
            String placeStr = info.getPlace();
            // Drops the first character and the last two. For a 10-character string, characters 1
            // to 7 are kept. Strings of five characters or fewer, such as "[]", hold no place.
            placeStr = placeStr.length() > 5 ? placeStr.substring(1, placeStr.length() - 2) : "";
            if(placeStr != null && placeStr != ""){
                String [] psArray = placeStr.split(",");

                if(psArray != null && psArray.length > 0){
                    String [] places = new String[psArray.length];
                    for(int i=0;i<places.length;i++){
                        // Each comma-separated part loses its quotes, its first and last character.
                        places[i] = psArray[i].substring(1,psArray[i].length()-1);
                    }
                    // At least five parts are needed, and the fourth one, at index 3, is shown.
                    // For the parts a, b, c, d, e the text is d; with four parts the place stays
                    // empty.
                    if(places != null && places.length >= 5){
                        viewHolder.tv_place.setText(places[3]);
                    }
                }
            }
            // Button visibility, background and enabled state are reset on every bind, so a
            // recycled row does not keep another party's favorite look.
            viewHolder.btn_favorite.setVisibility(View.VISIBLE);
            viewHolder.btn_favorite.setBackgroundResource(R.drawable.management_apply_selector);
            viewHolder.btn_favorite.setEnabled(true);
            // A party already marked as favorite gets a grey, disabled button, so it cannot be
            // favorited again from this row.
            if (info.isFavorite()) {
                viewHolder.btn_favorite.setBackgroundResource(R.drawable.button_apply_grey);
                viewHolder.btn_favorite.setEnabled(false);
            }

            if (info.getPicurl() != null) {
                Glide.with(mContext).load(info.getPicurl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iv_picture);
            }

            viewHolder.btn_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes both the party id and the row position, so the listener can act on
                    // the party and refresh this row.
                    iOnClick.onFavoriteClick(info.getId(), position);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnClick.onItemClick(position);
                }
            });

            // Day and month names are read in English whatever the device locale. The result is
            // rewritten with a two-digit year, then month, day, hour and minute.
            Date date = sdf.parse(info.getTime());
            // This formatter uses the device's default locale and time zone and is created anew on
            // each bind.
            SimpleDateFormat format = new SimpleDateFormat("yy年MM月dd日 HH:mm");
            String dateStr = format.format(date);
            viewHolder.tv_date.setText(dateStr);

        } catch (ParseException e) {
            viewHolder.tv_date.setText("");
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
        }

    }
}
