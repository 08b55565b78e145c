/*
 * Shows pictures chosen from local storage, one cell per path in the list. Each bind loads the
 * file through Glide and sets a tap handler that opens PhotoFullPopup on that image. The listener
 * learns of the position only through the popup's callback, so setRecyclerListener must be called
 * before that callback fires.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gp.jupai.R;
import com.gp.jupai.common.popup.PhotoFullPopup;

import java.util.List;

/*
 * 将上传图片显示
 */
public class ChoosePictureAdapter extends RecyclerView.Adapter<ChoosePictureAdapter.pictureViewHolder> {
	private Context mContext;
	private List<String> mImageList;
	private Boolean isSelected = false;

	private RecyclerListener iOnClick;

	public ChoosePictureAdapter(Context context, List<String> imageList) {
		mContext = context;
		mImageList = imageList;
	}

	public void setRecyclerListener(RecyclerListener onClick) {
		this.iOnClick = onClick;
	}

	@Override
	public pictureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ablum_row, viewGroup, false);

		return new pictureViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final pictureViewHolder holder, final int position) {
		final ImageView pic = holder.iv_pic;
		final String url = "file://" + mImageList.get(position);
		Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(pic);
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PhotoFullPopup(mContext, pic, url, new PhotoFullPopup.OnClickEvent() {
					@Override
					public void onClick() {
						// Reports the position given at bind time, the index into the list as it
						// was then.
						iOnClick.onPicClick(position);
					}
				});
			}
		});
	}


	@Override
	public int getItemCount() {
		return mImageList.size();
	}

	public class pictureViewHolder extends RecyclerView.ViewHolder {

		public ImageView iv_pic;

		public pictureViewHolder(View itemView) {
			super(itemView);
			iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);

		}
	}

	public interface RecyclerListener {
		public void onPicClick(int position);
	}
}
