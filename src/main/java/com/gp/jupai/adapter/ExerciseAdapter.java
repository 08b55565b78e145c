/*
 * Binds a list of PartyInfo records into rows that show the planner head image, a picture, the
 * title, one piece of the place string and a reformatted time. Taps go to the RecyclerListener: a
 * row tap sends its position, the apply button (always hidden here) sends its record, and the
 * remove button sends both. callRemove turns the remove button on or off with a fade-in, but only
 * rows bound after the call change, since nothing here notifies the RecyclerView.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gp.jupai.R;
import com.gp.jupai.entity.PartyInfo;
import com.gp.jupai.viewholder.ExerciseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {
	private Context mContext;
	private List<PartyInfo> mList;
	private boolean removeFlag;

	public interface RecyclerListener {
		public void onItemClick(int position);

		public void onApplyClick(PartyInfo partyInfo);

		public void onRemove(PartyInfo partyInfo,int position);
	}

	private RecyclerListener iOnClick;

	public ExerciseAdapter(Context context, List<PartyInfo> mList) {
		mContext = context;
		this.mList = mList;
	}

	public void setRecyclerListener(RecyclerListener onClick) {
		this.iOnClick = onClick;
	}

	// 将日期接口解析的字符转换为手机的时间格式
	private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT 0800 (CST)'", Locale.ENGLISH);

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public ExerciseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_exercise_row, viewGroup, false);
		return new ExerciseViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ExerciseViewHolder viewHolder, final int position) {

        try {

            // Only ParseException is caught around this body, so any other exception thrown while
            // binding leaves the method.
            final PartyInfo info = mList.get(position);
            Glide.with(mContext).load(info.getPlannerHeadurl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_head);
            Glide.with(mContext).load(info.getPicurl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_picture);

            viewHolder.tv_theme.setText(info.getTitle());

            // Cleared first so that a recycled row never keeps another record's place when the
            // parsing below finds nothing to show.
            viewHolder.tv_place.setText("");
            String placeStr = info.getPlace();
            //截取位置的字符串
            if (placeStr.length() > 5) {
                // Drops the first character and the last two, e.g. a 10-character string keeps its
                // characters 1 to 7.
                placeStr = placeStr.substring(1, placeStr.length() - 2);
                if (placeStr != null && placeStr != "") {
                    // Splits on every comma, so a comma inside a piece splits it further and
                    // shifts which piece lands at index 3.
                    String[] psArray = placeStr.split(",");
                    int len = psArray.length;
                    if (psArray != null && len > 0) {
                        String[] places = new String[len];
                        for (int i = 0; i < len; i++) {
                            // Each piece loses its quotes, its first and last character, e.g. "'ABC'"
                            // becomes "ABC" and "''" becomes "".
                            places[i] = psArray[i].substring(1, psArray[i].length() - 1);
                        }
                        // Only the fourth piece (index 3) is shown, and only when there are at
                        // least 5 pieces. Otherwise tv_place stays empty.
                        if (places.length >= 5) {
                            viewHolder.tv_place.setText(places[3]);
                        }
                    }
                }

            }
            //隐藏申请按钮
            viewHolder.btn_apply.setVisibility(View.GONE);

            viewHolder.btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnClick.onApplyClick(info);
                }
            });
            // Row and remove taps send the position captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnClick.onItemClick(position);
                }
            });
            viewHolder.btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iOnClick.onRemove(info, position);
                }
            });
            //删除按钮
            if (removeFlag) {
                viewHolder.btn_remove.setVisibility(View.VISIBLE);
                // Fades from transparent to opaque over 2000 ms; setFillAfter keeps it opaque once
                // the animation ends, and every rebind plays the fade again.
                AlphaAnimation animation = new AlphaAnimation(0F, 1F);
                animation.setDuration(2000);
                animation.setFillAfter(true);
                viewHolder.btn_remove.setAnimation(animation);
                animation.start();

            } else {
                viewHolder.btn_remove.setVisibility(View.GONE);
            }

            // Read last, so a time that does not parse leaves only the date of this row empty.
            Date date = sdf.parse(info.getTime());
            // sdf reads the text GMT 0800 (CST) as literal characters and not as a zone, so the
            // parsed time is taken in the device's default zone and printed unchanged as a
            // two-digit year, month, day and 24-hour time.
            String date_str = new SimpleDateFormat("yy年MM月dd日 HH:mm").format(date);
            viewHolder.tv_date.setText(date_str);

        } catch (ParseException e) {
            viewHolder.tv_date.setText("");
            e.printStackTrace();
        }


	}

	public void callRemove(boolean removeFlag){
		this.removeFlag = removeFlag;
	}

}
