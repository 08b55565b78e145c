/*
 * Shows a grid of picture URLs, with each cell showing the entry at its own index. In upload mode
 * an add tile follows the photos. The tile reports -1 on tap, while a photo cell reports its list
 * index, and the tile hides once the list reaches maxPhoto. setRecyclerListener has to be called
 * before any tap.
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
import com.orhanobut.logger.Logger;

import java.util.List;

public class GeneralPictureAdapter extends RecyclerView.Adapter<GeneralPictureAdapter.ViewHolder> {
	private Context mContext;
	private List<String> mList;
	private boolean isUpload = false;
	private int maxPhoto = 100;
	private RecyclerListener iOnClick;

	public GeneralPictureAdapter(Context context, List<String> mList, boolean isUpload) {
		mContext = context;
		this.mList = mList;
		this.isUpload = isUpload;
	}

	public void setRecyclerListener(RecyclerListener onClick) {
		this.iOnClick = onClick;
	}

	@Override
	public int getItemCount() {
		int count = mList.size();
		if (isUpload) {
			// The tile is counted while the list size is at most maxPhoto, e.g. 3 entries give 4
			// cells.
			if (count <= maxPhoto) {
				count++;
			}

		}

		return count;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.picture, viewGroup, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// A recycled cell may have been hidden as the add tile.
		viewHolder.iv_picture.setVisibility(View.VISIBLE);
		//上传状态
		if (isUpload) {
			Logger.d(isUpload + "  " + position + " getItemCount():" + getItemCount());
			if (position == getItemCount() - 1) {
				viewHolder.iv_picture.setImageResource(R.mipmap.image_photo2);
				// The tile's position equals the list size, so with maxPhoto 100 it still shows at
				// 99 photos (position 99, 100 > 100 is false) and hides at 100 (position 100, 101
				// > 100).
				if (position + 1 > maxPhoto) {
					viewHolder.iv_picture.setVisibility(View.GONE);
				}
				imageOnclick(viewHolder.iv_picture, -1);
				//图片上传加号位置

			} else {
				setGlide(mList.get(position), viewHolder.iv_picture);
				imageOnclick(viewHolder.iv_picture, position);
			}

		} else {
			// Outside upload mode there is no add tile, so every position maps straight to a list
			// entry.
			setGlide(mList.get(position), viewHolder.iv_picture);
			imageOnclick(viewHolder.iv_picture, position);
		}
	}

	private void setGlide(String url, ImageView view) {
		Glide.with(mContext)
				.load(url)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.mipmap.icon_jupai)
				.into(view);
	}

	//图片点击事件
	private void imageOnclick(final ImageView view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iOnClick.onPhotoClick(position);
			}
		});
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView iv_picture;

		public ViewHolder(View itemView) {
			super(itemView);
			iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
		}
	}

	public interface RecyclerListener {

		public void onPhotoClick(int position);

	}

}
