/*
 * Builds a timeline of one person's work log entries mixed with date headers. A row whose
 * "jsondata" is the text "null" becomes a header that shows its "datecn". Any other row has its
 * "jsondata" parsed by fastjson into PersonWorkLogData and shows avatar, name, time, read count,
 * text, link and a nine-cell image grid. Each call to getView inflates a fresh view of the layout
 * the row needs, so the two row types never share a view.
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
import com.lorvitix.yiyou.worklog.PersonWorkLogData;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class PersonWorklogAdapter extends BaseAdapter{

	private List<Map<String, Object>> mList;
	public PersonWorklogAdapter(Context context,List<Map<String, Object>> mData){
		this.mList=mData;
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
		// Only the literal text "null" selects the date header layout; any other value is parsed
		// as JSON below.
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
			
			PersonWorkLogData json=	JSON.parseObject(mList.get(position).get("jsondata").toString(), PersonWorkLogData.class);
			if (!TextUtils.isEmpty(json.getAvatars())) {
				Picasso.with(UIUtils.getContext()).load(json.getAvatars()).into(holder.avatars);
			}
			holder.nickname.setText(json.getNickname());
			holder.addtimecn.setText(json.getAddtimecn());
			// Read counts of 10000 or more are shown as "10000+". The count arrives as a string,
			// so a value that is not a whole number makes parseInt throw NumberFormatException.
			if (Integer.parseInt(json.getClick())>=10000) {
				holder.click.setText("阅读: "+" 10000+");
			}else {
				holder.click.setText("阅读: "+" "+json.getClick());
			}
			// Three cases follow: text with images, images alone, and text alone. With neither,
			// the text, link and grid views keep the state the layout gives them.
			if (!TextUtils.isEmpty(json.getContent())&&json.getFilelist().size()>0) {
				//说明图片和文字都存在
				String str=json.getContent();
				String content=str;
				String urlstr="";
				// Everything before the "[url:" marker is shown as text. The link is what follows
				// the five-character marker, minus the string's last character. For "hi[url:abc]"
				// the text is "hi" and the link is "abc".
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
				holder.nine_grid_layout.setPersonImage(json.getFilelist());
				
				// The file and audio counters both show the number of images, capped as "100+"
				// from 100 upward.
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
				holder.nine_grid_layout.setPersonImage(json.getFilelist());
				// Same cap as above, for entries that have images but no text: 99 images show
				// "99", and 100 show "100+".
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
				// Same split as in the text-and-images case, but no grid is shown or filled.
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
			// Header rows take the date straight from the row map, without any JSON parsing.
			holder.datecn.setText(getItem(position).get("datecn").toString());
		}
		return view;
	}

	public class ViewHolder {

		ImageView avatars;
		TextView nickname;
		TextView addtimecn;
		TextView click;
		TextView content;
		TextView url;
		TextView datecn;
		
		TextView link_number;
		TextView file_number;
		TextView audio_number;
		
		NineGridLayout nine_grid_layout;
	}
}
