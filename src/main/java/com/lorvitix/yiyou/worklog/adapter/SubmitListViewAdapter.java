/*
 * Lists the attachments of a work log being written: files, recorded audio clips and links, each a
 * map holding the key "file", "audio" or "link". Every row shows an icon, a name and a delete
 * button. Deleting removes the entry from the shared list and then sends message 3 to the given
 * handler, which is left to refresh the list. Audio rows can also be played through one static
 * MediaPlayer shared by all rows and adapters, so only one clip plays at a time.
 */
package com.lorvitix.yiyou.worklog.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitix.yiyou.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SubmitListViewAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mList;
	private Handler mHandler;
	/**
	 * The what value sent to the handler after a row is removed; the receiving handler has to test
	 * for this same number.
	 */
	private static final int DELETE_ITEM = 3;	// 删除条目标识
	/**
	 * Null while nothing plays. It is set when playback starts and cleared when playback ends, is
	 * stopped, or its row is deleted.
	 */
	public static  MediaPlayer  player ;
	Context mContext;
	
	public SubmitListViewAdapter(Context context,List<Map<String, Object>> data,Handler handler){
		mContext=context;
		this.mInflater=LayoutInflater.from(context);
		this.mList=data;
		this.mHandler=handler;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.submit_worklog_listview_item, parent, false);
			
			holder.worklog_submit_item_img=(ImageView)convertView.findViewById(R.id.worklog_submit_item_img);
			holder.worklog_submit_item_text=(TextView)convertView.findViewById(R.id.worklog_submit_item_text);
			holder.worklog_submit_item_delete=(ImageView)convertView.findViewById(R.id.worklog_submit_item_delete);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//做一下判断，哪个布局显示
		if (mList.get(position).containsKey("file")) {
			holder.worklog_submit_item_img.setBackgroundResource(R.drawable.worklog_submit_file_item_img);
			holder.worklog_submit_item_text.setText(((File)mList.get(position).get("file")).getName());
			holder.worklog_submit_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This is the position captured when the row was bound. The list shrinks
					// before the handler is told, so the refresh it triggers sees the shorter
					// list.
					mList.remove(position);
					mHandler.sendEmptyMessage(DELETE_ITEM);
				}
			});
		}else if (mList.get(position).containsKey("audio")) {
			holder.worklog_submit_item_img.setBackgroundResource(R.drawable.worklog_submit_record_play_selector);
			holder.worklog_submit_item_text.setText(((File)mList.get(position).get("audio")).getName());
			final ViewHolder capturedHolder = holder;
			holder.worklog_submit_item_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap starts this clip when nothing is playing. Otherwise it stops whatever
					// is playing, even a clip from another row, and shows this row's play icon.
					if (player==null) {
						player=new MediaPlayer();
						//开始播放音频
						try {
							player.setDataSource(((File)mList.get(position).get("audio")).getPath());
							player.prepare();
							player.start();
							capturedHolder.worklog_submit_item_img.setBackgroundResource(R.drawable.worklog_submit_record_pause_selector);
							//设置播放监听
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Releasing the player and clearing the static field when the
									// clip ends lets the next tap start a fresh playback.
									mp.pause();
									mp.release();
									player=null;
									capturedHolder.worklog_submit_item_img.setBackgroundResource(R.drawable.worklog_submit_record_play_selector);
								}
							});
							
						} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
							// Failures to open, prepare or start the clip are only printed to the
							// log.
							e.printStackTrace();
						}
					}else {
						player.pause();
						player.release();
						player=null;
						capturedHolder.worklog_submit_item_img.setBackgroundResource(R.drawable.worklog_submit_record_play_selector);
					}
				}
			});
			//删除点击事件 
			holder.worklog_submit_item_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Playback stops before anything is removed. Unlike file attachments,
						// which only leave the list, the recording itself is also deleted from
						// storage.
						if (player!=null) {
							player.pause();
							player.release();
							player=null;
						}
						if (((File)mList.get(position).get("audio")).exists()) {
							((File)mList.get(position).get("audio")).delete();
						}
	
						mList.remove(position);
						mHandler.sendEmptyMessage(DELETE_ITEM);
					}
			});
		}else if (mList.get(position).containsKey("link")) {
			// Link rows store the link as a plain String and show it as the row's name.
			holder.worklog_submit_item_img.setBackgroundResource(R.drawable.worklog_submit_link_item_img);
			holder.worklog_submit_item_text.setText((String)mList.get(position).get("link"));
			holder.worklog_submit_item_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mList.remove(position);
					mHandler.sendEmptyMessage(DELETE_ITEM);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {

		ImageView worklog_submit_item_img;
		TextView worklog_submit_item_text;
		ImageView worklog_submit_item_delete;
	}
}
