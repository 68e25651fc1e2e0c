/*
 * Builds and posts a new work log from typed text, camera or gallery photos, voice recordings,
 * files, links, chosen contacts and task rows with counts. Photos land in the shared
 * MyBitmapHelper lists and in mPhotosList, while recordings, files and links go as one-key maps
 * into mList behind the file list. On submit, uploadDataToServer posts each photo, recording and
 * file; the reply that completes the set of ids sends UPLOAD_DATA_SUCCESS to handleMessage, which
 * joins the ids and calls submitWorklog. That method adds contacts, links and task items, posts
 * the log and closes the screen when the server accepts it.
 */
package com.lorvitix.yiyou.worklog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.signin.MyBitmapHelper;
import com.lorvitix.yiyou.utils.FileUtils;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.PathUtil;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.HHAlertDialog;
import com.lorvitix.yiyou.view.LoadDialog;
import com.lorvitix.yiyou.worklog.adapter.ImageGridAdapter;
import com.lorvitix.yiyou.worklog.adapter.PhotoImageGridAdapter;
import com.lorvitix.yiyou.worklog.adapter.SubmitListViewAdapter;
import com.lorvitix.yiyou.worklog.widget.WorklogSubmitRecordPopwindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Handler.Callback lets mHandler, built in initView, route recorder, list-adapter and
 * upload messages to handleMessage on the main thread.
 */
