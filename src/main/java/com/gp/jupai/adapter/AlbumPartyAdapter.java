/*
 * Shows photo URLs in a grid that never shows the list's first entry: cell p shows entry p+1 and
 * reports p+1 on tap. With isUpload false the last cell is hidden, so n entries give n-1 visible
 * photos. With isUpload true the last cell is instead an add tile that reports -1.
 * setRecyclerListener has to be called before any tap, since the click handlers call the listener
 * without a check.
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

public class AlbumPartyAdapter extends RecyclerView.Adapter<AlbumPartyAdapter.PhotoViewHolder> {
	private Context mContext;
	private List<String> mList;
	/**
	 * Upper bound on the cell count in upload mode, checked only when binding the add tile.
	 */
	private int maxPhoto = 4000;
	private RecyclerListener iOnClick;
	private boolean isUpload = false;

	public AlbumPartyAdapter(Context context, List<String> mList, boolean isUpload) {
		mContext = context;
		this.mList = mList;
		this.isUpload = isUpload;
	}

	public void setRecyclerListener(RecyclerListener onClick) {
		this.iOnClick = onClick;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	//加载布局
	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.party_photo_picture, viewGroup, false);
		return new PhotoViewHolder(v);
	}

	@Override
	public void onBindViewHolder(PhotoViewHolder holder, final int position) {
		// A recycled cell may have been hidden for another position.
		holder.iv_picture.setVisibility(View.VISIBLE);
		//参加 状态
		if (!isUpload) {
			Logger.d(getItemCount() + "    " + position);
			// Example with 3 entries: cell 0 shows entry 1, cell 1 shows entry 2 and cell 2 is
			// hidden; a single entry leaves its one cell hidden.
			if (getItemCount() == 1 || getItemCount() == (position + 1)) {
				holder.iv_picture.setVisibility(View.GONE);
			} else {
				setGlide(mList.get(position + 1), holder.iv_picture);
				imageOnclick(holder.iv_picture, position + 1);
			}
		} else {//创建状态
			if (position == getItemCount() - 1) {
				holder.iv_picture.setImageResource(R.mipmap.image_photo2);
				// The cell count equals the entry count, so the tile hides once there are 4000
				// entries, that is 3999 photos plus the tile.
				if (position + 1 >= maxPhoto) {
					holder.iv_picture.setVisibility(View.GONE);
				}
				imageOnclick(holder.iv_picture, -1);
				//图片上传加号位置

			} else if (getItemCount() == 1) {

				imageOnclick(holder.iv_picture, -1);

			} else {//设置最初定义图片

				setGlide(mList.get(position + 1), holder.iv_picture);
				imageOnclick(holder.iv_picture, position + 1);
			}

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

	public class PhotoViewHolder extends RecyclerView.ViewHolder {

		public ImageView iv_picture;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
		}
	}

	public interface RecyclerListener {
		public void onPhotoClick(int position);
	}

}
