/*
 * Builds the team work log timeline, where entries alternate with date headers. A row whose
 * "jsondata" holds the text "null" is shown as a header with its "datecn". Any other row has that
 * JSON parsed by fastjson into TeamWorklogData and shows avatar, name, time, read count, text,
 * link and a nine-cell image grid filled through setTeamImage. getView ignores convertView and
 * inflates a new view for every call, so header and entry rows never get mixed up on reuse.
 */
package com.lorvitix.yiyou.worklog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.worklog.NineGridLayout;
import com.lorvitix.yiyou.worklog.TeamWorklogData;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class TeamWorklogAdapter extends BaseAdapter{

	private List<Map<String, Object>> mList;
	private Context mContext;
	public TeamWorklogAdapter(Context context,List<Map<String, Object>> list){
		this.mList=list;
		mContext=context;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		// Only the exact text "null" picks the header layout; anything else must be JSON that
		// TeamWorklogData can be parsed from.
		if (!mList.get(position).get("jsondata").equals("null")) {
			ViewHolder holder=new ViewHolder();
			view=UIUtils.inflate(R.layout.myworklog_listview_item);
			
			holder.avatars=(ImageView)view.findViewById(R.id.avatars);
			holder.nickname=(TextView)view.findViewById(R.id.nickname);
			holder.addtimecn=(TextView)view.findViewById(R.id.addtimecn);
			holder.click=(TextView)view.findViewById(R.id.click);
			holder.content=(TextView)view.findViewById(R.id.content);
			holder.url=(TextView)view.findViewById(R.id.url);
			holder.nine_grid_layout=(NineGridLayout)view.findViewById(R.id.nine_grid_layout);
			
			holder.link_number=(TextView)view.findViewById(R.id.link_number);
			holder.file_number=(TextView)view.findViewById(R.id.file_number);
			holder.audio_number=(TextView)view.findViewById(R.id.audio_number);
			
			TeamWorklogData json=	JSON.parseObject(mList.get(position).get("jsondata").toString(), TeamWorklogData.class);
			// Picasso loads the avatar with the context given to the constructor. With no avatar
			// address, the layout's own picture stays.
			if (!TextUtils.isEmpty(json.getAvatars())) {
				Picasso.with(mContext).load(json.getAvatars()).into(holder.avatars);
			}

			holder.nickname.setText(json.getNickname());
			holder.addtimecn.setText(json.getAddtimecn());
			// The read count is a string in the data. At 10000 or more it is shown as "10000+",
			// and text that is not a whole number makes parseInt throw NumberFormatException.
			if (Integer.parseInt(json.getClick())>=10000) {
			holder.click.setText("阅读: "+" 10000+");
			}else {
				holder.click.setText("阅读: "+" "+json.getClick());
			}
			// Branches cover text with images, images only, and text only. An entry with neither
			// leaves the text, link and grid views as inflated.
			if (!TextUtils.isEmpty(json.getContent())&&json.getFilelist().size()>0) {
				//说明图片和文字都存在
				String str=json.getContent();
				String content=str;
				String urlstr="";
				// The text is cut at "[url:". The link starts five characters later and stops one
				// short of the end, so "go[url:xy]" gives text "go" and link "xy".
				if (str.contains("[url:")) {
					//说明有链接,则截取字段
					content=content.substring(0, content.indexOf("[url:"));
					urlstr=str.substring(str.indexOf("[url:")+5, str.length()-1);
				}
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(content);
				holder.url.setVisibility(View.VISIBLE);
				holder.url.setText(urlstr);
				
				holder.nine_grid_layout.setVisibility(View.VISIBLE);
				//加载图片
				holder.nine_grid_layout.setTeamImage(json.getFilelist());
				
				// Both counters show the image count, written as "100+" once there are 100 or
				// more.
				if (json.getFilelist().size()>=100) {
					holder.file_number.setText("100+");
					holder.audio_number.setText("100+");
				}else {
					holder.file_number.setText(""+json.getFilelist().size());
					holder.audio_number.setText(""+json.getFilelist().size());
				}
				
			}else if (json.getFilelist().size()>0) {
				//说明只有图片
				holder.nine_grid_layout.setVisibility(View.VISIBLE);
				//加载图片
				holder.nine_grid_layout.setTeamImage(json.getFilelist());
				// Same counters for image-only entries; for example, 12 images show "12" on both.
				if (json.getFilelist().size()>=100) {
					holder.file_number.setText("100+");
					holder.audio_number.setText("100+");
				}else {
					holder.file_number.setText(""+json.getFilelist().size());
					holder.audio_number.setText(""+json.getFilelist().size());
				}
				
			}else if (!TextUtils.isEmpty(json.getContent())) {
				//说明只有文字
				String str=json.getContent();
				String content=str;
				String urlstr="";
				// Text-only entries are split the same way, but the image grid is left alone.
				if (str.contains("[url:")) {
					//说明有链接,则截取字段
					content=content.substring(0, content.indexOf("[url:"));
					urlstr=str.substring(str.indexOf("[url:")+5, str.length()-1);
				}
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(content);
				holder.url.setVisibility(View.VISIBLE);
				holder.url.setText(urlstr);
			}
		}else {
			ViewHolder holder=new ViewHolder();
			view=UIUtils.inflate(R.layout.myworklog_listview_time_item);
			holder.datecn=(TextView)view.findViewById(R.id.datecn);
			// The header's date comes straight from the row map's "datecn" entry.
			holder.datecn.setText(getItem(position).get("datecn").toString());
		}
		return view;
	}
	
	public class ViewHolder {

		ImageView avatars;
		TextView nickname;
		TextView click;
		TextView addtimecn;
		TextView content;
		TextView url;
		TextView datecn;
		
		TextView link_number;
		TextView file_number;
		TextView audio_number;
		
		NineGridLayout nine_grid_layout;
	}

}
