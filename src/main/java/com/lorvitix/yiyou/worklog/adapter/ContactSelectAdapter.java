/*
 * Shows contacts as rows with avatar, nickname, identity and a check box, and records the chosen
 * ones in a static map keyed by each contact's "RYID" value. Each row is a string map. getView
 * reads its "avatars", "nickname", "identity" and "check" entries, and the check box listener
 * writes "check" back, so the list data and the selection map change together. Other code can read
 * the selection through the static field without holding the adapter.
 */
package com.lorvitix.yiyou.worklog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitix.yiyou.R;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
    private List<Map<String, String>> mContacts;
	/**
	 * Shared by every instance. A contact whose "RYID" repeats another's replaces that entry
	 * instead of adding a second one.
	 */
	public static HashMap<String, Map<String, String>> myContactSelectList;//存放选择的联系人
	/**
	 * Avatars fall back to the same default picture while loading, for an empty address and on
	 * failure. Results are kept in memory and disk caches, so rebinding a row does not fetch the
	 * picture again.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder() // 头像
	.showImageOnLoading(R.drawable.default_man) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_man) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_man) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.cacheInMemory(true).build();
    public ContactSelectAdapter(List<Map<String, String>> contacts, Context mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContacts = contacts;
        // Building a new adapter replaces the shared map with an empty one, so any selection from
        // an earlier instance is dropped.
        myContactSelectList=new HashMap<String, Map<String,String>>();
    }
 
    @Override
    public int getCount() {
        return this.mContacts.size();
    }
 
    @Override
    public Map<String, String> getItem(int position) {
        return this.mContacts.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
    	 final ViewHolder holder;
        // Rows are recycled: a new row looks up its views once and stores them in its tag, and a
        // reused row takes them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_contact_select, parent, false);
            holder.mImg= (ImageView)convertView.findViewById(R.id.contact_select_list_img);
            holder.mName= (TextView)convertView.findViewById(R.id.contact_select_list_name);
            holder.mIdentity= (TextView)convertView.findViewById(R.id.contact_select_list_identity);
            holder.mCheck=(CheckBox)convertView.findViewById(R.id.contact_select_list_check);
            convertView.setTag(holder);
        }else{
        	 holder = (ViewHolder) convertView.getTag();
		}
        ImageLoader.getInstance().displayImage(mContacts.get(position).get("avatars"), holder.mImg, options);
        holder.mName.setText(mContacts.get(position).get("nickname"));
        holder.mIdentity.setText(mContacts.get(position).get("identity"));
        // Rows already marked "true" in the data join the selection map only when they are
        // displayed, so a preselected contact counts as chosen once its row has been bound.
        // Rebinding just puts the same key again.
        if (mContacts.get(position).get("check")!=null&&mContacts.get(position).get("check").equals("true")) {
			holder.mCheck.setChecked(true);
			myContactSelectList.put(mContacts.get(position).get("RYID"), mContacts.get(position));
		}else {
			holder.mCheck.setChecked(false);
		}
        final ViewHolder capturedHolder = holder;
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CheckBox toggles itself before onClick runs, so isChecked() already gives the
				// new state: checked adds the contact, unchecked removes it by "RYID". The row's
				// "check" value follows, so a rebound row shows and keeps the same choice.
				mContacts.get(position).put("check", String.valueOf(capturedHolder.mCheck.isChecked()));
				if (capturedHolder.mCheck.isChecked()) {
					myContactSelectList.put(mContacts.get(position).get("RYID"), mContacts.get(position));
				}else {
					myContactSelectList.remove(mContacts.get(position).get("RYID"));
				}
			}
		});
        return convertView;
    }

    class ViewHolder{
    	ImageView mImg;
    	TextView mName;
    	TextView mIdentity;
    	CheckBox mCheck;

    }
    
}