public class SubmitWorklogNewActivity extends Activity implements Handler.Callback {
    private static final String TAG = SubmitWorklogNewActivity.class.getSimpleName();
    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.title_bar)
    RelativeLayout mTitleBar;
    @Bind(R.id.ll_title_bar)
    LinearLayout mLlTitleBar;
    @Bind(R.id.et_worklog_submit)
    EditText mEtWorklogSubmit;
    @Bind(R.id.cam_btn_icon)
    ImageView mCamBtnIcon;
    @Bind(R.id.pic_btn_icon)
    ImageView mPicBtnIcon;
    @Bind(R.id.record_btn_icon)
    ImageView mRecordBtnIcon;
    @Bind(R.id.file_btn_icon)
    ImageView mFileBtnIcon;
    @Bind(R.id.link_btn_icon)
    ImageView mLinkBtnIcon;
    @Bind(R.id.ll_worklog_submit_edit_all)
    LinearLayout mLlWorklogSubmitEditAll;
    @Bind(R.id.iv_submit_add_task)
    ImageView mIvSubmitAddTask;
    @Bind(R.id.ll_worklog_task)
    LinearLayout mLlWorklogTask;
    @Bind(R.id.gv_worklog_submit_contacts)
    WorklogSubmitGridView mGvWorklogSubmitContacts;
    @Bind(R.id.lv_worklog_submit_file)
    WorklogSubmitListView mLvWorklogSubmitFile;
    @Bind(R.id.gv_worklog_submit_image)
    WorklogSubmitGridView mGvWorklogSubmitImage;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    @Bind(R.id.et_worklog_maintask)
    EditText mEtWorklogMainTask;
    @Bind(R.id.et_worklog_maincount)
    EditText mEtWorklogMainCount;

    /**
     * IMAGE_GET, FILE_GET, the two PHOTO_REQUEST codes and APPOINTED_FRIEND are matched in
     * onActivityResult and must differ from one another. The message codes below are read by
     * handleMessage from mHandler, so RECORDER_COMPLETE and PHOTO_REQUEST_TAKEPHOTO sharing the
     * value 1 does not clash.
     */
    private static final int IMAGE_GET = 114;
    private static final int FILE_GET = 113;

    /**
     * Public so that code outside this class that is handed mHandler can send it; handleMessage
     * expects the recorded File in msg.obj.
     */
    public static final int RECORDER_COMPLETE = 1;
    private static final int UPLOAD_DATA_SUCCESS = 2;
    private static final int DELETE_ITEM = 3;
    private static final int UPLOAD_DATA_FAIL = 4;
    /**
     * Request codes of the camera and the gallery intents.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private static final int APPOINTED_FRIEND = 115;


    private Handler mHandler;
    /**
     * 底部图片显示
     */
    private PhotoImageGridAdapter mPhotoImageGridAdapter;
    /**
     * Paths of the attached photos, in the same order as MyBitmapHelper.drr and bmp; these are the
     * photo paths uploadDataCount sends.
     */
    private List<String> mPhotosList;

    private ImageGridAdapter mImageGridAdapter;
    /**
     * Avatar values of the chosen contacts, index-aligned with listExtra; the contact grid's add
     * cell follows them at index size().
     */
    private List<String> mContactsList;
    /**
     * Entries of the file list, each a map with one key: "audio" or "file" holding a File, or
     * "link" holding text of the form [url:...]. uploadDataCount reads the first two kinds and
     * submitWorklog the third.
     */
    private List<Map<String, Object>> mList;
    private SubmitListViewAdapter mListViewAdapter;

    private String imageName;
    private ProgressDialog dialog;
    private ArrayList<String> fileTypes = new ArrayList<String>(Arrays.asList(".png",
            ".jpg", ".jpeg", ".gif", ".bmp", ".flv", ".swf", ".mkv", ".avi",
            ".rm", ".rmvb", ".mpeg", ".mpg", ".ogg", ".ogv", ".mov", ".wmv",
            ".mp4", ".webm", ".mp3", ".wav", ".mid", ".amr", ".rar", ".zip",
            ".tar", ".gz", ".7z", ".bz2", ".cab", ".iso", ".doc", ".docx",
            ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt",".md",".xml"));
    /**
     * Keys of the chosen contacts, in the order of mContactsList. They are passed to
     * ContactSelectActivity as the current choice and turned into sub_idarr on submit.
     */
    public ArrayList<String> listExtra;
    /**
     * Ids returned by the upload endpoint, one per successful file, in the order the replies
     * arrive rather than the order of uploadListData.
     */
    private List<String> fileId;
    private ArrayList<String> uploadListData;
    /**
     * Comma-joined upload ids, filled by handleMessage from fileId and passed on to submitWorklog.
     */
    private String df_idarr = "";
    private ArrayList<String> uploadLink;
    private String sub_idarr = "";
    private String link_idarr = "";
    /**
     * Task pairs for the items parameter, built as ",task:count" per filled row, so the string
     * starts with a comma that submitWorklog strips.
     */
    private StringBuilder items = new StringBuilder();
    /**
     * Static, so the last contact choice outlives this screen; it maps each contact key to a map
     * whose "avatars" entry is shown in the contact grid.
     */
    public static HashMap<String, Map<String, String>> myContactSelectList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worklog_new_submit);
        // bmp, drr and max are static and shared with other screens. They start afresh so the
        // thumbnail grid starts empty; the grid's trailing "add" cell sits at index bmp.size().
        MyBitmapHelper.bmp.clear();
        MyBitmapHelper.drr.clear();
        MyBitmapHelper.max = 0;
        // initView must come first: it binds the views and creates mHandler, which initData hands
        // to SubmitListViewAdapter.
        initView();
        initData();
        initListener();

        PushAgent.getInstance(this).onAppStart();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // 加载控件
        ButterKnife.bind(this);
        mTvTitle.setText("新建日志");
        // Created from onCreate on the main thread, so handleMessage runs there and may touch
        // views and adapters.
        this.mHandler = new Handler(this);
    }

    private void initData() {
        listExtra = new ArrayList<>();
        mPhotosList = new ArrayList<>();
        mContactsList = new ArrayList<>();
        mPhotoImageGridAdapter = new PhotoImageGridAdapter(this);
        mImageGridAdapter = new ImageGridAdapter(this, mContactsList);
        mList = new ArrayList<>();
        mListViewAdapter = new SubmitListViewAdapter(this, mList, mHandler);
        mGvWorklogSubmitContacts.setAdapter(mImageGridAdapter);
        mGvWorklogSubmitImage.setAdapter(mPhotoImageGridAdapter);
        mLvWorklogSubmitFile.setAdapter(mListViewAdapter);
        // The file list stays hidden until the first recording, file or link is added, and is
        // hidden again when a delete leaves mList empty.
        mLvWorklogSubmitFile.setVisibility(View.GONE);
    }

    private void initListener() {

        // A long click asks before deleting a photo. The trailing add cell at index bmp.size() is
        // ignored, and returning true keeps a plain click from following.
        mGvWorklogSubmitImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position != MyBitmapHelper.bmp.size()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitWorklogNewActivity.this);
                    builder.setTitle("删除图片");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mPhotosList, bmp and drr are parallel by index, so all must lose the
                            // same position together, and max counts one image less.
                            mPhotosList.remove(position);
                            MyBitmapHelper.bmp.remove(position);
                            MyBitmapHelper.drr.remove(position);
                            MyBitmapHelper.max -= 1;
                            mPhotoImageGridAdapter.notifyDataSetChanged();
                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });
        // A tap on the trailing add cell, at index bmp.size(), opens the camera-or-gallery
        // chooser.
        mGvWorklogSubmitImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == MyBitmapHelper.bmp.size()) {
                    showPhotoDialog();
                } else {
                    String str = mPhotosList.get(position);
                }

            }
        });
        // The contact grid's last cell, at index mContactsList.size(), opens ContactSelectActivity
        // with the current keys. Any other cell removes that contact from the adapter's images and
        // from listExtra at the same index, keeping the two aligned.
        mGvWorklogSubmitContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == mContactsList.size()) {
                    Intent intent = new Intent(SubmitWorklogNewActivity.this, ContactSelectActivity.class);
                    intent.putStringArrayListExtra("submit_select_contact", listExtra);
                    startActivityForResult(intent, APPOINTED_FRIEND);
                } else {
                    Toast.makeText(SubmitWorklogNewActivity.this, "移除", Toast.LENGTH_SHORT).show();
                    mImageGridAdapter.mImages.remove(position);
                    listExtra.remove(position);
                    mImageGridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run while this activity is destroyed. path is kept because the camera
        // result falls back to it when the camera returns no data.
        outState.putString("filepath", path);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only a missing path is restored, so a path already set by photo() since creation takes
        // precedence over the saved one.
        if (TextUtils.isEmpty(path)) {
            path = savedInstanceState.getString("filepath");
        }
    }


    /**
     * 选择拍照或相册的对话框
     */
    private void showPhotoDialog() {
        List<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("相册");
        // HHAlertDialog reports the chosen row index: 0 runs the camera flow, and 1 starts an
        // ACTION_PICK on external images, the same as the gallery button in onClick.
        HHAlertDialog fxAlertDialog = new HHAlertDialog(this, null, items);
        fxAlertDialog.init(new HHAlertDialog.OnItemClickListner() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        // 拍照
                        photo();
                        break;
                    case 1:
                        //相册
                        imageName = getNowTime() + ".png";
                        Intent intentPickImage = new Intent(Intent.ACTION_PICK, null);
                        intentPickImage.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intentPickImage, PHOTO_REQUEST_GALLERY);
                        break;
                }
                LogUtils.d("", "");
            }
        });
    }

    /**
     * imageName and path are set before the camera starts. The camera writes to that file through
     * EXTRA_OUTPUT, and onActivityResult falls back to path when the result carries no Uri.
     */
    public void photo() {
        imageName = getNowTime() + ".png";

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        Uri uri = Uri.fromFile(new File(PathUtil.getInstance().getImagePath(), imageName));
        File mCurrentPhotoFile = new File(PathUtil.getInstance().getImagePath(), imageName);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
    }

    private String getNowTime() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives month, day, hour, minute, second and milliseconds with no year; for
        // example, 12 March at 10:15:30.123 yields 0312101530123.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        return dateFormat.format(date);
    }

    /**
     * Path of the latest camera target, kept across recreation by onSaveInstanceState.
     */
    private String path = "";

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both photo branches stop at nine images and ignore results that are not RESULT_OK. File
        // and contact results are handled whatever the resultCode, guarded only by a null check on
        // data.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                String pathnew = "";
                // A camera given EXTRA_OUTPUT commonly returns no data Uri, so the path set in
                // photo() is used; a Uri, when present, is resolved through FileUtils instead.
                if (data == null || data.getData() == null) {
                    pathnew = path;
                } else {
                    pathnew = FileUtils.getFilePathFromURI(this, data.getData());
                }
                // At most 9 images are accepted, counted by drr.size().
                if (MyBitmapHelper.drr.size() < 9 && resultCode == RESULT_OK) {
                    if (TextUtils.isEmpty(pathnew)) {
                        LogUtils.e("pathnew为空了");
                    }
                    // drr gets the path before the bitmap is made, so drr's last element is the
                    // path just added. bmp gets bm even when revitionImageSize throws and leaves
                    // it null, so the two lists keep the same length.
                    MyBitmapHelper.drr.add(pathnew);
                    String imagePath = MyBitmapHelper.drr
                            .get(MyBitmapHelper.drr.size() - 1);
                    System.out.println(imagePath);
                    Bitmap bm = null;
                    try {
                        bm = MyBitmapHelper.revitionImageSize(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MyBitmapHelper.bmp.add(bm);
                    LogUtils.e(imagePath);
                    LogUtils.e(path);
                    if(TextUtils.isEmpty(imagePath)){
                        Toast.makeText(this,"空",Toast.LENGTH_LONG).show();
                        break;
                    }
                    // newStr is the file name between the last slash and the last dot; for
                    // example, /x/0312101530123.png gives 0312101530123, the name passed with bm
                    // to FileUtils.saveBitmap.
                    String newStr = imagePath.substring(
                            imagePath.lastIndexOf("/") + 1,
                            imagePath.lastIndexOf("."));
                    FileUtils.saveBitmap(bm, newStr);
                    // max counts added images. The gallery branch reads drr.get(max) right after
                    // adding, which returns the new entry only while max equals drr's size before
                    // the add.
                    MyBitmapHelper.max += 1;
                    mPhotoImageGridAdapter.notifyDataSetChanged();
                    mPhotosList.add(pathnew);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (MyBitmapHelper.drr.size() < 9 && resultCode == RESULT_OK) {
                    // The gallery returns a content Uri, and its DATA column is queried for a file
                    // path that the upload can open.
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(originalUri, proj, null, null,
                            null);
                    cursor.moveToFirst();
                    int column_index = cursor
                            .getColumnIndex(proj[0]);
                    // A provider without the DATA column gives no path, and nothing is added.
                    String path = column_index < 0 ? null : cursor.getString(column_index);
                    cursor.close();
                    if (path == null) {
                        break;
                    }
                    MyBitmapHelper.drr.add(path);
                    String imagePath = MyBitmapHelper.drr.get(MyBitmapHelper.max);
                    Bitmap bm = null;
                    try {
                        bm = MyBitmapHelper.revitionImageSize(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MyBitmapHelper.bmp.add(bm);
                    String newStr = imagePath.substring(
                            imagePath.lastIndexOf("/") + 1,
                            imagePath.lastIndexOf("."));
                    FileUtils.saveBitmap(bm, newStr);
                    MyBitmapHelper.max += 1;
                    mPhotoImageGridAdapter.notifyDataSetChanged();
                    mPhotosList.add(path);
                }
                break;
            case FILE_GET:
                if (data != null) {
                    // The chosen document is resolved to a file path and kept as a "file" entry,
                    // which uploadDataCount later uploads by that path. Any exception while
                    // resolving is only printed, and nothing is added.
                    Uri url = data.getData();
                    String filePath;
                    try {
                        filePath = FileUtils.getFilePathFromURI(this, url);
                        Log.i("ht", "url" + url + "------------" + filePath);
                        File file = new File(filePath);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("file", file);
                        mList.add(map);
                        if (mLvWorklogSubmitFile.getVisibility() == View.GONE) {
                            mLvWorklogSubmitFile.setVisibility(View.VISIBLE);
                        }
                        mListViewAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case APPOINTED_FRIEND:
                getAppointedFriend(data);
                break;


        }
    }

    /**
     * Replaces the contact choice with the map returned by ContactSelectActivity. listExtra is
     * rebuilt from the key set and mContactsList is read through those same keys, so index i of
     * both names one contact, in whatever order the HashMap iterates.
     */
    private void getAppointedFriend(Intent data) {
        if (data != null) {
            myContactSelectList = (HashMap<String, Map<String, String>>)
                    data.getSerializableExtra("appointed_contact");
            listExtra = new ArrayList<String>();
            for (String key : myContactSelectList.keySet()) {
                listExtra.add(key);
            }
            mContactsList.clear();
            for (int i = 0; i < myContactSelectList.size(); i++) {
                mContactsList.add(myContactSelectList.get(listExtra.get(i)).get("avatars"));
            }
            mImageGridAdapter.mImages = mContactsList;
            mImageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传数据到服务器
     */
    private void uploadDataToServer() {
        // Files go first and the log follows. With any file pending, the log is sent only after
        // every upload has reported SUCCESS. With no files, the text must be non-empty; with
        // files, empty text is allowed. Each attempt starts without the ids of an earlier one.
        df_idarr = "";
        uploadListData = uploadDataCount();
        // uploadListData is kept in a field because each upload callback compares fileId's size
        // with it.
        if (!uploadListData.isEmpty()) {
            LoadDialog.show(this, "正在发表中....");
            fileId = new ArrayList<String>();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // Sends one POST per path, and each reply is handled on its own. Only the reply that
            // brings fileId up to uploadListData.size() sends UPLOAD_DATA_SUCCESS. With three
            // paths, for example, the third SUCCESS reply triggers the log, while a refused or
            // failed reply leaves the count short and the log is not sent.
            for (int i = 0; i < uploadListData.size(); i++) {
                params.addBodyParameter("upfile", new File(uploadListData.get(i)));
                httpUtils.send(HttpRequest.HttpMethod.POST,
                        NetConstants.BASEURL + NetConstants.WORKLOG_UPFILE_URL,
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject json = JSONObject.parseObject(responseInfo.result);
                                if (json.getString("state").equals("SUCCESS")) {
                                    fileId.add(json.getString("file_id"));
                                    if (fileId.size() == uploadListData.size()) {
                                        // 发送成功消息
                                        Message msg = new Message();
                                        msg.what = UPLOAD_DATA_SUCCESS;
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    // A refused upload stops the log; the server's state says why.
                                    LoadDialog.dismiss(SubmitWorklogNewActivity.this);
                                    Toast.makeText(SubmitWorklogNewActivity.this, json.getString("state"), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LoadDialog.dismiss(SubmitWorklogNewActivity.this);
                                LogUtils.d("", e.getMessage());
                                Toast.makeText(SubmitWorklogNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } else {
            if (!TextUtils.isEmpty(mEtWorklogSubmit.getText().toString())) {
                LoadDialog.show(this, "正在发表中....");
                submitWorklog(df_idarr);
            } else {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void submitWorklog(String df_idarr) {
        // A retry after a refused or failed post sends only what the screen holds now.
        sub_idarr = "";
        link_idarr = "";
        items.setLength(0);
        uploadLink = new ArrayList<String>();
        // Only "link" entries are read here; audio and file entries are uploaded beforehand and
        // arrive as df_idarr.
        if (mList != null && !mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).containsKey("link")) {
                    uploadLink.add((String) mList.get(i).get("link"));
                }
            }
        }
        // Each key in listExtra is passed through UIUtils.RYID2UserId and joined with commas, and
        // the last comma is cut, so two results x and y give "x,y".
        if (!listExtra.isEmpty()) {
            String data = "";
            for (int i = 0; i < listExtra.size(); i++) {
                data += UIUtils.RYID2UserId(listExtra.get(i)) + ",";
            }
            sub_idarr = data.substring(0, data.length() - 1);
        }
        // Links are joined the same way, giving for example "[url:a],[url:b]", and content appends
        // that string directly after the typed text.
        if (!uploadLink.isEmpty()) {
            String data = "";
            for (int i = 0; i < uploadLink.size(); i++) {
                data += uploadLink.get(i) + ",";
            }
            link_idarr = data.substring(0, data.length() - 1);
        }

        // Task rows are inserted at index 0 of mLlWorklogTask, and this loop reads each child
        // except the last two. Each row read must contain et_worklog_item_task and
        // et_worklog_item_count, and rows with an empty task are skipped.
        for (int i = 0; i < mLlWorklogTask.getChildCount() - 2; i++) {
            View v = mLlWorklogTask.getChildAt(i);
            EditText et_work = (EditText) v.findViewById(R.id.et_worklog_item_task);
            EditText et_Count = (EditText) v.findViewById(R.id.et_worklog_item_count);

            if (!TextUtils.isEmpty(et_work.getText())) {
                if (TextUtils.isEmpty(et_Count.getText())) {
                    // A task without a count stops the log, which stays on the screen.
                    Toast.makeText(this, "任务数量不能为空", Toast.LENGTH_SHORT).show();
                    LoadDialog.dismiss(this);
                    return;
                }
                // Rows are read from index 0, the most recently added, so items lists the newest
                // rows first and the main task last.
                items.append("," + et_work.getText().toString().trim()
                        + ":" + et_Count.getText().toString().trim());
            }
        }


        // The main task follows the same rule as the rows: a task needs a count, while a count
        // without a task is dropped.
        if (!TextUtils.isEmpty(mEtWorklogMainTask.getText())) {
            if (TextUtils.isEmpty(mEtWorklogMainCount.getText())) {
                Toast.makeText(this, "任务数量不能为空", Toast.LENGTH_SHORT).show();
                LoadDialog.dismiss(this);
                return;
            } else {
                items.append("," + mEtWorklogMainTask.getText().toString().trim()
                        + ":" + mEtWorklogMainCount.getText().toString().trim());
            }

        }
        if (!TextUtils.isEmpty(mEtWorklogMainTask.getText()) && TextUtils.isEmpty(mEtWorklogMainCount.getText())) {

        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The log goes to BASEPATH with act=worklog and rest=add, authenticated by the af_token
        // from UserPref.
        params.addBodyParameter("act", "worklog");
        params.addBodyParameter("rest", "add");
        params.addBodyParameter("content", mEtWorklogSubmit.getText().toString() + link_idarr);
        params.addBodyParameter("af_token", UserPref.getAftoken());
        params.addBodyParameter("df_idarr", df_idarr);
        params.addBodyParameter("sub_idarr", sub_idarr);
        // Each entry starts with a comma, and substring(1) drops the first one; for example, one
        // row "read" with count 3 gives ",read:3", which is sent as "read:3". With no filled task,
        // items stays empty and the parameter is left out.
        if (items.toString().length() > 2) {
            params.addBodyParameter("items", items.toString().substring(1));
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                NetConstants.BASEPATH,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LoadDialog.dismiss(SubmitWorklogNewActivity.this);
                        LogUtils.d("***********************", msg);
                        Toast.makeText(SubmitWorklogNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LoadDialog.dismiss(SubmitWorklogNewActivity.this);
                        // errno 0 means the log was stored and the screen closes; otherwise the
                        // server's tips are shown and the log stays on the screen.
                        JSONObject json = JSONObject.parseObject(responseInfo.result);
                        if (json.getIntValue("errno") != NetConstants.SUCCESS) {
                            Toast.makeText(SubmitWorklogNewActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        finish();

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }

    /**
     * 遍历所有文件路径
     */
    private ArrayList<String> uploadDataCount() {
        // Collects upload paths: recordings and files from mList in list order, then the photos
        // from mPhotosList. Links need no upload, and an empty result tells uploadDataToServer
        // there is nothing to upload.
        ArrayList<String> fileArrayList = new ArrayList<String>();

        if (mList != null && !mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).containsKey("audio")) {
                    fileArrayList.add(((File) mList.get(i).get("audio")).getPath());
                } else if (mList.get(i).containsKey("file")) {
                    fileArrayList.add(((File) mList.get(i).get("file")).getPath());
                }
            }
        }

        if (mPhotosList != null && !mPhotosList.isEmpty()) {
            for (int i = 0; i < mPhotosList.size(); i++) {
                fileArrayList.add(mPhotosList.get(i));
            }
        }
        return fileArrayList;
    }

    public void openSysFileManager() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*"); //设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_GET);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.d("---", "handlerMessage");
        if (msg.what == RECORDER_COMPLETE) {
            // A finished recording becomes an "audio" entry, and uploadDataCount uploads its path
            // on submit.
            File file = (File) msg.obj;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("audio", file);
            mList.add(map);
            if (mLvWorklogSubmitFile.getVisibility() == View.GONE) {
                mLvWorklogSubmitFile.setVisibility(View.VISIBLE);
            }
            mListViewAdapter.notifyDataSetChanged();
        } else if (msg.what == DELETE_ITEM) {
            // The recorder sends this with the recording it deleted in msg.obj; the list's own
            // delete has already removed its entry and sends none.
            if (msg.obj != null) {
                // Map equality compares entries, so this removes the first entry that holds only
                // "audio" mapped to an equal File.
                mList.remove(Collections.singletonMap("audio", msg.obj));
            }
            mListViewAdapter.notifyDataSetChanged();
            if (mList.size() == 0) {
                mLvWorklogSubmitFile.setVisibility(View.GONE);
            }
        } else if (msg.what == UPLOAD_DATA_SUCCESS) {
            // fileId is joined like the contact ids; for example, ids 11 and 12 give "11,12",
            // which becomes df_idarr.
            if (!fileId.isEmpty()) {
                String data = "";
                for (int i = 0; i < fileId.size(); i++) {
                    data += fileId.get(i) + ",";
                }
                df_idarr = data.substring(0, data.length() - 1);
            }
            submitWorklog(df_idarr);
        } else if (msg.what == UPLOAD_DATA_FAIL) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return false;
    }

    @OnClick({R.id.tv_back, R.id.cam_btn_icon, R.id.pic_btn_icon, R.id.record_btn_icon, R.id.file_btn_icon, R.id.link_btn_icon, R.id.iv_submit_add_task, R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.cam_btn_icon:
                photo();
                break;
            case R.id.pic_btn_icon:
                imageName = getNowTime() + ".png";
                Intent intentPickImage = new Intent(Intent.ACTION_PICK, null);
                intentPickImage.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intentPickImage, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.record_btn_icon:
                // The popup is handed mHandler; handleMessage accepts recordings sent as
                // RECORDER_COMPLETE with a File in msg.obj.
                new WorklogSubmitRecordPopwindow(this, mHandler)
                        .show(mRecordBtnIcon);
                break;
            case R.id.file_btn_icon:
                //选择要上传的文件
                openSysFileManager();
                break;
            case R.id.link_btn_icon:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View rootView = UIUtils.inflate(R.layout.layout_user_profile_edittext);
                builder.setView(rootView);
                builder.setTitle("输入链接");
                // Non-empty input is wrapped as [url:text] and stored as a "link" entry, which
                // submitWorklog appends to the content; empty input adds nothing.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText ed = (EditText) rootView.findViewById(R.id.et_edittext);
                        if (!TextUtils.isEmpty(ed.getText().toString())) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("link", "[url:" + ed.getText().toString() + "]");
                            mList.add(map);
                            if (mLvWorklogSubmitFile.getVisibility() == View.GONE) {
                                mLvWorklogSubmitFile.setVisibility(View.VISIBLE);
                            }
                            mListViewAdapter.notifyDataSetChanged();
                        }


                    }
                });

                builder.create().show();
                break;
            case R.id.iv_submit_add_task:
                Toast.makeText(this, "添加更多", Toast.LENGTH_LONG).show();
                // Each new task row is inflated and inserted at index 0, so the layout's last two
                // children stay last and remain outside submitWorklog's loop.
                LinearLayout view = (LinearLayout) UIUtils.inflate(R.layout.list_item_worklog_task);
                View deleteIcon = view.findViewById(R.id.iv_worklog_item_delete);
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete icon's grandparent is taken as the row and removed, so the
                        // icon must sit two levels deep in list_item_worklog_task.
                        ViewGroup row = (ViewGroup) v.getParent().getParent();
                        mLlWorklogTask.removeView(row);
                    }
                });
                getTaskView();
                mLlWorklogTask.addView(view, 0);
                break;
            case R.id.btn_submit:
                // Without a network the submit stops here, before any loading dialog is shown.
                if (!NetworkUtils.isNetAvailable(this)) {
                    Toast.makeText(this,R.string.network_is_not_available,Toast.LENGTH_SHORT).show();
                    break;
                }
                uploadDataToServer();
                break;
        }
    }

    /**
     * 生成多行的重复布局
     */
    private LinearLayout getTaskView() {

        // Builds a root LinearLayout holding a padded horizontal row with one full-width EditText
        // of black 16sp text, and returns the root without adding it to any parent.
        LinearLayout layout_root_relative = new LinearLayout(this); //最上层的布局
        LinearLayout layout_sub_Lin = new LinearLayout(this);
        layout_sub_Lin.setOrientation(LinearLayout.HORIZONTAL);
        layout_sub_Lin.setPadding(5, 5, 5, 5);
        EditText tv = new EditText(this);

        LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(           //输入框的layoutparams,宽度填满,高度wrap
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        tv.setHint("学习日志");
        tv.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        tv.setTextSize(16);
        tv.setLayoutParams(LP_WW);

        layout_sub_Lin.addView(tv);


        LinearLayout.LayoutParams RL_MW = new LinearLayout.LayoutParams( //子布局的layoutParams
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RL_MW.setMargins(5, 5, 10, 5);
        layout_root_relative.addView(layout_sub_Lin, RL_MW);

        ImageView image = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return layout_root_relative;

    }

}
