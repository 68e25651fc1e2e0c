/*
 * Shows the sign-up form and checks the phone number and password input. It then asks the server
 * for an SMS code and registers the account, storing the returned identity and profile before it
 * connects to RongIM and opens MainActivity. Clicks enter through onClick and must pass
 * isCorrectRegister before a Volley POST starts, and LoadDialog stays up until a reply arrives.
 * The code request stores the server's cookie in the static cookies field, and the register
 * request sends it back, so the code is expected to be requested before submitting in the same
 * process. Every request is tagged with TAG, so onDestroy can cancel all of them.
 */
package com.lorvitix.yiyou.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.main.MainActivity;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.PrefUtils;
import com.lorvitix.yiyou.utils.TimeButtonUtil;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册新用户
 */
public class RegisterActivity extends Activity {
    /**
     * Also the Volley request tag, so onDestroy can cancel this screen's pending requests in one
     * call.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();
    @Bind(R.id.tv_back)
    TextView mTvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right)
    TextView mTvTitleRight;
    @Bind(R.id.ll_title_right)
    LinearLayout mLlTitleRight;
    @Bind(R.id.et_register_account)
    EditText mEtRegisterAccount;
    @Bind(R.id.et_register_pwd)
    EditText mEtRegisterPwd;
    @Bind(R.id.et_register_pwd2)
    EditText mEtRegisterPwd2;
    @Bind(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @Bind(R.id.btn_verify_code)
    Button mBtnVerifyCode;
    @Bind(R.id.btn_register_submit)
    Button mBtnRegisterSubmit;

    /**
     * Compiled in initData. The whole trimmed account text must be a '1', then one character from
     * the bracket set, then nine digits, which is 11 characters in all and matches the account
     * field's length filter. For example, 13812345678 passes, while 12812345678 fails at its
     * second character.
     */
    Pattern mPattern;
    private String mDeviceId;
    /**
     * Shared across requests and across instances of this screen. It is written in
     * parseNetworkResponse and read in getHeaders, both of which Volley runs off the main thread,
     * and it stays set after this screen closes.
     */
    public static volatile String cookies;
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run first, because initData and the title line below use fields that
        // ButterKnife.bind fills.
        initView();
        initData();
        UIUtils.setBarTint(getWindow(), this);
        mTvTitle.setText("注册新用户");
        // Reports an app start to the Umeng push service each time this screen is created.
        PushAgent.getInstance(this).onAppStart();
    }


    /**
     * These caps limit what can be typed: 11 characters for the phone number and 16 for each
     * password. Together with the six-character minimum in isCorrectRegister, a password can be 6
     * to 16 characters long.
     */
    private void initData() {
        mEtRegisterAccount.setFilters(new InputFilter[]{new
                InputFilter.LengthFilter(11)});//限定输入的字符串的长度
        mEtRegisterPwd.setFilters(new InputFilter[]{new
                InputFilter.LengthFilter(16)});
        mEtRegisterPwd2.setFilters(new InputFilter[]{new
                InputFilter.LengthFilter(16)});
        mPattern = Pattern.compile("^1[3|4|5|7|8]\\d{9}$");
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here and sent as device_id with the registration. A device without telephony
        // gives null, which Volley cannot encode, so it is sent empty.
        mDeviceId = mTelephonyManager.getDeviceId();
        if (mDeviceId == null) {
            mDeviceId = "";
        }
    }

    private void initView() {
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_back, R.id.btn_verify_code, R.id.btn_register_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_verify_code:
                //获取验证码
                if (isCorrectRegister()) {
                    getVerificationCode();
                }
                break;
            case R.id.btn_register_submit:
                // Submitting runs the same checks as the code button and also requires a non-empty
                // code. An empty code field only shakes, with no toast, and nothing is sent.
                if (isCorrectRegister()) {
                    if (TextUtils.isEmpty(mEtVerifyCode.getText().toString())) {
                        Animation anim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.edit_text_shake);
                        mEtVerifyCode.startAnimation(anim);
                    } else {
                        RegisterNewUser();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 注册之前输入的检验
     */
    private boolean isCorrectRegister() {
        // Returns true only when the network is up, the account matches mPattern, and both
        // passwords are equal and at least six characters long. The checks run in that order and
        // stop at the first failure with a toast. When all three fields are empty, it returns
        // false without any message.
        boolean flag = false;
        if (!NetworkUtils.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(mEtRegisterAccount.getText().toString()) || !TextUtils.isEmpty(mEtRegisterPwd.getText().toString()) || !TextUtils.isEmpty(mEtRegisterPwd2.getText().toString())) {
            Matcher matcher = mPattern.matcher(mEtRegisterAccount.getText().toString().trim());
            if (!matcher.find()) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                Animation anim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.edit_text_shake);
                mEtRegisterAccount.startAnimation(anim);
                return flag;
            }

            // The comparison is exact, with no trimming, so a trailing space in one field counts
            // as a mismatch.
            if (!mEtRegisterPwd.getText().toString().equals(mEtRegisterPwd2.getText().toString())) {
                Toast.makeText(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
                return flag;
            }

            if (mEtRegisterPwd.getText().toString().length() < 6 || mEtRegisterPwd.getText().toString().length() < 6) {
                Toast.makeText(this, "密码至少是六位", Toast.LENGTH_SHORT).show();
                return flag;
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The dialog is dismissed in the SUCCESS, FAIL and error callbacks below.
        LoadDialog.show(this);
        StringRequest verifyCodeRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH +
                NetConstants.VERIFYCODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                // errno decides the outcome. On success, mBtnVerifyCode is handed to
                // TimeButtonUtil, and in both branches the server's tips text is shown as the
                // message.
                if (json.getInteger("errno") == NetConstants.SUCCESS) {
                    LoadDialog.dismiss(RegisterActivity.this);
                    TimeButtonUtil.getInstance().showTime(RegisterActivity.this, mBtnVerifyCode);
                    Toast.makeText(RegisterActivity.this, json.getString("tips"), Toast.LENGTH_LONG).show();
                } else if (json.getInteger("errno") == NetConstants.FAIL) {
                    LoadDialog.dismiss(RegisterActivity.this);
                    Toast.makeText(RegisterActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an error status, ends here with the
                // same generic message.
                LoadDialog.dismiss(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "服务器数据解析异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The values are read from the fields when Volley builds the request body, not at
                // the moment the request is queued.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mEtRegisterAccount.getText().toString());
                params.put("sms_type", "");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on the network thread before onResponse. Only the part before the first ';'
                // is kept, e.g. "sid=abc; path=/" becomes "sid=abc"; a value without ';' is kept
                // whole, and with no cookie header the previous value stays.
                Response<String> superResponse = super.parseNetworkResponse(response);
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    int end = rawCookies.indexOf(";");
                    cookies = end >= 0 ? rawCookies.substring(0, end) : rawCookies;
                }
                return superResponse;
            }
        };
        // Queued under TAG on the request queue owned by the application object.
        StudyChatApplication.getInstance().addToRequestQueue(verifyCodeRequest, TAG);
    }

    /**
     * 注册新用户
     */
    private void RegisterNewUser() {
        // Sends the number, code, password and device id. getHeaders below attaches the cookie
        // captured by getVerificationCode when one exists.
        LoadDialog.show(this);
        StringRequest registerRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH +
                NetConstants.REGISTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json = JSON.parseObject(response);
                // On success, jsondata carries the RongIM id and token plus the profile fields.
                // The dialog is closed before loginToServer stores them and starts the RongIM
                // connection.
                if (json.getInteger("errno") == NetConstants.SUCCESS) {
                    LoadDialog.dismiss(RegisterActivity.this);
                    JSONObject jsondata = json.getJSONObject("jsondata");
                    //保存account和token
                    PrefUtils.saveUserAccount(jsondata.getString("RYID"));
                    PrefUtils.saveUserToken(jsondata.getString("RYtoken"));
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    loginToServer(jsondata);
                } else if (json.getInteger("errno") == NetConstants.FAIL) {
                    LoadDialog.dismiss(RegisterActivity.this);
                    Toast.makeText(RegisterActivity.this, json.getString("tips"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadDialog.dismiss(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "服务器数据解析异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mEtRegisterAccount.getText().toString());
                params.put("mobile_vcode", mEtVerifyCode.getText().toString());
                params.put("password", mEtRegisterPwd.getText().toString());
                params.put("device_id", mDeviceId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers;
                // A non-empty cookie replaces the default headers with a map that holds only that
                // cookie. If no code has been requested yet in this process, the request goes out
                // with the default headers.
                if (RegisterActivity.cookies != null && RegisterActivity.cookies.length() > 0) {
                    headers = new HashMap();
                    headers.put("cookie", RegisterActivity.cookies);
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(registerRequest, TAG);
    }

    //存储用户信息并登录融云
    private void loginToServer(JSONObject dataJson) {
        // Each value is read with getString, so a missing key yields null, which is passed on as
        // is. Keys are used exactly as the server names them, including decription.
        PrefUtils.saveUserAccount(dataJson.getString("RYID"));
        PrefUtils.saveUserToken(dataJson.getString("RYtoken"));
        UserPref.saveAftoken(dataJson.getString("af_token"));
        UserPref.saveNickname(dataJson.getString("nickname"));
        UserPref.saveUid(dataJson.getString("uid"));
        UserPref.saveIdentity(dataJson.getString("identity"));
        UserPref.saveSex(dataJson.getString("sex"));
        UserPref.saveAvatars(dataJson.getString("avatars"));
        UserPref.saveDescription(dataJson.getString("decription"));
        loginRongIM();
    }

    //调用融云登录
    private void loginRongIM() {
        // The token is read back from PrefUtils rather than taken from the response, so the saves
        // in loginToServer must come first.
        mToken = PrefUtils.getUserToken();
        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
            // Token errors and connection errors are only logged. The user stays on this screen,
            // already registered, and sees no message.
            @Override
            public void onTokenIncorrect() {
                LogUtils.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                // Only a successful connection leaves this screen. Starting MainActivity and then
                // calling finish removes registration from the back stack.
                LogUtils.d(TAG, "--onSuccess" + userid);
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, "--onError" + errorCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled Volley requests deliver no callbacks, so no toast or dialog call reaches a
        // destroyed activity. A screen that is only stopped still gets its answers and closes its
        // loading dialog.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

}
