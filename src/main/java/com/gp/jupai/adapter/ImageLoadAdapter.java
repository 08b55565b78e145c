/*
 * Shows one fixed cell from the image_load_temp layout, whatever the images list holds. The click
 * listener is handed to each holder when it is created. Binding shows the holder's ls view for
 * position 0 and its end button on every bind.
 */
package com.gp.jupai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gp.jupai.R;
import com.gp.jupai.viewholder.ImageLoadViewHolder;

import java.util.ArrayList;

public class ImageLoadAdapter extends RecyclerView.Adapter<ImageLoadViewHolder> {


	private ArrayList<String> images;

	private Context mContext;

	private ImageLoadViewHolder.MyItemClickListener itemClickListener;

	public ImageLoadAdapter(ArrayList<String> images, Context mContext, ImageLoadViewHolder.MyItemClickListener itemClickListener) {

		this.images = images;
		this.mContext = mContext;
		this.itemClickListener = itemClickListener;

	}

	@Override
	public ImageLoadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_load_temp,parent,false);

		return new ImageLoadViewHolder(v,itemClickListener);
	}



	private int thisWD = 0;

	@Override
	public void onBindViewHolder(ImageLoadViewHolder holder, int position) {

		if (position == 0) {

			//初始化

			holder.ls.setVisibility(View.VISIBLE);
		}


		//显示结束按钮
		holder.endButton.setVisibility(View.VISIBLE);

	}

	@Override
	public int getItemCount() {

		// Fixed at one, so position 0 is the only position ever bound.
		return 1;

	}
}
