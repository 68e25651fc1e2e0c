/*
 * Backs the picked-image grid with the shared static MyBitmapHelper.bmp list, so changes made
 * elsewhere appear only after update() calls notifyDataSetChanged.
 */
package com.lorvitix.yiyou.signin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvitix.yiyou.R;

/**
 * 选中图片的网格：MyBitmapHelper.bmp 的缩略图，不满 9 张时最后一格是添加按钮（位置 bmp.size()）。
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;

    public GridAdapter(Context context) {
        mContext = context;
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Below nine images an extra add cell follows them: 3 images give 4 cells, with the add
        // cell at position 3; 9 images give 9 cells and no add cell.
        if (MyBitmapHelper.bmp.size() < 9) {
            return MyBitmapHelper.bmp.size() + 1;
        }
        return MyBitmapHelper.bmp.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no bitmap, so it maps to null.
        return position < MyBitmapHelper.bmp.size() ? MyBitmapHelper.bmp.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_published, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_published_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With nine images no position reaches 9, so the add icon only appears while the grid has
        // room.
        if (position == MyBitmapHelper.bmp.size()) {
            holder.image.setImageResource(R.drawable.worklog_add);
        } else {
            holder.image.setImageBitmap(MyBitmapHelper.bmp.get(position));
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }
}
