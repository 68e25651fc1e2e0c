/*
 * Edits one profile field chosen by an integer key passed in the launching intent, and that key
 * picks the layout, the title, the input length cap and the server parameter name. Callers start
 * it through the static startActivity helper, which launches it for a result with REQUEST_CODE.
 * Save checks connectivity, trims the text and POSTs it with the stored token. On success the
 * value is saved to UserPref under the same parameter name and the screen closes. Requests carry
 * TAG so that onStop can cancel any still in flight.
 */
package com.lorvitix.yiyou.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvitix.yiyou.app.UserConstant;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class UserProfileEditItemActivity extends Activity {
    private static final String TAG = UserProfileEditItemActivity.class.getSimpleName();

    /**
     * Intent extra names; startActivity writes them and parseIntent reads them back, so both must
     * use these constants.
     */
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Passed to startActivityForResult, so the caller's onActivityResult can tell this screen's
     * return apart.
     */
    public static final int REQUEST_CODE = 1000;

    EditText mEtProfile;
    TextView mTvTitle;
    TextView mTvBack;
    TextView mBtnSave;

    /**
     * Set by parseIntent before anything else in onCreate, then read by the layout switch,
     * initView, setTitles and the save click; it is -1 when the extra is absent.
     */
    private int key;
    private String data;
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the switch, because the key chooses the layout. A missing key reads as
        // -1 and gets the one-line layout, as any key other than 5 does.
        parseIntent();
        switch (key) {
            case UserConstant.KEY_NICKNAME:
            case UserConstant.KEY_GENDER:
            case UserConstant.KEY_IDENTITY:
                // Keys 1, 2 (the gender, typed as 男 or 女) and 3 share one layout, and key 5 has
                // its own.
                setContentView(R.layout.activity_userprofile_edit);
                break;
            case UserConstant.KEY_INTRODUCE:
                setContentView(R.layout.activity_userprofile_introdece);
                break;
            default:
                setContentView(R.layout.activity_userprofile_edit);
                break;
        }
        // initView has to run before setTitles, since setTitles writes to mTvTitle, which initView
        // looks up.
        initView();
        setTitles();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling by TAG keeps a late response from calling finish, or showing a toast, for a
        // screen that has already stopped.
        StudyChatApplication.getInstance().cancelRequest(TAG);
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

    private void initView() {
        mEtProfile = (EditText) findViewById(R.id.et_profile);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSave = (TextView) findViewById(R.id.btn_title_right);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline saves stop here with a toast and send nothing.
                if (!NetworkUtils.isNetAvailable(UserProfileEditItemActivity.this)) {
                    Toast.makeText(UserProfileEditItemActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    userProfileEdit(key);
                }
            }
        });
        // Length caps in characters are nickname 8, identity 16, introduce 200 and alias 16;
        // gender and unknown keys get no filter, and LengthFilter blocks typing past the cap.
        if (key == UserConstant.KEY_NICKNAME) {
            mEtProfile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (key == UserConstant.KEY_IDENTITY) {
            mEtProfile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        } else if (key == UserConstant.KEY_INTRODUCE) {
            mEtProfile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        } else if (key == UserConstant.KEY_ALIAS) {
            mEtProfile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
    }

    /**
     * Maps the key to the server parameter name; only the nickname rejects blank input, so for the
     * other keys an all-space entry is sent as an empty string. Keys with no case here, such as
     * the alias or -1, make save do nothing.
     */
    private void userProfileEdit(int key) {
        switch (key) {
            case UserConstant.KEY_NICKNAME:
                if (TextUtils.isEmpty(mEtProfile.getText().toString().trim())) {
                    Toast.makeText(this, R.string.nickname_empty, Toast.LENGTH_SHORT).show();
                } else {
                    userProfileEditToServe("nickname", mEtProfile.getText().toString().trim());
                }
                break;
            case UserConstant.KEY_GENDER:
                gender = mEtProfile.getText().toString().trim();
                userProfileEditToServe("sex", gender);
                break;
            case UserConstant.KEY_IDENTITY:
                userProfileEditToServe("identity", mEtProfile.getText().toString().trim());
                break;
            case UserConstant.KEY_INTRODUCE:
                userProfileEditToServe("decription", mEtProfile.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Sends one field as a form POST; the reply's errno picks success, a token refresh followed by
     * a resend, or an error toast.
     */
    private void userProfileEditToServe(final String postKey, final String postValue) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.USEREDIT, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                JSONObject json = JSONObject.parseObject(s);
                if (json.getInteger("errno") == NetConstants.SUCCESS) {
                    // The local copy changes only after the server has accepted the value.
                    UserPref.saveString(postKey, postValue);
                    finish();
                } else if (json.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                    // token expired: refresh it and retry
                    RequestToken.getToken(UserProfileEditItemActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            // Resends the same key and value as a new request, whose getParams
                            // reads the token again and so picks up the refreshed one.
                            userProfileEditToServe(postKey, postValue);
                        }
                    });
                } else {
                    // Shows the server's own "tips" message for any other errno.
                    Toast.makeText(UserProfileEditItemActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures only show a toast; nothing is retried and the screen
                // stays open.
                Toast.makeText(UserProfileEditItemActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is read when Volley builds the body, not when the request object is
                // created.
                params.put("af_token", UserPref.getAftoken());

                params.put(postKey, postValue);
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);

    }

    /**
     * Keys without a case leave whatever title the layout sets.
     */
    private void setTitles() {
        switch (key) {
            case UserConstant.KEY_NICKNAME:
                mTvTitle.setText(R.string.nickname);
                break;
            case UserConstant.KEY_GENDER:
                mTvTitle.setText(R.string.gender);
                break;
            case UserConstant.KEY_IDENTITY:
                mTvTitle.setText(R.string.identity);
                break;
            case UserConstant.KEY_INTRODUCE:
                mTvTitle.setText(R.string.introduce);
                break;
            default:
                break;
        }
    }

    /**
     * The context is cast to Activity to get a result back, so passing any other Context throws
     * ClassCastException.
     */
    public static final void startActivity(Context context, final int key, final String data) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileEditItemActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);

    }

    private void parseIntent() {
        // The -1 default matches no key constant, so the default layout is used and save does
        // nothing.
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        data = getIntent().getStringExtra(EXTRA_DATA);
    }
}
