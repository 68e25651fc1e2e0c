/*
 * Shows one work log in full: the author header, the text and an image grid, a list of viewers, a
 * list of attached files and a list of tasks. onCreate binds the views and reads the log id from
 * the launching intent. It then posts a "getone" request, whose reply fills the header and the
 * three adapter-backed lists. Audio files play in a shared MediaPlayer, and other files download
 * through a listener registered in onCreate and unregistered in onDestroy. When a download
 * finishes, that listener opens the file by extension. Tapping a task posts a progress update, and
 * the title button posts a delete, after which the screen closes on success. The three requests
 * resend themselves after a token refresh.
 */
package com.lorvitix.yiyou.worklog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.worklog.PersonWorkLogData.FileList;
import com.lorvitix.yiyou.worklog.PersonWorkLogData.Task;
import com.lorvitix.yiyou.worklog.PersonWorkLogData.ViewList;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

public class MyWorklogDetailActivity extends Activity {

    // 服务器返回的日志详情
    public List<PersonWorkLogData.ViewList> mViewList;
    /**
     * Non-image attachments of the log; the file adapter and the file-row click handler both index
     * into this list by position, so they must stay in step.
     */
    public List<PersonWorkLogData.FileList> mFileList;
    /**
     * Tasks of the log; only replaced when the server sends a non-null task list, so the task
     * adapter never reads a null field.
     */
    public List<PersonWorkLogData.Task> mTaskList;

