/*
 * Shows the profile of a user found by a scanned nickname and lets the current user add that user
 * as a contact. onCreate reads the nickname from the intent and starts a POST lookup before the
 * layout is bound. A successful reply fills mUserInfo and updates the nickname, identity, avatar
 * and sex views. The add button does nothing until that reply has set a uid; it then posts a
 * contact-add request, and on success stores the contact in the local user_infos and user_detail
 * tables and closes the screen. The lookup is queued under the tag "Scan" and the add under TAG,
 * so the lifecycle methods can cancel them separately.
 */
package com.lorvitix.yiyou.chat.scan;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.lorvitix.yiyou.bean.UserInfo;
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class ScanUserDetailsActivity extends Activity {
    /**
     * Simple class name, used as the queue tag for add-contact requests.
     */
    private static final String TAG = ScanUserDetailsActivity.class.getSimpleName();
    /**
     * Nickname passed in under KEY_USER_INFO; it is sent as cusername in the lookup and shown
     * until the reply arrives.
     */
    private String data;
    /**
     * Filled only by a successful lookup; its uid gates addContact and is sent as targetuid.
     */
    private UserInfo mUserInfo;
    private DatabaseManager databaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request starts, so the response callback and onClick never see a null
        // object; its uid stays empty until the lookup succeeds.
        mUserInfo = new UserInfo();
        data = getIntent().getStringExtra("KEY_USER_INFO");
        // The lookup is queued before setContentView; the view updates it triggers are posted
        // through runOnUiThread rather than run inline.
        getUserInfoByNickName(data);
        setContentView(R.layout.activity_scan_userdetails);
        initView();
        initData();
        PushAgent.getInstance(this).onAppStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Cancels add-contact requests queued under TAG. The nickname lookup is queued under
        // "Scan", so it keeps running until the screen is destroyed.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests under both tags, the add-contact request and the nickname
        // lookup.
        StudyChatApplication.getInstance().cancelRequest(TAG);
        StudyChatApplication.getInstance().cancelRequest("Scan");
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    private void initData() {

        LogUtils.d(data);
        // Placeholder text built from the intent value; a successful lookup replaces it with the
        // server's nickname.
        mTvScanNickname.setText("昵称: " + data);
        // Only addContact's success path uses databaseManager, and that path can run only after
        // this assignment.
        databaseManager = new DatabaseManager(this);
    }


    // 根据nickname获取用户信息
    private void getUserInfoByNickName(final String data) {
        // POST to the nickname lookup endpoint; the form body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetConstants.BASEPATH + NetConstants.SHOWUSERBYUSERNAME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(ScanUserDetailsActivity.this, response, Toast.LENGTH_LONG).show();
                JSONObject jsonObject = JSON.parseObject(response);
                LogUtils.d(response);
                // An errno equal to NetConstants.SUCCESS marks success; the user fields are then
                // read from the nested jsondata object.
                if (jsonObject.getInteger("errno") == NetConstants.SUCCESS) {
                    JSONObject jsonData = jsonObject.getJSONObject("jsondata");
                    mUserInfo.setUid(jsonData.getString("uid"));
                    mUserInfo.setSex(jsonData.getString("sex"));
                    mUserInfo.setNickname(jsonData.getString("nickname"));
                    mUserInfo.setIdentity(jsonData.getString("identity"));
                    // The server key is spelled decription and is read under that name.
                    mUserInfo.setDecription(jsonData.getString("decription"));
                    mUserInfo.setAvatars(jsonData.getString("avatars"));
                    // Views are changed inside runOnUiThread, so they are updated on the main
                    // thread whatever thread delivers the response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvScanNickname.setText("昵称：" + mUserInfo.getNickname());
                            mTvScanIdenty.setText("身份：" + mUserInfo.getIdentity());
                            // An empty or missing avatars URL leaves the layout's default image in
                            // place.
                            if (!TextUtils.isEmpty(mUserInfo.getAvatars())) {
                                Picasso.with(ScanUserDetailsActivity.this).load(mUserInfo.getAvatars()).into(mIvScanAvatars);
                            }
                            // Sex arrives as Chinese text: 男 selects the male icon, 女 the female
                            // one, and any other value leaves the icon unchanged.
                            if ("男".equals(mUserInfo.getSex())) {
                                mIvScanSex.setImageResource(R.drawable.me_male);
                            } else if ("女".equals(mUserInfo.getSex())) {
                                mIvScanSex.setImageResource(R.drawable.me_female);
                            }

                        }
                    });
                } else {
                    // On failure the server's tips message is shown and mUserInfo keeps an empty
                    // uid, so the add button stays inert.
                    Toast.makeText(ScanUserDetailsActivity.this, jsonObject.getString("tips"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ScanUserDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // af_token is the stored auth token; cusername is the nickname taken from the
                // intent.
                params.put("af_token", UserPref.getAftoken());
                params.put("cusername", data);
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, "Scan");
    }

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
    @Bind(R.id.iv_scan_avatars)
    ImageView mIvScanAvatars;
    @Bind(R.id.tv_scan_nickname)
    TextView mTvScanNickname;
    @Bind(R.id.tv_scan_identy)
    TextView mTvScanIdenty;
    @Bind(R.id.iv_scan_sex)
    ImageView mIvScanSex;
    @Bind(R.id.btn_scan_add)
    Button mBtnScanAdd;

    /**
     * Shared handler for the back text and the add button, dispatched by view id.
     */
    @OnClick({R.id.tv_back, R.id.btn_scan_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_scan_add:
                // Ignores taps until the lookup has stored a uid.
                if (!TextUtils.isEmpty(mUserInfo.getUid())) {
                    addContact();
                }
                break;
        }

    }

    private void addContact() {
        // The loading dialog is dismissed on every exit path except the expired-token one, where
        // the retried addContact takes over.
        LoadDialog.show(this);
        if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            LoadDialog.dismiss(this);
        } else {
            final StringRequest req = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.CONTACTADD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject json = JSONObject.parseObject(response);
                    // On success the dialog is dismissed and the contact is stored locally unless
                    // a row with this uid already exists.
                    if (json.getInteger("errno") == NetConstants.SUCCESS) {
                        LoadDialog.dismiss(ScanUserDetailsActivity.this);
                        JSONObject jsondata = json.getJSONObject("jsondata");
                        // sqlEscapeString quotes the uid, so uid 42 gives the clause " uid = '42'
                        // "; moveToNext returns false when no row matches, which triggers the
                        // insert.
                        if (!databaseManager.getOne("user_infos", " uid = " + DatabaseUtils.sqlEscapeString(mUserInfo.getUid()) + " ").moveToNext()) {
                            ContentValues contentValues = new ContentValues();
                            // Values come from the add response's jsondata, not from mUserInfo;
                            // its decription key fills the description column.
                            contentValues.put("uid", jsondata.getString("uid"));
                            contentValues.put("RYID", jsondata.getString("RYID"));
                            contentValues.put("nickname", jsondata.getString("nickname"));
                            contentValues.put("identity", jsondata.getString("identity"));
                            contentValues.put("avatars", jsondata.getString("avatars"));
                            contentValues.put("description", jsondata.getString("decription"));
                            databaseManager.insertTableData("user_infos", contentValues);
                            // A matching row with the same uid and description goes into
                            // user_detail.
                            ContentValues detailValues = new ContentValues();
                            detailValues.put("description", jsondata.getString("decription"));
                            detailValues.put("uid", jsondata.getString("uid"));
                            databaseManager.insertTableData("user_detail", detailValues);
                        }
                        Toast.makeText(ScanUserDetailsActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                        // The screen closes after any successful add, whether or not a local row
                        // was written.
                        finish();
                    } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                        // On an expired token a new token is requested, then addContact runs again
                        // from the start, rechecking the network and showing the dialog again.
                        RequestToken.getToken(ScanUserDetailsActivity.this, new RequestToken.RequestDataAgain() {
                            @Override
                            public void requestDataAgain() {
                                addContact();
                            }
                        });
                    } else {
                        LoadDialog.dismiss(ScanUserDetailsActivity.this);
                        Toast.makeText(ScanUserDetailsActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors dismiss the dialog and show a generic "try again later"
                    // message.
                    LoadDialog.dismiss(ScanUserDetailsActivity.this);
                    Toast.makeText(ScanUserDetailsActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // targetuid is the uid from the lookup, which onClick has already checked is
                    // non-empty.
                    map.put("af_token", UserPref.getAftoken());
                    map.put("targetuid", mUserInfo.getUid());
                    return map;
                }
            };
            // The tag lets onResume and onDestroy cancel this request.
            StudyChatApplication.getInstance().addToRequestQueue(req, TAG);
        }

    }
}
