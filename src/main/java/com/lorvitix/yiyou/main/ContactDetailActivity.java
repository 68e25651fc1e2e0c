/*
 * Shows one contact's profile and lets the user chat with them or add them as a friend. The UID
 * and type extras set by start drive everything. onCreate binds the views, reads the extras, and
 * picks which buttons to show from whether a user_infos row exists. It then fills the screen from
 * the local user_infos and user_detail tables and asks the server for fresh details, which
 * overwrite the screen and any cached rows. Type "0" makes the main button open a private chat
 * with the cached RYID; type "1" turns it into an add-contact request whose result is cached
 * before the screen closes. Both server calls fetch a new token and repeat themselves when the
 * server's errno says the token is overdue.
 */
package com.lorvitix.yiyou.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.lorvitix.yiyou.sqlite.DatabaseManager;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

public class ContactDetailActivity extends Activity {
    private static final String TAG = ContactDetailActivity.class.getSimpleName();
    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_contact_avatars)
    ImageView mIvContactAvatars;
    @Bind(R.id.tv_contact_nickname)
    TextView mTvContactNickname;
    @Bind(R.id.tv_contact_identity)
    TextView mTvContactIdentity;
    @Bind(R.id.tv_contact_sex)
    TextView mTvContactSex;
    @Bind(R.id.tv_contact_sex_text)
    TextView mTvContactSexText;
    @Bind(R.id.tv_contact_introduce)
    TextView mTvContactIntroduce;
    @Bind(R.id.tv_contact_introduce_text)
    TextView mTvContactIntroduceText;
    @Bind(R.id.btn_send_message)
    Button mBtnSendMessage;
    @Bind(R.id.btn_video_call)
    Button mBtnVideoCall;
    @Bind(R.id.btn_audio_call)
    Button mBtnAudioCall;
    /**
     * Contact uid from the UID extra. It is the local key in user_infos and user_detail, and it is
     * also sent to the server as cuid or targetuid.
     */
    private String cuid;
    private DatabaseManager databaseManager;
    /**
     * Type extra: "0" for an existing contact (chat) and "1" for someone to add; for any other
     * value the main button does nothing.
     */
    private String type;
    /**
     * Chat id and nickname of the contact, filled only from a cached user_infos row by
     * getDataFromDatabase; both stay null when no row exists.
     */
    private String RYID;
    private String Nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        initView();
        initData();
        initButton();
        getDataFromDatabase();
        getContactDetailFromServer();
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Builds the intent that initData reads; type must be non-null because initData calls equals
     * on it. SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
     * second one.
     */
    public static void start(Context context, String uid, String type) {
        Intent intent = new Intent();
        intent.setClass(context, ContactDetailActivity.class);
        intent.putExtra("UID", uid);
        intent.putExtra("CONTACTDETAILTYPE", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session pair: each onResume here is matched by the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * With no network only a toast is shown and the screen keeps its cached values. Otherwise a
     * POST to the single-contact endpoint is queued. Volley delivers the response on the main
     * thread, so the views can be set directly inside it.
     */
    private void getContactDetailFromServer() {
        if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            StringRequest req = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.CONTACTSONE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject json = JSONObject.parseObject(response);
                    // On success the cache is refreshed, then the screen. The cache is only
                    // updated here, never created: without a user_infos row for cuid, neither
                    // table is touched.
                    if (json.getInteger("errno") == NetConstants.SUCCESS) {
                        JSONObject jsondata = json.getJSONObject("jsondata");
                        Cursor cursor = databaseManager.getOne("user_infos", " uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(cuid)) + " ");
                        if (cursor.moveToNext()) {
                            //更新基本信息
                            ContentValues values = new ContentValues();
                            values.put("nickname", jsondata.getString("nickname"));
                            values.put("identity", jsondata.getString("identity"));
                            values.put("avatars", jsondata.getString("avatars"));
                            databaseManager.update("user_infos", values, "uid", cuid);
                            //更新详细信息
                            ContentValues detailValues = new ContentValues();
                            detailValues.put("description", jsondata.getString("decription"));
                            detailValues.put("uid", jsondata.getString("uid"));
                            Cursor detailCursor = databaseManager.getOne("user_detail", "  uid= " + DatabaseUtils.sqlEscapeString(String.valueOf(cuid)));
                            // A cursor with no rows reports after-last before any move, so this
                            // inserts the detail row on the first fetch and updates it on later
                            // ones.
                            if (detailCursor.isAfterLast()) {
                                databaseManager.insertTableData("user_detail", detailValues);
                            } else {
                                databaseManager.update("user_detail", detailValues, "uid", cuid);
                            }
                            detailCursor.close();
                        }
                        cursor.close();
                        // The screen is set from the response even when no cached row exists. Sex
                        // is shown only from here, since neither table is written with it.
                        mTvContactSexText.setText(jsondata.getString("sex"));
                        mTvContactNickname.setText(jsondata.getString("nickname"));
                        mTvContactIdentity.setText(jsondata.getString("identity"));
                        mTvContactIntroduceText.setText(jsondata.getString("decription"));
                        // An empty avatar URL is skipped, so Picasso is never asked to load it and
                        // the current image stays.
                        if (!TextUtils.isEmpty(jsondata.getString("avatars"))) {
                            Picasso.with(ContactDetailActivity.this).load(jsondata.getString("avatars")).into(mIvContactAvatars);
                        }
                    } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                        // Token overdue: RequestToken gets a callback that reruns this whole
                        // method, which checks the network again and builds a new request.
                        RequestToken.getToken(ContactDetailActivity.this, new RequestToken.RequestDataAgain() {
                            @Override
                            public void requestDataAgain() {
                                getContactDetailFromServer();
                            }
                        });
                    } else {
                        // Any other errno shows the server's tips text.
                        Toast.makeText(ContactDetailActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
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
                    params.put("cuid", cuid);
                    return params;
                }
            };
            StudyChatApplication.getInstance().addToRequestQueue(req, TAG);
        }
    }

    /**
     * Fills nickname, identity, avatar and introduction from the local tables and keeps RYID and
     * nickname for the chat button; when either row is missing, its views keep their layout
     * defaults. The uid is escaped as an SQL literal, e.g. ab'c becomes 'ab''c', so the where
     * clause stays a single comparison.
     */
    private void getDataFromDatabase() {
        Cursor cursor = databaseManager.getOne("user_infos", " uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(cuid)) + " ");
        if (cursor != null && cursor.moveToNext()) {
            RYID = cursor.getString(cursor.getColumnIndex("RYID"));
            Nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            mTvContactNickname.setText(cursor.getString(cursor.getColumnIndex("nickname")));
            mTvContactIdentity.setText(cursor.getString(cursor.getColumnIndex("identity")));
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("avatars")))) {
                Picasso.with(this).load(cursor.getString(cursor.getColumnIndex("avatars"))).into(mIvContactAvatars);
            }
        }
        Cursor detailCursor = databaseManager.getOne("user_detail", " uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(cuid)) + " ");
        if (detailCursor != null && detailCursor.moveToNext()) {
            mTvContactIntroduceText.setText(detailCursor.getString(detailCursor.getColumnIndex("description")));
        }
        // Both cursors are closed only after both reads are done; either may be null.
        if (cursor != null) {
            cursor.close();
        }
        if (detailCursor != null) {
            detailCursor.close();
        }
    }

    /**
     * Picks buttons from whether the contact is cached: a user_infos row shows send and video, and
     * no row shows audio. This runs after initData, so these VISIBLE settings override the
     * INVISIBLE ones it sets for type "1".
     */
    private void initButton() {
        Cursor cursor = databaseManager.getOne("user_infos", " uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(cuid)) + " ");
        if (cursor.moveToNext()) {
            mBtnSendMessage.setVisibility(View.VISIBLE);
            mBtnVideoCall.setVisibility(View.VISIBLE);
        } else {
            mBtnAudioCall.setVisibility(View.VISIBLE);
        }
        cursor.close();
    }

    private void initView() {
        // Fills every @Bind field through the generated binder; this must happen before any view
        // field is touched.
        ButterKnife.bind(this);
    }

    /**
     * Reads both extras, sets the title and opens the database helper. For type "1" the main
     * button is relabelled for adding a friend and both call buttons are hidden; the condition
     * holds only when type is exactly "1".
     */
    private void initData() {
        cuid = getIntent().getStringExtra("UID");
        type = getIntent().getStringExtra("CONTACTDETAILTYPE");
        mTvTitle.setText("详细资料");
        databaseManager = new DatabaseManager(this);
        if (!type.equals("0") && type.equals("1")) {
            mBtnSendMessage.setText("添加好友");
            mBtnVideoCall.setVisibility(View.INVISIBLE);
            mBtnAudioCall.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A single handler for four views; the generated binder routes their clicks here and the
     * switch tells them apart by id.
     */
    @OnClick({R.id.btn_send_message, R.id.btn_video_call, R.id.tv_back, R.id.btn_audio_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_message:
                if (type.equals("0")) {
                    // The chat opens and the screen closes only when the chat client instance
                    // exists; otherwise the tap does nothing.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(this, RYID, Nickname);
                        finish();
                    }
                } else if (type.equals("1")) {
                    addContact();
                }
                break;
            case R.id.btn_audio_call:
                // Both call buttons only show a long notice that the feature is paid and not
                // offered yet.
                Toast.makeText(this, "收费功能，暂不开通", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_video_call:
                Toast.makeText(this, "收费功能，暂不开通", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Shows the loading dialog. It is dismissed when there is no network, on errno 0, on any
     * errno other than 3005 and on a failed request; 3005 fetches a new token and repeats the add.
     */
    private void addContact() {
        LoadDialog.show(this);
        if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            LoadDialog.dismiss(this);
        } else {
            StringRequest req = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.CONTACTADD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject json = JSONObject.parseObject(response);
                    // On success the contact is cached in both tables unless a user_infos row for
                    // cuid already exists. Then the tips text is shown and the screen closes.
                    if (json.getInteger("errno") == NetConstants.SUCCESS) {
                        LoadDialog.dismiss(ContactDetailActivity.this);
                        JSONObject jsondata = json.getJSONObject("jsondata");
                        Cursor cursor = databaseManager.getOne("user_infos", " uid = " + DatabaseUtils.sqlEscapeString(String.valueOf(cuid)) + " ");
                        if (!cursor.moveToNext()) {
                            ContentValues values = new ContentValues();
                            // The stored uid comes from the response, not from cuid, so later
                            // lookups by cuid find this row only when the server returns the same
                            // uid.
                            values.put("uid", jsondata.getString("uid"));
                            values.put("RYID", jsondata.getString("RYID"));
                            values.put("nickname", jsondata.getString("nickname"));
                            values.put("identity", jsondata.getString("identity"));
                            values.put("avatars", jsondata.getString("avatars"));
                            values.put("description", jsondata.getString("decription"));
                            databaseManager.insertTableData("user_infos", values);
                            //保存详细信息
                            ContentValues detailValues = new ContentValues();
                            detailValues.put("description", jsondata.getString("decription"));
                            detailValues.put("uid", jsondata.getString("uid"));
                            databaseManager.insertTableData("user_detail", detailValues);
                        }
                        cursor.close();
                        Toast.makeText(ContactDetailActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (json.getInteger("errno") != NetConstants.TOKENOVERDUE) {
                        LoadDialog.dismiss(ContactDetailActivity.this);
                        Toast.makeText(ContactDetailActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays up while the token is refreshed, and the rerun calls
                        // show again before it retries.
                        RequestToken.getToken(ContactDetailActivity.this, new RequestToken.RequestDataAgain() {
                            @Override
                            public void requestDataAgain() {
                                addContact();
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadDialog.dismiss(ContactDetailActivity.this);
                    Toast.makeText(ContactDetailActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("af_token", UserPref.getAftoken());
                    // The same send-time token read as in the detail request, but here the contact
                    // goes out as targetuid.
                    params.put("targetuid", cuid);
                    return params;
                }
            };
            StudyChatApplication.getInstance().addToRequestQueue(req, TAG);
        }
    }


}
