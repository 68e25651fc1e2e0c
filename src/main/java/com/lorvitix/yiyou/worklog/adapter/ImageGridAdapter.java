/*
 * Feeds a grid of round thumbnails from a list of image path strings, with one extra cell at the
 * end that shows an add icon. Picasso loads each cell's picture into the image view kept in a
 * recycled view holder.
 */
package com.lorvitix.yiyou.worklog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private boolean shape;
	public List<String> mImages;
	
	/**
	 * 选中的位置
	 */
	private int selectedPosition = -1;
	private Context mContext;
	
	
	public ImageGridAdapter(Context context,List<String> images){
		mContext=context;
		mImages=images;
	}
	
	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}
	
	@Override
	public int getCount() {
		// The extra one reserves the trailing add cell, so an empty list still gives one cell.
		// With three images, positions 0 to 2 show pictures and position 3 shows the add icon.
		return mImages.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=UIUtils.inflate(R.layout.list_item_published);
			holder = new ViewHolder();
			holder.image = (CircleImageView) convertView.findViewById(R.id.iv_published_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position equal to the list size is the extra cell, so it gets the add icon and not a
		// list entry.
		if (position ==mImages.size()) {
			Picasso.with(mContext).load(R.drawable.worklog_add).into(holder.image);
		}else {
			// An empty or null path shows the default picture, so Picasso is never asked to load
			// an empty path.
			if (TextUtils.isEmpty(mImages.get(position))) {
				Picasso.with(mContext).load(R.drawable.default_man).into(holder.image);
			}else {
				Picasso.with(mContext).load(mImages.get(position)).into(holder.image);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public CircleImageView image;
	}
}