    // 头部显示的信息
    @Bind(R.id.avatars)
    ImageView mAvatars;
    @Bind(R.id.nickname)
    TextView mNickname;
    @Bind(R.id.addtimecn)
    TextView mAddtimecn;
    @Bind(R.id.click)
    TextView mClick;
    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.url)
    TextView mUrl;
    @Bind(R.id.nine_grid_layout)
    NineGridLayout mNineGridLayout;


    /**
     * The adapters read the list fields at each call rather than holding copies, so reassigning a
     * field and then calling notifyDataSetChanged is enough to refresh a list.
     */
    WorklogDetailAdapter mWorklogDetailAdapter;
    WorklogFileAdapter mWorklogFileAdapter;
    WorklogTaskAdapter mWorklogTaskAdapter;

    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.btn_title_right)
    TextView mTvTitleRight;

    @Bind(R.id.lv_worklog_detail_view)
    ListView mLvDetailView;
    @Bind(R.id.lv_worklog_detail_file)
    ListView mLvDetailFile;
    @Bind(R.id.lv_worklog_detail_task)
    ListView mLvDetailTask;

    private HashMap<String, Object> mWorklogInfo;
    /**
     * One player shared by the file-row click handler and playMusic; created lazily on the first
     * audio tap and released in onDestroy.
     */
    private MediaPlayer player;

    /**
     * Log id taken from the intent; sent as wid by the delete request, the detail request and,
     * read directly from this field, the task update.
     */
    String id;

    /**
     * Views must be bound before initData, which writes the title views. initData posts the detail
     * request before initListener creates the adapters, which works because the reply is delivered
     * on the main thread only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worklog_detail);
        ButterKnife.bind(this);

        initView();
        initData();
        initListener();
        // 注册下载监听器
        FileDownloader.registerDownloadStatusListener(mOnFileDownloadStatusListener);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册下载监听器
        FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListener);
        // 离开页面时停止播放并释放播放器
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Reassigns the back view that ButterKnife.bind has already set, using the same id.
     */
    private void initView() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
    }

    /**
     * The intent extra must hold a JSON log object; only its id is used here, and every other
     * shown field comes from the server reply.
     */
    private void initData() {

        mViewList = new ArrayList<>();
        mFileList = new ArrayList<>();
        mTaskList = new ArrayList<>();

        mTvTitle.setText("日志详情");
        mTvTitleRight.setText("删除");
        mTvTitleRight.setVisibility(View.VISIBLE);


        String jsondata = getIntent().getStringExtra("EXTRA_WORKLOG_DETAIL");
        PersonWorkLogData json = JSON.parseObject(jsondata, PersonWorkLogData.class);
        id = json.getId();
        getDetailLog(id);
    }

    /**
     * Creates the adapters, wires the back and delete buttons, and handles row taps on the file
     * and task lists.
     */
    private void initListener() {
        mWorklogDetailAdapter = new WorklogDetailAdapter();
        mWorklogFileAdapter = new WorklogFileAdapter();
        mWorklogTaskAdapter = new WorklogTaskAdapter();
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is sent at once, with no confirmation step.
                DeleteWorklog(id);

            }
        });

        mLvDetailView.setAdapter(mWorklogDetailAdapter);
        mLvDetailFile.setAdapter(mWorklogFileAdapter);
        mLvDetailTask.setAdapter(mWorklogTaskAdapter);
        mLvDetailFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into mFileList because the file adapter is backed by
                // that same list.
                FileList fileItem = mFileList.get(position);
                // 判断是否是音频文件,是的话播放
                String audioStr = ".wav,.amr";
                // The file type must equal one entry of this list, so only ".wav" and ".amr"
                // count as audio.
                if (Arrays.asList(audioStr.split(",")).contains(fileItem.getFile_type())) {
                    // A tap while audio is playing only stops it; the next tap starts the tapped
                    // file through playMusic.
                    if (player == null) {
                        player = new MediaPlayer();
                    }
                    if (player.isPlaying()) {
                        player.stop();
                    } else {
                        playMusic(fileItem.getFile_path() + fileItem.getFile_url());
                    }
                } else {
                    // Downloads any other file type; the registered listener opens it once its
                    // status becomes completed.
                    FileDownloader.start(fileItem.getFile_path() + fileItem.getFile_url());
                }

            }
        });

        mLvDetailTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // init_val must be an integer string; the dialog caps the entered progress at that
                // value.
                PersonWorkLogData.Task updateTask = (PersonWorkLogData.Task) parent.getItemAtPosition(position);
                final int total = Integer.parseInt(updateTask.getInit_val());

                AlertDialog.Builder builder = new AlertDialog.Builder(MyWorklogDetailActivity.this);
                final View rootView = UIUtils.inflate(R.layout.layout_user_profile_edittext);
                builder.setView(rootView);


                builder.setTitle("输入完成进度");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText edit = (EditText) rootView.findViewById(R.id.et_edittext);
                        if (!TextUtils.isEmpty(edit.getText().toString())) {
                            // For example, with init_val 10, an entry of 7 sends "10:7", while 12
                            // or an empty field closes the dialog without sending anything.
                            if (Integer.parseInt(edit.getText().toString()) <= total) {
                                String details = total + ":" + edit.getText().toString();
                                upDateTask(details);
                            }
                        }

                    }
                });
                builder.create().show();

            }
        });


        // Runs while the viewer list is still empty; the height is computed again once the detail
        // reply has filled the list.
        setListViewHeightBasedOnChildren(mLvDetailView);


    }

    /**
     * 动态设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set there is nothing to measure and the layout is left as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED, so each row reports its natural height,
            // whatever the width of the list.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px. With no rows
        // the count minus one is −1, so the result is minus one divider height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // The cast above needs layout params that support margins, which depends on the list's
        // parent; the 10 px margins are applied together with the new height.
        listView.setLayoutParams(params);
    }


    /**
     * 向服务器发送删除日志
     */
    public void DeleteWorklog(final String wid) {
        // Posts rest=del for the given id. On SUCCESS it shows the server tips and closes the
        // screen; on TOKENOVERDUE it fetches a new token and repeats the same delete; on FAIL it
        // shows the tips. Other errno values are not handled.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.WORKLOG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(response);
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("errno") == NetConstants.SUCCESS) {
                    Toast.makeText(MyWorklogDetailActivity.this, jsonObject.getString("tips"), Toast.LENGTH_LONG).show();
                    finish();
                } else if (jsonObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                    RequestToken.getToken(MyWorklogDetailActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            DeleteWorklog(wid);
                        }
                    });
                } else if (jsonObject.getInteger("errno") == NetConstants.FAIL) {
                    Toast.makeText(MyWorklogDetailActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("af_token", UserPref.getAftoken());
                params.put("rest", "del");
                params.put("wid", wid);
                return params;
            }
        };
        // Add the request to the RequestQueue.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts rest=getone. The SUCCESS branch below fills the header, replaces the three lists and
     * resizes two of the list views; TOKENOVERDUE and FAIL are handled as in the delete request.
     */
    public void getDetailLog(final String wid) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.WORKLOG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtils.d(response);
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("errno") == NetConstants.SUCCESS) {
                    JSONObject jsonData = jsonObject.getJSONObject("jsondata");
                    PersonWorkLogData json = JSON.parseObject(jsonData.toString(), PersonWorkLogData.class);
                    // 给listview设置数据
                    mViewList = json.getViewlist();

                    //判断是否有任务
                    List<PersonWorkLogData.Task> taskList = json.getTask();
                    // A missing task list keeps the previous (initially empty) list.
                    if (taskList != null) {
                        mTaskList = json.getTask();
                    }
                    // 填充数据
                    FillData(json);

                    // 文件中去掉图片后在赋值
                    mFileList = json.getFilelist();
                    // FillData has already been given the file list, still with its image entries,
                    // for the grid. Entries whose isimage is "1" are then removed so that only
                    // other files appear in the file list.
                    Iterator<FileList> fileIter = mFileList.iterator();
                    while (fileIter.hasNext()) {
                        FileList file = fileIter.next();
                        // Compares with equals on isimage, so each file entry must carry that
                        // field.
                        if (file.getIsimage().equals("1"))
                            fileIter.remove();
                    }

                    // All three adapters are told to refresh because all three list fields may
                    // have been replaced.
                    mWorklogDetailAdapter.notifyDataSetChanged();
                    mWorklogFileAdapter.notifyDataSetChanged();
                    mWorklogTaskAdapter.notifyDataSetChanged();


                    // Heights are taken after the data change, so each list view is made tall
                    // enough to show every row.
                    setListViewHeightBasedOnChildren(mLvDetailView);
                    setListViewHeightBasedOnChildren(mLvDetailFile);
                    // 让焦点回到顶部的昵称上
                    mNickname.setFocusable(true);
                    mNickname.setFocusableInTouchMode(true);
                    mNickname.requestFocus();

                } else if (jsonObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                    RequestToken.getToken(MyWorklogDetailActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            getDetailLog(wid);
                        }
                    });
                } else if (jsonObject.getInteger("errno") == NetConstants.FAIL) {
                    Toast.makeText(MyWorklogDetailActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("af_token", UserPref.getAftoken());
                params.put("rest", "getone");
                params.put("wid", wid);
                return params;
            }
        };
        // Add the request to the RequestQueue.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * details has the form "total:done". The log id is read from the field at send time, and on
     * success only the server tips are shown.
     */
    private void upDateTask(final String details) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.WORKLOG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(response);
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("errno") == NetConstants.SUCCESS) {
                    Toast.makeText(MyWorklogDetailActivity.this, jsonObject.getString("tips"), Toast.LENGTH_LONG).show();
                } else if (jsonObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                    RequestToken.getToken(MyWorklogDetailActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            upDateTask(details);
                        }
                    });
                } else if (jsonObject.getInteger("errno") == NetConstants.FAIL) {
                    Toast.makeText(MyWorklogDetailActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("af_token", UserPref.getAftoken());
                params.put("rest", "update");
                params.put("update_details", details);
                params.put("wid", id);
                return params;
            }
        };
        // Add the request to the RequestQueue.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Fills the header from the reply and chooses what body to show: text plus grid when both
     * exist, only the grid when there is no text, or only the text when there are no files.
     */
    public void FillData(PersonWorkLogData json) {

        //  头部信息
        if (!TextUtils.isEmpty(json.getAvatars())) {
            // An empty avatar URL is skipped, so the view keeps whatever image it already had.
            Picasso.with(UIUtils.getContext()).load(json.getAvatars()).into(mAvatars);
        }

        mNickname.setText(json.getNickname());
        mAddtimecn.setText(json.getAddtimecn());
        // The click count must be an integer string; for example "12345" shows a capped 10000+
        // label, while "987" is shown as is.
        if (Integer.parseInt(json.getClick()) >= 10000) {
            mClick.setText("阅读:  10000+");
        } else {
            mClick.setText("阅读:  " + json.getClick());
        }

        // 普通日志
        if (!TextUtils.isEmpty(json.getContent()) && json.getFilelist().size() > 0) {

            // Text such as "Note[url:abc]" is split at "[url:": indexOf gives 4, the content
            // becomes "Note" and the link text is substring(9, 12), "abc". The last character is
            // dropped on the assumption that it is the closing bracket.
            String content = json.getContent();
            String newContent = content;
            String urlstr = "";

            if (content.contains("[url:")) {
                newContent = newContent.substring(0, newContent.indexOf("[url:"));
                urlstr = content.substring(content.indexOf("[url:") + 5, content.length() - 1);
            }
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(newContent);
            mUrl.setVisibility(View.VISIBLE);
            mUrl.setText(urlstr);


            mNineGridLayout.setVisibility(View.VISIBLE);
            mNineGridLayout.setPersonImage(json.getFilelist());
        } else if (json.getFilelist().size() > 0) {
            // File-only logs show the grid but leave the text and link views untouched.
            mNineGridLayout.setVisibility(View.VISIBLE);
            mNineGridLayout.setPersonImage(json.getFilelist());
        } else if (!TextUtils.isEmpty(json.getContent())) {

            // Same split as the first branch, for logs that have text but no files.
            String content = json.getContent();
            String newContent = content;
            String urlstr = "";

            if (content.contains("[url:")) {
                newContent = newContent.substring(0, newContent.indexOf("[url:"));
                urlstr = content.substring(content.indexOf("[url:") + 5, content.length() - 1);
            }
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(newContent);
            mUrl.setVisibility(View.VISIBLE);
            mUrl.setText(urlstr);
        }

    }


    /**
     * Rows for mTaskList, each showing the task name and its progress as fin_val/init_val, for
     * example "3/10".
     */
    public class WorklogTaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are all 0; taps read the item by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = UIUtils.inflate(R.layout.list_item_worklog_detail_task);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_worklog_detail_content);
                viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_worklog_detail_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Task task = mTaskList.get(position);

            viewHolder.tvContent.setText(task.getName());
            viewHolder.tvCount.setText(task.fin_val + "/" + task.getInit_val());

            return convertView;
        }

        class ViewHolder {
            TextView tvContent;
            TextView tvCount;
        }
    }


    /**
     * Rows for mFileList. ".amr" files get a sound layout whose text is the playback length, and
     * every other type shows its file name; both show a size label.
     */
    public class WorklogFileAdapter extends BaseAdapter {
        /**
         * Durations in ms of the sound files by URL; null while one is being read or could not be.
         */
        private final Map<String, Integer> mDurations = new HashMap<String, Integer>();

        @Override
        public int getCount() {
            return mFileList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = UIUtils.inflate(R.layout.list_item_worklog_detail_file);

                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_worklog_detail_file_icon);
                viewHolder.flBackground = (FrameLayout) convertView.findViewById(R.id.ll_worklog_detail_file_bg);
                viewHolder.ivSound = (ImageView) convertView.findViewById(R.id.iv_worklog_detail_file_sound);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_worklog_detail_filename);
                viewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_worklog_detail_file_size);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FileList fileList = mFileList.get(position);

            // Only ".amr" gets the sound layout; a ".wav" row is drawn as a plain file even though
            // tapping it plays it.
            if (fileList.getFile_type().equals(".amr")) {
                viewHolder.ivIcon.setImageResource(R.drawable.toolsbar_link);
                viewHolder.tvContent.setText("");
                viewHolder.flBackground.setBackgroundResource(R.drawable.cell_sound_bg);
                viewHolder.ivSound.setVisibility(View.VISIBLE);

                // Sizes above 1024 are divided by 1024 and shown with M, others are shown
                // unchanged with K: "2048" becomes "2.0M" and "512" becomes "512K".
                if (Double.parseDouble(fileList.getFile_size()) > 1024) {
                    viewHolder.tvSize.setText(Double.parseDouble(fileList.getFile_size()) / 1024 + "M");
                } else {
                    // The text is blank until a duration is known, so a recycled row shows no
                    // length from an earlier file.
                    viewHolder.tvSize.setText(fileList.getFile_size() + "K");
                }

                // 得到音频的时间
                final String url = fileList.getFile_path() + fileList.getFile_url();
                // Three states per URL: no key means not yet read; a null value means reading is
                // under way or has failed, which is never retried; a number is the duration in
                // milliseconds.
                Integer time = mDurations.get(url);
                if (!mDurations.containsKey(url)) {
                    // The first bind of a file prepares it off the main thread, just to read the
                    // duration; once it is known the rows are bound again and show it.
                    mDurations.put(url, null);
                    // A separate throwaway player, so reading a duration never disturbs the shared
                    // playback player.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(url);
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The MediaPlayer callback runs on the main looper of the thread
                                // that created the player, here the list's thread, so notifying
                                // the adapter from it is allowed.
                                mDurations.put(url, mp.getDuration());
                                // 只用来读取时长，用完即释放
                                mp.release();
                                notifyDataSetChanged();
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // The entry stays null after an error, so this row keeps a blank
                                // duration and no further attempt is made.
                                mp.release();
                                return true;
                            }
                        });
                        player.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        player.release();
                    }
                } else if (time != null) {
                    // Example: 125000 ms gives 125 s, shown as 2′5″; 45000 ms shows 45″. A length
                    // of exactly 60 s stays in seconds because the test is strictly greater.
                    int sec = time / 1000;
                    if (sec > 60) {
                        int min = sec / 60;
                        int ss = sec % 60;
                        viewHolder.tvContent.setText(min + "′" + ss + "″");
                    } else {
                        viewHolder.tvContent.setText(sec + "″");
                    }
                }


            } else {
                // Non-audio rows hide the sound icon with INVISIBLE, which keeps its space in the
                // row so that rows line up.
                viewHolder.ivIcon.setImageResource(R.drawable.toolsbar_link);
                viewHolder.flBackground.setBackgroundResource(R.drawable.cell_link_bg);

                viewHolder.tvContent.setText(fileList.getFile_name());
                viewHolder.ivSound.setVisibility(View.INVISIBLE);
                if (Double.parseDouble(fileList.getFile_size()) > 1024) {
                    viewHolder.tvSize.setText(Double.parseDouble(fileList.getFile_size()) / 1024 + "M");
                } else {
                    viewHolder.tvSize.setText(fileList.getFile_size() + "K");
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivIcon;
            FrameLayout flBackground;
            ImageView ivSound;
            TextView tvContent;
            TextView tvSize;
        }


    }

    /**
     * Rows for mViewList, each showing a viewer's avatar, nickname and time.
     */
    public class WorklogDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = UIUtils.inflate(R.layout.list_item_worklog_detail);
                viewHolder.ivAvatars = (ImageView) convertView.findViewById(R.id.iv_worklog_detail_item_ava);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_worklog_detail_item_name);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_worklog_detail_item_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rows are shown in reverse: with three viewers, position 0 shows index 2, so the last
            // entry received appears first.
            ViewList viewList = mViewList.get(mViewList.size() - 1 - position);

            if (!TextUtils.isEmpty(viewList.getAvatars())) {
                Picasso.with(MyWorklogDetailActivity.this).load(viewList.getAvatars()).into(viewHolder.ivAvatars);
            }
            viewHolder.tvName.setText(viewList.getNickname());
            viewHolder.tvTime.setText(viewList.getAddtime());


            return convertView;
        }

        class ViewHolder {
            ImageView ivAvatars;
            TextView tvName;
            TextView tvTime;
        }

    }


    // 文件下载
    private OnFileDownloadStatusListener mOnFileDownloadStatusListener = new OnSimpleFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

            // Only the remaining time is logged while downloading; the other progress states take
            // no action.
            LogUtils.e(remainingTime + "");

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }


        // Chooses a viewer from the downloaded file's extension and launches it, or shows a toast
        // when no type matches or no app can handle it.
        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {

            Intent intent = null;
            String filename = downloadFileInfo.getFileName();
            // Searching from the last index is the same as a plain lastIndexOf; for "a.tar.gz" the
            // extension is ".gz".
            int dotIndex = filename.lastIndexOf('.', filename.length() - 1);
            // 没有扩展名时按不支持的类型处理
            String nametype = dotIndex >= 0 ? filename.substring(dotIndex) : "";
            Uri uri = Uri.fromFile(new File(downloadFileInfo.getFilePath()));
            // Each suffix group is checked in turn without else, so if an extension appears in
            // more than one array, the later group's intent replaces the earlier one.
            if (checkSuffix(nametype, UIUtils.getStringArr(R.array.rc_image_file_suffix))) { // 图片文件

                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "image/*");
            }
            if (checkSuffix(nametype, UIUtils.getStringArr(R.array.rc_file_file_suffix))) { // txt
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "text/plain");


            }
            if (checkSuffix(nametype, UIUtils.getStringArr(R.array.rc_video_file_suffix))) { // 视屏文件

                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "video/*");


            }
            if (checkSuffix(nametype, UIUtils.getStringArr(R.array.rc_audio_file_suffix))) { // 音频文件
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "audio/*");


            }
            if (checkSuffix(nametype, UIUtils.getStringArr(R.array.rc_word_file_suffix))) { // word文件

                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/msword");

            }
            if (checkSuffix(nametype, UIUtils.getStringArr(R.array.rc_excel_file_suffix))) { // excel文件

                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            }

            if (intent != null) {
                // resolveActivity is checked first so that startActivity is never called without
                // an app to handle the intent, which would throw.
                if (intent.resolveActivity(UIUtils.getContext().getPackageManager()) != null) {

                    startActivity(intent);
                } else {

                    Toast.makeText(MyWorklogDetailActivity.this, "检查是否安装了可打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(MyWorklogDetailActivity.this, "不支持的文件类型", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {

            String failType = failReason.getType();
            String failUrl = failReason.getUrl();
            if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
                // url错误
            } else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
                // 空间不足
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
                // 网络被禁止
            } else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
                // 网络超时
            } else {
                // 未知错误
            }
            Throwable failCause = failReason.getCause(); // 下载失败的原因抛出的异常
            String failMsg = failReason.getMessage();// 下载失败的原因抛出的异常的消息
        }
    };

    // 播放音频
    private void playMusic(String filePath) {
        // Because of the caller's earlier check, this runs only on a player that is not playing.
        // It still stops one that is playing rather than restarting it.
        if (player.isPlaying()) {
            player.stop();
        } else {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, whether it was stopped or had played before.
            player.reset();
            try {
                player.setDataSource(filePath);
                // Prepared off the main thread; playback starts once the player is ready.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.getDuration();
                        mp.start();
                    }
                });
                // Preparing asynchronously keeps the network fetch off the main thread. If any
                // step above throws, the error is only printed and nothing plays.
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The extension is lowercased before comparison, but the array entries are compared as given.
     * A null name or an empty array gives false.
     */
    private boolean checkSuffix(final String fileName, String[] fileSuffix) {
        for (String suffix : fileSuffix) {
            if (fileName != null && fileName.toLowerCase().equals(suffix)) {
                return true;
            }
        }
        return false;
    }


}
