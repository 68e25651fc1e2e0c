/*
 * Composes and posts a work log made of typed text plus optional pictures, recordings, files,
 * links and chosen contacts. Pictures come from the camera or the gallery through onActivityResult
 * and go into mPhotosList, alongside the static MyBitmapHelper lists that feed the grid.
 * Recordings, files and links are one-key maps in mList, shown by the list adapter; recordings and
 * deletions reach handleMessage as Handler messages. On submit, each picture, recording and file
 * is uploaded in its own POST, and once all the returned ids are in, the log is sent with those
 * ids, the contact ids and the links appended to the text.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.signin.GridAdapter;
import com.lorvitix.yiyou.signin.MyBitmapHelper;
import com.lorvitix.yiyou.utils.FileUtils;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.PathUtil;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.HHAlertDialog;
import com.lorvitix.yiyou.view.LoadDialog;
import com.lorvitix.yiyou.worklog.adapter.SubmitListViewAdapter;
import com.lorvitix.yiyou.worklog.widget.WorklogSubmitRecordPopwindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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

public class SubmitWorklogActivity extends Activity implements Handler.Callback {
	private static final String				TAG						= SubmitWorklogActivity.class.getSimpleName();

	@Bind(R.id.tv_back)
	TextView								mTvBack;
	@Bind(R.id.tv_title)
	TextView								mTvTitle;
	@Bind(R.id.iv_title_right)
	ImageView								mIvTitleRight;
	@Bind(R.id.btn_title_right)
	Button									mBtnTitleRight;

	@Bind(R.id.ll_title_right)
	LinearLayout							mLlTitleRight;
	@Bind(R.id.et_worklog_submit)
	EditText								mEtWorklogSubmit;
	@Bind(R.id.ll_worklog_submit_edit_all)
	LinearLayout							mLlWorklogSubmitEditAll;

	@Bind(R.id.btn_addmore_task)
	Button									mBtnAddmoreTask;
	@Bind(R.id.btn_add_contact)
	Button									mBtnAddContact;

	@Bind(R.id.ll_worklog_task)
	LinearLayout							mLlTask;
	@Bind(R.id.ll_record)
	LinearLayout							mLlRecord;
	@Bind(R.id.ll_file)
	LinearLayout							mLlFile;
	@Bind(R.id.ll_link)
	LinearLayout							mLlLink;
	@Bind(R.id.lv_worklog_submit)
	WorklogSubmitListView					mLvWorklogSubmit;

	@Bind(R.id.gv_worklog_submit_image)
	WorklogSubmitGridView					mGvWorklogSubmit;

	@Bind(R.id.tv_worklog_submit_send_appointed_friend_number)
	TextView								mTvWorklogSubmitSendAppointedFriendNumber;

	/**
	 * Request codes passed to startActivityForResult and matched in the switch of
	 * onActivityResult; the codes used there must differ from one another.
	 */
	private static final int				PHOTO_REQUEST_TAKEPHOTO	= 1;					// 拍照
	private static final int				PHOTO_REQUEST_GALLERY	= 2;					// 从相册中选择
	private static final int				FILE_GET				= 113;
	private static final int				IMAGE_GET				= 114;

	/**
	 * DELETE_ITEM is a Handler message code, not a request code. It shares the switch in
	 * handleMessage with RECORDER_COMPLETE, UPLOAD_DATA_SUCCESS and UPLOAD_DATA_FAIL, so these
	 * four values (3, 1, 2, 4) must stay distinct.
	 */
	private static final int				DELETE_ITEM				= 3;
	private static final int				APPOINTED_FRIEND		= 115;					// 指定联系人

	/**
	 * Name for the next picture, set from getNowTime just before the camera or the gallery is
	 * opened.
	 */
	private String							imageName;
	private SubmitListViewAdapter			mListViewAdapter;
	private GridAdapter						mGridAdapter;
	/**
	 * Attachments shown in the list. Each entry is a one-key map: "file" or "audio" to a File, or
	 * "link" to a "[url:...]" string. The adapter and handleMessage change this list in place, so
	 * initData creates it once for the whole life of the screen.
	 */
	private List<Map<String, Object>>		mList;
	/**
	 * Carries recording and delete messages from the record popup and the list adapter, and the
	 * upload-complete message from the upload callbacks.
	 */
	private Handler							mHandler;
	private ProgressDialog					dialog;

	/**
	 * Message code for a finished recording; handleMessage expects the recorded File in msg.obj.
	 */
	public static final int					RECORDER_COMPLETE		= 1;

	// 选择的图片列表
	private List<String>					mPhotosList;
	// 上传附件的fileId
	private List<String>					fileId;
	// 上传附件路径的filePath
	private ArrayList<String>				uploadListData;

	// 选择指定联系人的list，带回的
	private ArrayList<String>				listExtra;
	// 上传链接的list
	private ArrayList<String>				uploadLink;
	// 上传成功 把附件id传出去
	private static final int				UPLOAD_DATA_SUCCESS		= 2;
	// 上传失败 取消
	private static final int				UPLOAD_DATA_FAIL		= 4;

	private ArrayList<String>				fileTypes				= new ArrayList<String>(Arrays.asList(".png",
			".jpg", ".jpeg", ".gif", ".bmp", ".flv", ".swf", ".mkv", ".avi", ".rm", ".rmvb", ".mpeg", ".mpg", ".ogg",
			".ogv", ".mov", ".wmv", ".mp4", ".webm", ".mp3", ".wav", ".mid", ".amr", ".rar", ".zip", ".tar", ".gz",
			".7z", ".bz2", ".cab", ".iso", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt", ".md",
			".xml"));
	/**
	 * Comma-joined strings sent with the log: df_idarr holds the uploaded attachment ids,
	 * sub_idarr the chosen contact ids and link_idarr the links. An empty string means there are
	 * none.
	 */
	private String							df_idarr				= "";
	private String							sub_idarr				= "";
	private String							link_idarr				= "";
	/**
	 * Output file of the latest camera request. onActivityResult reads it back here because the
	 * camera writes to the file named in EXTRA_OUTPUT and the code takes no path from the result
	 * intent.
	 */
	private String							path					= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_worklog_submit);
		// bmp, drr and max are static and shared with other screens. They start afresh so the grid
		// starts empty and stays parallel to mPhotosList.
		MyBitmapHelper.bmp.clear();
		MyBitmapHelper.drr.clear();
		MyBitmapHelper.max = 0;

		// initView must run before initData, because it binds the views and creates mHandler, and
		// initData hands both to the adapters.
		initView();

		initData();

		initListener();
	}

	private void initView() {

		ButterKnife.bind(this);
		mTvTitle.setText("新建日志");

		mIvTitleRight.setImageResource(R.drawable.worklog_submit_save_selector);
		mIvTitleRight.setVisibility(View.VISIBLE);

		mHandler = new Handler(this);
	}

	private void initData() {

		listExtra = new ArrayList<String>();
		mPhotosList = new ArrayList<String>();
		mGridAdapter = new GridAdapter(this);
		mGvWorklogSubmit.setAdapter(mGridAdapter);

		// The list starts hidden and is shown when its first entry is added.
		mList = new ArrayList<>();
		mListViewAdapter = new SubmitListViewAdapter(this, mList, mHandler);
		mLvWorklogSubmit.setAdapter(mListViewAdapter);
		mLvWorklogSubmit.setVisibility(View.GONE);
	}

	private void initListener() {
		mGvWorklogSubmit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A position equal to the bitmap count lies past the last picture and is treated
				// as the add cell. For example, with two pictures, position 2 opens the photo
				// dialog, while position 0 or 1 asks to delete that picture.
				if (position == MyBitmapHelper.bmp.size()) {
					showPhotoDialog();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(SubmitWorklogActivity.this);
					builder.setTitle("删除图片");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// mPhotosList, bmp and drr are parallel by index, so all lose the same
							// position together, and max counts one picture less.
							mPhotosList.remove(position);
							MyBitmapHelper.bmp.remove(position);
							MyBitmapHelper.drr.remove(position);
							MyBitmapHelper.max--;
							mGridAdapter.notifyDataSetChanged();
							Toast.makeText(SubmitWorklogActivity.this, mGvWorklogSubmit.getHeight() + "",
									Toast.LENGTH_LONG).show();
						}
					});
					builder.create().show();
				}
			}
		});
	}

	private void showPhotoDialog() {
		final List<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("相册");
		final HHAlertDialog fxAlertDialog = new HHAlertDialog(this, null, items);
		fxAlertDialog.init(new HHAlertDialog.OnItemClickListner() {

			@Override
			public void onClick(int position) {
				// Position 0 opens the camera and position 1 the gallery. The gallery needs no
				// output path, since onActivityResult reads the chosen picture's own path.
				switch (position) {
					case 0:
						photo();
						break;
					case 1:
						imageName = getNowTime() + ".png";
						Intent intentPickImage = new Intent(Intent.ACTION_PICK, null);
						intentPickImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intentPickImage, PHOTO_REQUEST_GALLERY);
						break;
				}
			}
		});
	}

	public void photo() {
		imageName = getNowTime() + ".png";
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// path and the EXTRA_OUTPUT file name the same location, so the picture the camera saves
		// is the one onActivityResult adds later.
		path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		Uri.fromFile(new File(PathUtil.getInstance().getImagePath(), imageName));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtil.getInstance().getImagePath(),
				imageName)));
		startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
	}

	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// Formats month through milliseconds, without the year. For example, 5 March 14:07:09.123
		// gives "0305140709123", so the image name becomes "0305140709123.png".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 拍照
			case PHOTO_REQUEST_TAKEPHOTO:
				// At most nine pictures: once drr holds nine, a new photo result is dropped
				// without notice.
				if (MyBitmapHelper.drr.size() < 9) {
					if (resultCode == RESULT_OK) {
						MyBitmapHelper.drr.add(this.path);

						// Reading index max returns the path just added only while max equals the
						// list size before the add. For example, with drr empty and max 0, the add
						// puts the path at index 0 and the read takes index 0. Every add and
						// removal in this class updates drr and max together to keep this true.
						String path = MyBitmapHelper.drr.get(MyBitmapHelper.max);
						System.out.println(path);
						Bitmap bm = null;
						try {
							// If decoding throws, the null bitmap is still added, so bmp stays
							// parallel to drr and mPhotosList.
							bm = MyBitmapHelper.revitionImageSize(path);
						} catch (IOException e) {
							e.printStackTrace();
						}
						MyBitmapHelper.bmp.add(bm);
						// Keeps the file name without its directory or extension, so
						// ".../0305140709123.png" gives "0305140709123", the name under which
						// FileUtils saves the scaled bitmap.
						String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
						FileUtils.saveBitmap(bm, newStr);

						MyBitmapHelper.max++;
						mGridAdapter.notifyDataSetChanged();
						// uploadDataCount sends the pictures listed here.
						mPhotosList.add(path);
					}
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				if (MyBitmapHelper.drr.size() < 9) {
					if (resultCode == RESULT_OK) {
						Uri selectedImage = data.getData();
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						// A provider without the DATA column gives no path, and nothing is added.
						String imagePath = columnIndex < 0 ? null : c.getString(columnIndex);
						c.close();
						if (imagePath == null) {
							break;
						}

						MyBitmapHelper.drr.add(imagePath);

						String path = MyBitmapHelper.drr.get(MyBitmapHelper.max);

						Bitmap bm = null;
						try {
							bm = MyBitmapHelper.revitionImageSize(path);
						} catch (IOException e) {
							e.printStackTrace();
						}
						MyBitmapHelper.bmp.add(bm);
						String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
						FileUtils.saveBitmap(bm, newStr);

						MyBitmapHelper.max++;

						mGridAdapter.notifyDataSetChanged();
						mPhotosList.add(path);
					}
				}
				break;
			case FILE_GET:
				// A null intent adds nothing.
				if (data != null) {
					Uri uri = data.getData();
					try {
						// Any exception while turning the URI into a path is printed, and the file
						// is not added.
						String path = FileUtils.getFilePathFromURI(SubmitWorklogActivity.this, uri);
						Log.i("ht", "url" + uri + "------------" + path);
						File file = new File(path);
						Map<String, Object> map = new HashMap<>();
						map.put("file", file);
						mList.add(map);
						if (mLvWorklogSubmit.getVisibility() == View.GONE) {
							mLvWorklogSubmit.setVisibility(View.VISIBLE);
						}
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case APPOINTED_FRIEND:
				// A null intent leaves the previous contact selection in place.
				getAppointedFriend(data);
				break;
		}
	}

	private void getAppointedFriend(final Intent data) {
		if (data != null) {
			// The returned contacts (a map keyed by their ids) replace the whole previous
			// selection; the count badge is hidden when it is empty.
			listExtra = new ArrayList<String>(((HashMap<String, Map<String, String>>) data
					.getSerializableExtra("appointed_contact")).keySet());
			// The ids come from a HashMap's key set, so their order, and the order later sent in
			// sub_idarr, follows the map rather than the order in which contacts were picked.
			if (listExtra.size() <= 0) {
				mTvWorklogSubmitSendAppointedFriendNumber.setVisibility(View.INVISIBLE);
			} else {
				mTvWorklogSubmitSendAppointedFriendNumber.setVisibility(View.VISIBLE);
				mTvWorklogSubmitSendAppointedFriendNumber.setText(listExtra.size() + "");
			}
		}
	}

	@OnClick({ R.id.tv_back, R.id.iv_title_right, R.id.btn_addmore_task, R.id.ll_file, R.id.ll_record, R.id.ll_link,
			R.id.btn_add_contact })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.iv_title_right:
				// Without a network the submit is refused before any upload starts.
				if (!NetworkUtils.isNetAvailable(this)) {
					Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
					return;
				}
				uploadDataToServer();

				break;
			case R.id.ll_record:
				// The popup gets mHandler so it can post RECORDER_COMPLETE and DELETE_ITEM back to
				// handleMessage.
				new WorklogSubmitRecordPopwindow(SubmitWorklogActivity.this, mHandler).show(mLlRecord);

				break;
			case R.id.ll_file:
				openSysFileManager();
				break;
			case R.id.fl_worklog_submit_send_appointed_friend:
			case R.id.ll_link:
				AlertDialog.Builder builder = new AlertDialog.Builder(SubmitWorklogActivity.this);
				final View rootView = UIUtils.inflate(R.layout.layout_user_profile_edittext);
				builder.setView(rootView);
				builder.setTitle("输入链接");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText) rootView.findViewById(R.id.et_edittext);
						// Blank input adds nothing. Otherwise the link is stored wrapped, so "abc"
						// becomes "[url:abc]", the form that submitWorklog appends to the text.
						if (!TextUtils.isEmpty(edit.getText().toString())) {
							Map<String, Object> map = new HashMap<>();
							map.put("link", "[url:" + edit.getText().toString() + "]");
							mList.add(map);
							if (mLvWorklogSubmit.getVisibility() == View.GONE) {
								mLvWorklogSubmit.setVisibility(View.VISIBLE);
							}
							mListViewAdapter.notifyDataSetChanged();
						}
					}
				});
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				builder.create().show();
				break;
			case R.id.btn_addmore_task:
				Toast.makeText(this, "添加更多", Toast.LENGTH_LONG).show();
				// Each tap adds one more inflated task row to the task layout.
				mLlTask.addView(UIUtils.inflate(R.layout.list_item_worklog_task));
				break;
			case R.id.btn_add_contact:
				Intent intent = new Intent(SubmitWorklogActivity.this, ContactSelectActivity.class);
				// The current selection goes along with the request, and the result returns under
				// APPOINTED_FRIEND to getAppointedFriend.
				intent.putStringArrayListExtra("submit_select_contact", listExtra);
				startActivityForResult(intent, APPOINTED_FRIEND);

				break;
		}
	}

	private void uploadDataToServer() {
		// uploadDataCount rebuilds uploadListData. With no picture, recording or file, only the
		// text is posted, and the text must not be empty. Links alone do not count as content
		// here, because uploadDataCount leaves them out.
		if (uploadDataCount().isEmpty()) {
			if (!TextUtils.isEmpty(mEtWorklogSubmit.getText().toString())) {
				LoadDialog.show(SubmitWorklogActivity.this, "正在发表中....");
				submitWorklog(df_idarr);
			} else {
				Toast.makeText(SubmitWorklogActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			LoadDialog.show(SubmitWorklogActivity.this, "正在发表中....");
			// These are reset on each submit so ids and counts from an earlier attempt do not carry
			// over.
			df_idarr = "";
			fileId = new ArrayList<String>();
			HttpUtils http = new HttpUtils();
			// All uploads start at once, one request per attachment, and can finish in any order;
			// every callback adds to the same fileId list.
			for (int i = 0; i < uploadListData.size(); i++) {
				// one request per attachment
				RequestParams params = new RequestParams();
				params.addBodyParameter("upfile", new File(uploadListData.get(i)));
				http.send(HttpRequest.HttpMethod.POST, NetConstants.BASEURL + NetConstants.WORKLOG_UPFILE_URL, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject json = JSONObject.parseObject(responseInfo.result);
								if (json.getString("state").equals("SUCCESS")) {
									fileId.add(json.getString("file_id"));
									// UPLOAD_DATA_SUCCESS is sent once, when ids equal
									// attachments. Replies arrive in completion order, so df_idarr
									// follows that order, not list order. A failed or non-SUCCESS
									// reply adds no id, so the count is never reached and the log
									// is not posted; the dialog closes and the user is told.
									if (fileId.size() == uploadListData.size()) {
										Message msg = new Message();
										msg.what = UPLOAD_DATA_SUCCESS;
										mHandler.sendMessage(msg);
									}
								} else {
									LoadDialog.dismiss(SubmitWorklogActivity.this);
									Toast.makeText(SubmitWorklogActivity.this, json.getString("state"), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils.d("", error.getMessage());
								LoadDialog.dismiss(SubmitWorklogActivity.this);
								Toast.makeText(SubmitWorklogActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
						});
			}
			// The dialog stays until the log is posted or an upload fails.
		}
	}

	private void submitWorklog(String df_idarr) {

		// A retry after a refused or failed post sends only what the screen holds now.
		sub_idarr = "";
		link_idarr = "";
		uploadLink = new ArrayList<String>();
		if (mList != null && !mList.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).containsKey("link")) {
					uploadLink.add((String) mList.get(i).get("link"));
				}
			}
		}

		// Joins the contact ids with commas and then drops the trailing comma: ids 7 and 9 give
		// "7,9," and then "7,9".
		if (!listExtra.isEmpty()) {
			String dataStr = "";
			for (int i = 0; i < listExtra.size(); i++) {
				dataStr += listExtra.get(i) + ",";
			}
			sub_idarr = dataStr.substring(0, dataStr.length() - 1);
		}

		if (!uploadLink.isEmpty()) {
			String dataStr = "";
			for (int i = 0; i < uploadLink.size(); i++) {
				dataStr += uploadLink.get(i) + ",";
			}
			link_idarr = dataStr.substring(0, dataStr.length() - 1);
		}

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "worklog");
		params.addBodyParameter("rest", "add");
		// Links travel inside the text, not in a parameter of their own. For example, text "done"
		// with links "[url:a]" and "[url:b]" sends "done[url:a],[url:b]".
		params.addBodyParameter("content", mEtWorklogSubmit.getText().toString() + link_idarr);
		params.addBodyParameter("af_token", UserPref.getAftoken());
		// df_idarr here is the parameter: the current field value for a text-only log, or the
		// joined upload ids passed from handleMessage.
		params.addBodyParameter("df_idarr", df_idarr);
		params.addBodyParameter("sub_idarr", sub_idarr);

		http.send(HttpRequest.HttpMethod.POST, NetConstants.BASEPATH, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("$$$$$$$$$$$$$$$$$$$$$$$$$", msg);
				LoadDialog.dismiss(SubmitWorklogActivity.this);
				Toast.makeText(SubmitWorklogActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// errno 0 means the log was stored and finish closes the composer; otherwise the
				// server's tips are shown and the log stays on the screen.
				LoadDialog.dismiss(SubmitWorklogActivity.this);
				JSONObject json = JSONObject.parseObject(responseInfo.result);
				if (json.getIntValue("errno") != NetConstants.SUCCESS) {
					Toast.makeText(SubmitWorklogActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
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
	 * 把三种附件都识别出来，并放到uploadListData里面
	 */
	private ArrayList<String> uploadDataCount() {
		// Builds a fresh list on each call: recordings and files in mList order, then pictures in
		// mPhotosList order. Links are left out.
		uploadListData = new ArrayList<String>();
		if (mList != null && !mList.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).containsKey("audio")) {
					uploadListData.add(((File) mList.get(i).get("audio")).getPath());
				} else if (mList.get(i).containsKey("file")) {
					uploadListData.add(((File) mList.get(i).get("file")).getPath());
				}
			}
		}

		if (mPhotosList != null && !mPhotosList.isEmpty()) {
			for (int i = 0; i < mPhotosList.size(); i++) {
				uploadListData.add(mPhotosList.get(i));
			}
		}

		return uploadListData;
	}

	public void openSysFileManager() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Opens through a chooser; if no app can handle the intent, the ActivityNotFoundException
		// becomes a hint to install a file manager.
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_GET);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(SubmitWorklogActivity.this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		LogUtils.d("---", "handlerMessage");
		if (msg.what == RECORDER_COMPLETE) {
			// msg.obj must be the recorded File. It is added as an "audio" entry, which
			// uploadDataCount includes later.
			File file = (File) msg.obj;
			Map<String, Object> map = new HashMap<>();
			map.put("audio", file);
			mList.add(map);
			if (mLvWorklogSubmit.getVisibility() == View.GONE) {
				mLvWorklogSubmit.setVisibility(View.VISIBLE);
			}
			mListViewAdapter.notifyDataSetChanged();
		} else if (msg.what == DELETE_ITEM) {
			// The record popup sends this with the recording it deleted in msg.obj; the list's own
			// delete has already removed its entry and sends none.
			if (msg.obj != null) {
				// Removal relies on map equality: the stored HashMap {"audio": f} equals the
				// singleton map with the same key and file, so the first matching entry is
				// removed.
				mList.remove(Collections.singletonMap("audio", msg.obj));
			}
			mListViewAdapter.notifyDataSetChanged();
			// An emptied list is hidden again, as it was at start.
			if (mList.size() == 0) {
				mLvWorklogSubmit.setVisibility(View.GONE);
			}
		} else if (msg.what == UPLOAD_DATA_SUCCESS) {
			// Joins the ids in arrival order, so ["11", "12"] gives "11,12". The result is stored
			// in the field, and the log is then posted with it.
			if (!fileId.isEmpty()) {
				String dataStr = "";
				for (int i = 0; i < fileId.size(); i++) {
					dataStr += fileId.get(i) + ",";
				}
				df_idarr = dataStr.substring(0, dataStr.length() - 1);
			}
			submitWorklog(df_idarr);
		} else if (msg.what == UPLOAD_DATA_FAIL) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Returning false lets the Handler run its own handleMessage after this callback.
		return false;
	}
}
