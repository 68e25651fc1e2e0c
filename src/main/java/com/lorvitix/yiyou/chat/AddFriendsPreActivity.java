/*
 * Screen where the user types a search key and looks up one contact on the server. Tapping search
 * with non-blank text posts the trimmed key and the stored af_token to BASEPATH plus
 * CONTACTSEARCH. A successful reply with at least one match opens ContactDetailActivity for the
 * first match's uid. An expired-token reply asks RequestToken for a new token and then repeats the
 * same search, which reads the text box again when it is sent.
 */
package com.lorvitix.yiyou.chat;

import android.app.Activity;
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
import com.alibaba.fastjson.JSONArray;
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
import com.lorvitix.yiyou.main.ContactDetailActivity;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class AddFriendsPreActivity extends Activity {
    private static final String TAG = AddFriendsPreActivity.class.getSimpleName();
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
    @Bind(R.id.et_search)
    TextView mEtSearch;
    @Bind(R.id.btn_search)
    Button mBtnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriends_pre);

        // initView binds the fields through ButterKnife, so it must come before anything that
        // touches a view; initData and initListener are empty.
        initView();
        initData();
        initListener();
        PushAgent.getInstance(this).onAppStart();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Paired with the onResume call above, so the analytics session is closed when the screen
     * leaves the foreground.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initListener() {

    }

    private void initData() {


    }

    private void initView() {
        ButterKnife.bind(this);
        mTvTitle.setText("添加联系人");
    }

    /**
     * Dispatches by view ID; the generated binder wires both views to this method.
     */
    @OnClick({R.id.btn_search, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回
                finish();
                break;

            case R.id.btn_search:
                // Blank or whitespace-only input does nothing: no dialog and no request.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    queryContact();
                }
                break;
        }
    }

    /**
     * Re-entered through the token callback, so each retry shows the dialog again and re-reads the
     * search text.
     */
    private void queryContact() {
        LoadDialog.show(this);
        // With no network, the dialog just shown is closed and no request is queued.
        if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            LoadDialog.dismiss(this);
            return;
        } else {
            //发送请求
            StringRequest req = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.CONTACTSEARCH,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //处理请求返回的数据
                            JSONObject json = JSON.parseObject(response);
                            // Success with an empty jsondata array falls to the next branch, which
                            // only closes the dialog. For example, errno 0 with [] shows no
                            // message.
                            if (json.getInteger("errno") == NetConstants.SUCCESS && json.getJSONArray("jsondata").size() > 0) {
                                LoadDialog.dismiss(AddFriendsPreActivity.this);
                                JSONArray jsondata = json.getJSONArray("jsondata");
                                // Only the first match is used, even if several come back; "1" is
                                // passed through as ContactDetailActivity's third argument.
                                ContactDetailActivity.start(AddFriendsPreActivity.this,jsondata.getJSONObject(0).getString("uid"),"1");
                            }else if (json.getInteger("errno") == NetConstants.SUCCESS){
                                LoadDialog.dismiss(AddFriendsPreActivity.this);
                            } else if (json.getInteger("errno") == NetConstants.FAIL) {
                                LoadDialog.dismiss(AddFriendsPreActivity.this);
                            } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                                //token过期
                                RequestToken.getToken(AddFriendsPreActivity.this, new RequestToken.RequestDataAgain() {
                                    @Override
                                    public void requestDataAgain() {
                                        queryContact();
                                    }
                                });
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a transport or HTTP error, the dialog is closed and a toast is
                            // shown; there is no retry.
                            LoadDialog.dismiss(AddFriendsPreActivity.this);
                            Toast.makeText(AddFriendsPreActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //添加要传递的参数
                    Map<String, String> params = new HashMap<>();
                    // getParams runs when Volley builds the request body, so the text is read at
                    // send time, not at the tap.
                    params.put("searchkey", mEtSearch.getText().toString().trim());
                    // Read from UserPref on each send, so a retry after RequestToken saves a token
                    // carries the new one.
                    params.put("af_token", UserPref.getAftoken());

                    return params;
                }
            };
            // Tagged with this class's name in the shared request queue.
            StudyChatApplication.getInstance().addToRequestQueue(req, TAG);
        }
    }

}
