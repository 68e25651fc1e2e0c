/*
 * Lets a user publish a check-in, with notes and pictures, for a location handed over in the
 * "address" intent extra. Tapping the grid cell after the last picture opens SigninPopupWindow,
 * which starts the camera or the gallery. onActivityResult then scales the chosen image, saves a
 * copy under FileUtils.SDPATH and uploads it, and each file_id the server returns is appended to
 * urlList. signinServer posts the coordinates, place name, notes and the joined ids; on an
 * expired-token reply it gets a new token and sends again. Picked images live in MyBitmapHelper's
 * static lists, whose paths, uris and bitmaps share one index.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.utils.FileUploadEntity;
import com.lorvitix.yiyou.utils.FileUploadRequest;
import com.lorvitix.yiyou.utils.FileUtils;
import com.lorvitix.yiyou.utils.ImageUtils;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.MultipartRequest;
import com.lorvitix.yiyou.utils.PathUtil;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.lorvitix.yiyou.worklog.PhotoActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 签到
 */
public class SignInPublishedActivity extends Activity {

    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    /**
     * Request code for the gallery pick started from SigninPopupWindow; onActivityResult switches
     * on it.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Camera request code, equal to 0; it must differ from PHOTO_REQUEST_GALLERY because both
     * results arrive in the same switch.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private GridAdapter adapter;

    /**
     * Set once in initData from the intent; signinServer reads its latitude, longitude and name
     * when building a request, so it must be non-null by then.
     */
    private PoiInfo mPoiInfo;  //定位信息
    private final OkHttpClient client = new OkHttpClient();
    private static final String TAG = SignInPublishedActivity.class.getSimpleName();
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Server file ids from finished uploads, in the order the replies arrive; signinServer joins
     * them with commas into the "pic" parameter.
     */
    private ArrayList<String> urlList = new ArrayList<>();//路径
    private String imageName;
    /**
     * Absolute path the camera is told to write to; it is kept in the saved-instance bundle
     * because the activity can be recreated while the camera app is in front.
     */
    private String path = "";

