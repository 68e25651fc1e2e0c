/*
 * Shows a sign-in's photos in a grid, one cell per SignInPic in the list given to the constructor,
 * with Picasso loading each file URL into a reused cell.
 */
package com.lorvitix.yiyou.signin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.signin.SignInPic;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 签到详情的图片网格。getItem 返回图片地址（String）。
 */
public class WorkLogImageGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is stored as given, not copied; later changes to it show after
     * notifyDataSetChanged.
     */
    public List<SignInPic> mSignInPics;

    public WorkLogImageGridAdapter(Context context, List<SignInPic> signInPics) {
        mContext = context;
        mSignInPics = signInPics;
    }

    @Override
    public int getCount() {
        return mSignInPics.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignInPics.get(position).getFilereal_url();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cells are inflated once and then reused through the ViewHolder in the tag, avoiding
        // findViewById on every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_published, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_published_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Picasso replaces any load still running for a reused ImageView, so a recycled cell won't
        // end up with the previous photo; default_app_icon shows until the image arrives.
        Picasso.with(mContext).load(mSignInPics.get(position).getFilereal_url())
                .placeholder(R.drawable.default_app_icon).into(holder.image);
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }
}