    /**
     * The bound fields are package-private rather than private because the generated ViewBinder in
     * this package assigns them directly.
     */
    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right)
    TextView mBtnTitleRight;
    @Bind(R.id.ll_title_right)
    LinearLayout mLlTitleRight;
    @Bind(R.id.tv_sign_published_address)
    TextView mTvSignPublishedAddress;
    @Bind(R.id.et_signin_published_content)
    EditText mEtSigninPublishedContent;
    @Bind(R.id.gv_signin_published)
    GridView mGvSigninPublished;
    @Bind(R.id.btn_login)
    Button mBtnLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_published);

        // initView must run first: it calls ButterKnife.bind, and initData and initListener both
        // use the bound views.
        initView();
        initData();
        initListener();


        // Registers the app start with the Umeng push agent once the screen is set up.
        PushAgent.getInstance(this).onAppStart();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are paired so Umeng can time this screen's
        // sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The submit button sends without checking the notes, while the title-right button first
     * requires non-empty notes.
     */
    private void initListener() {

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signinServer();
            }
        });

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEtSigninPublishedContent.getText().toString())) {
                    Toast.makeText(SignInPublishedActivity.this, "签到内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    signinServer();
                }
            }
        });

    }

    private void loadPicture2() {


        FileUploadRequest fileUploadRequest = new FileUploadRequest(com.android.volley.Request.Method.POST, NetConstants.BASEPATH + NetConstants.UPLOADFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("folder", "android");
                params.put("oriName", "111");
                return params;
            }
        };


        fileUploadRequest.addHeader("User-Agent", "Android 5.1.1");


        FileUploadEntity fileUploadEntity = fileUploadRequest.getFileUploadEntity();
        //获取file地址
        List<String> fList = new ArrayList<>();


        for (int i = 0; i < MyBitmapHelper.drr.size(); i++) {
            String newStr = MyBitmapHelper.drr.get(i).substring(
                    MyBitmapHelper.drr.get(i).lastIndexOf("/") + 1,
                    MyBitmapHelper.drr.get(i).lastIndexOf("."));
            fileUploadEntity.addFile("file[]", new File(FileUtils.SDPATH + newStr + ".JPEG"));
        }

        StudyChatApplication.getInstance().addToRequestQueue(fileUploadRequest);

    }

    private void loadPicture() {
        Map<String, String> params = new HashMap<String, String>();

        //获取file地址
        List<File> fList = new ArrayList<>();
        List<String> imagePathList = new ArrayList<>();

        for (int i = 0; i < MyBitmapHelper.drr.size(); i++) {
            String newStr = MyBitmapHelper.drr.get(i).substring(
                    MyBitmapHelper.drr.get(i).lastIndexOf("/") + 1,
                    MyBitmapHelper.drr.get(i).lastIndexOf("."));
            fList.add(new File(FileUtils.SDPATH + newStr + ".JPEG"));
        }

        MultipartRequest request = new MultipartRequest(NetConstants.BASEPATH + NetConstants.UPLOADFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "uploadSuccess,response = " + response, Toast.LENGTH_SHORT).show();
                LogUtils.d("", response);
                signinServer();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "uploadError,response = " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, "f_file[]", fList, params);
        StudyChatApplication.getInstance().addToRequestQueue(request);
    }

    private void initData() {
        // When no location arrived the screen shows an error and closes; finish() only schedules
        // closing, so onCreate still goes on to initListener.
        mPoiInfo = getIntent().getParcelableExtra("address");
        if (null == mPoiInfo) {
            Toast.makeText(this, "定位失败，请重新定位", Toast.LENGTH_LONG).show();
            finish();
        } else {
            mTvSignPublishedAddress.setText(mPoiInfo.address);
            // The title-right publish button is hidden, leaving btn_login as the visible way to
            // submit.
            mBtnTitleRight.setVisibility(View.GONE);
            mBtnTitleRight.setText("发布");
            mTvTitle.setText("签到");
        }
    }

    private void initView() {
        ButterKnife.bind(this);

        // A transparent selector removes the pressed highlight from grid cells.
        mGvSigninPublished.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        mGvSigninPublished.setAdapter(adapter);
        mGvSigninPublished.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // 根据是否添加图片位置来判断是添加还是点击后放大图片
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position bmp.size() is the cell just past the last picture: it opens the picker
                // popup, which shows itself from its constructor. Other positions index the shared
                // uris list, which stays aligned with bmp.
                if (position == MyBitmapHelper.bmp.size()) {
                    new SigninPopupWindow(SignInPublishedActivity.this, mGvSigninPublished);
                } else {
                    PhotoActivity.start(SignInPublishedActivity.this, MyBitmapHelper.uris.get(position).toString());
                }
            }
        });
        mBtnTitleRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                List<String> fList = new ArrayList<>();


                for (int i = 0; i < MyBitmapHelper.drr.size(); i++) {
                    String newStr = MyBitmapHelper.drr.get(i).substring(
                            MyBitmapHelper.drr.get(i).lastIndexOf("/") + 1,
                            MyBitmapHelper.drr.get(i).lastIndexOf("."));
                    fList.add(FileUtils.SDPATH + newStr + ".JPEG");
                }
                FileUtils.deleteDir();

            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued Volley requests filed under TAG, the class's simple name, when the screen
        // stops.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MyBitmapHelper lists are static and shared. All three are cleared, and max (their
        // next index) reset, so the next screen starts empty and their indexes stay aligned.
        MyBitmapHelper.bmp.clear();
        MyBitmapHelper.uris.clear();
        MyBitmapHelper.drr.clear();
        MyBitmapHelper.max = 0;
    }

    /**
     * Posts one sign-in through the app's Volley queue; the JSON reply's errno picks the outcome,
     * and after a token refresh the method calls itself again.
     */
    private void signinServer() {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, NetConstants.BASEPATH + NetConstants.SIGNIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject json = JSONObject.parseObject(response);
                // On success the saved image copies are deleted, the grid is emptied and the
                // screen closes. Only bmp is cleared here; uris, drr and max are reset in
                // onDestroy, which runs after finish().
                if (json.getInteger("errno") == NetConstants.SUCCESS) {
                    FileUtils.deleteDir();
                    LogUtils.d(TAG, response);

                    Toast.makeText(SignInPublishedActivity.this, "签到成功", Toast.LENGTH_LONG).show();
                    MyBitmapHelper.bmp.clear();
                    adapter.notifyDataSetChanged();
                    finish();
                } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {

                    // RequestToken fetches a new token and then calls requestDataAgain;
                    // signinServer builds a fresh request, whose getParams reads
                    // UserPref.getAftoken() again.
                    RequestToken.getToken(SignInPublishedActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            signinServer();
                        }
                    });

                } else {
                    // Any other errno shows the server's "tips" text and keeps the screen open so
                    // the user can try again.
                    Toast.makeText(SignInPublishedActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures also delete the saved image copies before showing the
                // error.
                FileUtils.deleteDir();
                Toast.makeText(SignInPublishedActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this while encoding the body, so the token and notes are read at send
            // time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数

                Map<String, String> params = new HashMap<>();
                params.put("af_token", UserPref.getAftoken());

                // Latitude goes in location_x and longitude in location_y; appending "" turns each
                // double into its decimal text.
                params.put("location_x", mPoiInfo.location.latitude + "");
                params.put("location_y", mPoiInfo.location.longitude + "");
                params.put("location_text", mPoiInfo.name);
                params.put("notes", mEtSigninPublishedContent.getText().toString());

                // With ids ["a1","b2"] the loop builds "a1,b2," and substring drops the last
                // comma, giving "a1,b2"; with no uploads the "pic" key is left out.
                if (urlList.size() > 0) {
                    String url = "";
                    for (String s : urlList) {
                        url += s + ",";
                    }
                    params.put("pic", url.substring(0, url.length() - 1));
                }
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving path lets a camera result that arrives after recreation still find the photo
        // file.
        outState.putString("filepath", path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The bundle value is used only when path is empty, so a path already set in this instance
        // is not overwritten.
        if (TextUtils.isEmpty(path)) {
            path = savedInstanceState.getString("filepath");
        }
    }

    public String getString(String srcStr) {
        String returnStr = null;
        if (srcStr == null) {
            returnStr = "";
        } else {
            // 从末尾向前遍历字符
            for (int spaceIndex = srcStr.length() - 1; spaceIndex > 0; spaceIndex--) {
                srcStr.charAt(spaceIndex);
            }
        }
        return returnStr;
    }

    /**
     * Starts the camera with EXTRA_OUTPUT set to path; the result comes back as TAKE_PICTURE, and
     * when it carries no uri, onActivityResult falls back to path.
     */
    public void photo() {
        imageName = getNowTime() + ".png";
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        Uri imageUrl = Uri.fromFile(new File(PathUtil.getInstance().getImagePath(), imageName));

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtil.getInstance().getImagePath(), imageName)));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    //使用系统当前日期加以调整作为照片的名称
    private String getNowTime() {
        Date date = new Date(System.currentTimeMillis());
        // The pattern has no year and S is milliseconds, so 5 March at 14:07:09.123 gives
        // "0305140709123"; the result is 12 or 13 characters, depending on the milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
        return dateFormat.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Both branches follow the same steps: record the path and uri, scale the image into a
        // bitmap, save it under SDPATH, advance max, refresh the grid and upload the saved file.
        // Nothing is added once drr already holds 9 paths, or when the result is not RESULT_OK.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // 从相册返回的数据
                if (MyBitmapHelper.drr.size() < 9) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        // This local path shadows the field, so the camera path kept for restore
                        // is left unchanged.
                        String path = FileUtils.getFilePathFromURI(this, uri);
                        MyBitmapHelper.drr.add(path);
                        MyBitmapHelper.uris.add(uri);
                        // max equals the number of images added before, so drr.get(max) is the
                        // entry just appended; for example, with 2 earlier images max is 2 and the
                        // new path sits at index 2.
                        String url = MyBitmapHelper.drr.get(MyBitmapHelper.max);
                        Bitmap bm = null;

                        // 通过对图片的url进行decode得到Bitmap对象
                        try {
                            // If scaling fails, the IOException is only printed and null is added
                            // to bmp, which keeps bmp the same length as drr and uris.
                            bm = MyBitmapHelper.revitionImageSize(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        MyBitmapHelper.bmp.add(bm);
                        // Takes the file name without folder or extension:
                        // "/storage/DCIM/IMG_01.jpg" gives "IMG_01". upLoadBase64 later reads
                        // SDPATH + "IMG_01.JPEG", so it relies on saveBitmap writing under that
                        // name.
                        String newStr = url.substring(
                                url.lastIndexOf("/") + 1,
                                url.lastIndexOf("."));
                        FileUtils.saveBitmap(bm, newStr);
                        // max is advanced only after all three lists have grown, keeping it equal
                        // to their size for the next pick.
                        MyBitmapHelper.max += 1;
                        adapter.notifyDataSetChanged();

                        upLoadBase64(newStr);
                    }
                }

                break;

            // 相机拍照返回的数据
            case TAKE_PICTURE:
                Uri uri;
                String filename = "";
                // A returned data uri is used only for the uri list and preview; drr gets path,
                // the file named in EXTRA_OUTPUT, in either case.
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                    FileUtils.getFilePathFromURI(this, data.getData());
                } else {
                    filename = path;
                    uri = Uri.fromFile(new File(path));
                }
                // The limit and result code are checked after the uri is chosen, so a cancelled
                // shot adds nothing to the lists.
                if (MyBitmapHelper.drr.size() < 9) {
                    if (resultCode == Activity.RESULT_OK) {
                        MyBitmapHelper.drr.add(path);
                        MyBitmapHelper.uris.add(uri);
                        // Same index rule as in the gallery branch: drr.get(max) is the path just
                        // added.
                        String url = MyBitmapHelper.drr.get(MyBitmapHelper.max);
                        System.out.println(url);
                        Bitmap bm = null;

                        // 通过对图片的url进行decode得到Bitmap对象
                        try {
                            bm = MyBitmapHelper.revitionImageSize(url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        MyBitmapHelper.bmp.add(bm);

                        if (TextUtils.isEmpty(url)) {
                            LogUtils.e("空");
                            return;
                        }

                        String newStr = url.substring(
                                url.lastIndexOf("/") + 1,
                                url.lastIndexOf("."));
                        FileUtils.saveBitmap(bm, newStr);

                        // As in the gallery branch, max is advanced after the bitmap is saved, and
                        // then the grid redraws with the new cell.
                        MyBitmapHelper.max += 1;
                        adapter.notifyDataSetChanged();

                        upLoadBase64(newStr);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends the saved JPEG as the "upfile" multipart field through xUtils. The call is
     * asynchronous, so its file_id joins urlList only when the reply arrives; a sign-in sent
     * before that goes out without it.
     */
    private void upLoadBase64(String fileStr) {

        File file = new File(FileUtils.SDPATH + fileStr + ".JPEG");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("upfile", file);
        http.send(HttpRequest.HttpMethod.POST,
                NetConstants.BASEURL + NetConstants.WORKLOG_UPFILE_URL,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                        LogUtils.e(stringResponseInfo.result);
                        JSONObject json = JSONObject.parseObject(stringResponseInfo.result);
                        // Only replies whose state is "SUCCESS" add an id; any other reply is only
                        // logged above.
                        if (json.getString("state").equals("SUCCESS")) {
                            urlList.add(json.getString("file_id"));
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String s) {
                        LoadDialog.dismiss(SignInPublishedActivity.this);
                        LogUtils.d("", error.getMessage());
                    }
                }

        );

        Bitmap cutBitmap = null;
        try {
            FileInputStream in = new FileInputStream(file);
            cutBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
        }
        String base64 = ImageUtils.Bitmap2StrByBase64(cutBitmap);

    }

    //上传图片的方法
    private void upLoadPic(String fileName) {

        String fileStr = FileUtils.SDPATH + fileName + ".JPEG";
        File file = new File(fileStr);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (file.exists()) {
            builder.addFormDataPart("img", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
            builder.addFormDataPart("folder", "android");
            builder.addFormDataPart("base64", "0");
            builder.addFormDataPart("oriName", "111.png");

            MultipartBody requestBody = builder.build();
            //构建请求
            Request request = new Request.Builder()
                    .url(NetConstants.BASEPATH + NetConstants.UPLOADFILE)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d(TAG, "上传失败");
                }


                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {

                    String string = response.body().string();
                    LogUtils.d(string);
                    JSONObject jsonObject = JSON.parseObject(string);
                    urlList.add(jsonObject.getString("url"));
                }
            });
        }
    }

    //弹出选择图片的popupwindow。
    public class SigninPopupWindow extends PopupWindow {

        /**
         * Builds, animates and shows itself at the bottom of parent in one step, so callers only
         * construct it. The camera button starts photo(), the gallery button starts an image pick
         * with PHOTO_REQUEST_GALLERY, and each button dismisses the popup.
         */
        public SigninPopupWindow(Context mContext, View parent) {
            View view = View
                    .inflate(mContext, R.layout.item_signpopupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable is set together with focusable and outside-touchable so that
            // outside taps and the back key dismiss the popup; on older Android versions a
            // PopupWindow without a background ignores them.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button btnCamera = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button btnPhoto = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button btnCancel = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            btnCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            btnPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imageName = getNowTime() + ".png";
                    Intent intentPickImage = new Intent(
                            Intent.ACTION_PICK, null);
                    // Limits the picker to images in external storage; the chosen item comes back
                    // as data.getData(), which onActivityResult turns into a file path.
                    intentPickImage.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intentPickImage, PHOTO_REQUEST_GALLERY);
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

    }

}
