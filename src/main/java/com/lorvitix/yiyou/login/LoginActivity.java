/*
 * Runs the login screen. onCreate inflates the layout, reads the telephony device id, binds the
 * views and loads the organization logo into the header image. Each onStart refills the name and
 * password fields from UserPref. The login button checks the network and the fields, shows
 * LoadDialog, and posts the name, password and device id to the login endpoint through the
 * application's Volley queue. When the response carries the success code, the account fields are
 * written to PrefUtils and UserPref, MainActivity is opened, a RongIM connection is started with
 * the saved token, and this activity finishes. The other links open organization selection,
 * password recovery or registration.
 */
package com.lorvitix.yiyou.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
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
import com.lorvitix.yiyou.main.MainActivity;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.OrganizationPref;
import com.lorvitix.yiyou.utils.PrefUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Its view fields are package-private rather than private so the generated ViewBinder in this
 * package can assign them.
 */
public class LoginActivity extends Activity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private String username;
    private String pwd;
    @Bind(R.id.kenburns_login)
    KenBurnsView mKenburnsLogin;
    @Bind(R.id.iv_login_logo)
    ImageView mIvLoginLogo;
    @Bind(R.id.et_login_name)
    EditText mEtLoginName;
    @Bind(R.id.et_login_pwd)
    EditText mEtLoginPwd;
    @Bind(R.id.btn_login)
    Button mBtnLogin;
    @Bind(R.id.tv_select_organization)
    TextView mTvSelectOrganization;
    @Bind(R.id.tv_forget_password)
    TextView mTvForgetPassword;
    @Bind(R.id.tv_register)
    TextView mTvRegister;
    /**
     * Holds the RongIM token; loginRongIM reads it from PrefUtils just before connecting.
     */
    private String mToken;
    /**
     * Set once in onCreate and read by getParams in both login requests. After onCreate it is
     * never null: a missing id becomes the empty string.
     */
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UIUtils.setBarTint(getWindow(),this);
        //noinspection ResourceType
        TelephonyManager mTelephonyManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once per activity creation, so every login request from this instance sends the
        // same value.
        mDeviceId = mTelephonyManager.getDeviceId();
        // Null without telephony; Volley cannot encode a null parameter, so it is sent empty.
        if (mDeviceId == null) {
            mDeviceId = "";
        }
        // Must come after setContentView, because ButterKnife.bind looks views up in the inflated
        // layout. mIvLoginLogo must also be bound before Picasso loads the logo into it, with the
        // launcher icon as placeholder and as error image.
        initView();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //统计应用启动
        mPushAgent.onAppStart();
    }
    /**
     * Runs every time the activity becomes visible, including on return from the forget-password
     * or register screens. Any text typed earlier is then replaced by the stored values, but only
     * for the fields whose stored value is non-empty.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics agent records when
        // this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 事件监听
     */
    private void initEvents() {
    }
    /**
     * 获取数据
     */
    private void initData() {
        // A stored empty or null name leaves both the field and the username member unchanged. The
        // password block below follows the same rule.
        if (!TextUtils.isEmpty(UserPref.getUsername())) {
            username = UserPref.getUsername();
            mEtLoginName.setText(UserPref.getUsername());
        }
        if (!TextUtils.isEmpty(UserPref.getPassword())) {
            pwd = UserPref.getPassword();
            mEtLoginPwd.setText(UserPref.getPassword());
        }
    }
    /**
     * 初始化View
     */
    private void initView() {
        ButterKnife.bind(this);
        //设置机构logo
        Picasso.with(this).load(OrganizationPref.getOrgLogo()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(mIvLoginLogo) ;
    }


    /**
     * Static, so any Context can call it. NEW_TASK together with CLEAR_TASK starts the login
     * screen as the only activity in a fresh task, dropping the screens behind it.
     */
    public static void reStart(Context context) {
        Intent i=new Intent();
        i.setClass(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //通过拍照页面或者主页面退出重启登录页面会把保存用户名的sp截取掉并重新替换，所以在这里移除保存密码的sp；
        UserPref.removeKey("userpassword");
        context.startActivity(i);
    }

    private void enterMainActivity() {
        Intent intent = new Intent();
    }

    /**
     * Receives clicks from the four listeners installed by the ViewBinder and dispatches on the
     * view id.
     */
    @OnClick({R.id.btn_login, R.id.tv_select_organization, R.id.tv_forget_password, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The network check comes first, so when offline the fields are not validated and
                // only the toast appears.
                if (NetworkUtils.isNetAvailable(this)){
                    if (checkEditText()){
                        // The dialog opened here is closed by both the response listener and the
                        // error listener of the request.
                        LoadDialog.show(LoginActivity.this);
                        loginToServer();
                    }
                }else {
                    Toast.makeText(this,R.string.network_is_not_available,Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_select_organization:
                // 切换机构
                SelectOrganizationActivity.reStart(this);
                // 结束当前页面，避免活动重叠
                finish();
                // Organization selection is restarted through its own static helper, and this
                // screen finishes so it does not stay underneath.
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this,ForgetPwdActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this,RegisterActivity.class));
                break;
        }
    }
    /**
     * Returns true only when both fields are non-empty. Name is checked before password, so with
     * both empty only the name field shakes. The text is not trimmed here: a name of "  " passes,
     * and getParams then sends it trimmed to "".
     */
    private boolean checkEditText() {
        boolean updataBoolean = false;
        //输入用户名为空时，提示
        if (TextUtils.isEmpty(mEtLoginName.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.edit_text_shake);
            mEtLoginName.startAnimation(shake);
            //输入密码为空时，提示
        } else if (TextUtils.isEmpty(mEtLoginPwd.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.edit_text_shake);
            mEtLoginPwd.startAnimation(shake);
        } else {
            updataBoolean = true;
        }
        return updataBoolean;
    }
    
    /**
     * Posts to the same login endpoint as loginToServer, but takes the credentials from UserPref
     * rather than the fields. On success it saves the same account fields except the password, and
     * opens MainActivity without connecting RongIM. It does not show LoadDialog itself, yet
     * dismisses it in both listeners.
     */
    private void autoLoginToServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetConstants.BASEPATH + NetConstants.LOGINPATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.dismiss(LoginActivity.this);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSON.parseObject(response);
                        } catch (JSONException e) {
                            // not JSON: shown below as a failed login
                        }
                        // Comparing through Integer.valueOf(...).equals also treats a missing
                        // errno as failure. Example: a body without errno gives getInteger null,
                        // equals returns false, and the else branch shows the server's tips.
                        if (jsonObject != null && Integer.valueOf(NetConstants.SUCCESS).equals(jsonObject.getInteger("errno"))) {
                            JSONObject dataJson = jsonObject.getJSONObject("jsondata");
                            //登录融云所需信息
                            PrefUtils.saveUserAccount(dataJson.getString("RYID"));
                            PrefUtils.saveUserToken(dataJson.getString("RYtoken"));
                            //保存别的信息
                            UserPref.saveAftoken(dataJson.getString("af_token"));
                            UserPref.saveUTYPECN(dataJson.getString("utypecn"));
                            UserPref.saveNickname(dataJson.getString("nickname"));
                            UserPref.saveUsername(dataJson.getString("username"));
                            UserPref.saveUid(dataJson.getString("uid"));
                            UserPref.saveIdentity(dataJson.getString("identity"));
                            UserPref.saveSex(dataJson.getString("sex"));
                            UserPref.saveAvatars(dataJson.getString("avatars"));
                            UserPref.saveDescription(dataJson.getString("decription"));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // A body that did not parse as JSON leaves jsonObject null, so the
                            // generic retry message is shown instead of server tips.
                            Toast.makeText(LoginActivity.this, jsonObject != null ? jsonObject.getString("tips") : "请求服务器异常，请重试", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadDialog.dismiss(LoginActivity.this);
                        Toast.makeText(LoginActivity.this, "请求服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Volley calls getParams while building the POST body, so these preferences are
                // read when the request is sent, not when it is created.
                map.put("user_name", UserPref.getUsername());
                map.put("user_password", UserPref.getPassword());
                map.put("device_id", mDeviceId);
                // The URL is rebuilt here only so it can be logged; the request keeps the one
                // passed to its constructor.
                String url = NetConstants.BASEPATH + NetConstants.LOGINPATH ;
                LogUtils.e(url);
                return map;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }
    /**
     * Sends the typed name and password, each trimmed, plus the device id. Handles the response
     * the same way as autoLoginToServer, but also stores the password and opens the RongIM
     * connection.
     */
    private void loginToServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetConstants.BASEPATH + NetConstants.LOGINPATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.dismiss(LoginActivity.this);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSON.parseObject(response);
                        } catch (JSONException e) {
                            // not JSON: shown below as a failed login
                        }
                        // Same success test as in autoLoginToServer: a missing errno or a body
                        // that is not JSON goes to the toast branch.
                        if (jsonObject != null && Integer.valueOf(NetConstants.SUCCESS).equals(jsonObject.getInteger("errno"))) {
                            JSONObject dataJson = jsonObject.getJSONObject("jsondata");
                            //登录融云所需信息
                            PrefUtils.saveUserAccount(dataJson.getString("RYID"));
                            PrefUtils.saveUserToken(dataJson.getString("RYtoken"));
                            //保存别的信息
                            UserPref.saveAftoken(dataJson.getString("af_token"));
                            UserPref.saveUTYPECN(dataJson.getString("utypecn"));
                            UserPref.saveNickname(dataJson.getString("nickname"));
                            UserPref.saveUsername(dataJson.getString("username"));
                            // The values read from jsondata include no password, so the trimmed
                            // field text is stored. That stored value is what initData fills in on
                            // the next visit.
                            UserPref.savePassword(mEtLoginPwd.getText().toString().trim());
                            UserPref.saveUid(dataJson.getString("uid"));
                            UserPref.saveIdentity(dataJson.getString("identity"));
                            UserPref.saveSex(dataJson.getString("sex"));
                            UserPref.saveAvatars(dataJson.getString("avatars"));
                            UserPref.saveDescription(dataJson.getString("decription"));
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Must run after the PrefUtils.saveUserToken call above, because
                            // loginRongIM reads the token back from PrefUtils. MainActivity is
                            // started first; finish then removes this screen.
                            loginRongIM();
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, jsonObject != null ? jsonObject.getString("tips") : "请求服务器异常，请重试", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadDialog.dismiss(LoginActivity.this);
                        Toast.makeText(LoginActivity.this, "请求服务器异常，请重试", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_name", mEtLoginName.getText().toString().trim());
                map.put("user_password", mEtLoginPwd.getText().toString().trim());
                map.put("device_id", mDeviceId);
                String url = NetConstants.BASEPATH + NetConstants.LOGINPATH ;
                LogUtils.e(url);
                return map;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * 连接到融云服务器
     */
    private void loginRongIM() {
        mToken = PrefUtils.getUserToken();
        // All three callbacks only log, so a bad token or connection error gives the user no
        // feedback here.
        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.d(TAG,"--*******onTokenIncorrect********");
            }

            @Override
            public void onSuccess(String userid) {
                LogUtils.d(TAG, "--****onSuccess*****" + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, "--*******onError*******" + errorCode);
            }
        });
    }



    /**
     * Fetches organization details with a GET request. On success updateUI stores them; on FAIL
     * the server tips are toasted. On TOKENOVERDUE, RequestToken.getToken runs and its callback
     * calls requestDetail again, so the request repeats once per token refresh. Network errors
     * reach an empty listener and show nothing.
     */
    private void requestDetail(){
        String urlget=NetConstants.BASEPATH + "?act=get_organization_details";
        StringRequest stringRequest=new StringRequest(Request.Method.GET, urlget, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject mainObject=JSON.parseObject(response);
                LogUtils.d(response);
                // errno is unboxed for each == comparison, so each branch re-reads the field from
                // the parsed object.
                if (mainObject.getInteger("errno")==NetConstants.SUCCESS){
                    JSONObject json=mainObject.getJSONObject("jsondata");
                    updateUI(json);
                }else if (mainObject.getInteger("errno")==NetConstants.TOKENOVERDUE){
                    RequestToken.getToken(LoginActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            requestDetail();
                        }
                    });
                }else if (mainObject.getInteger("errno")==NetConstants.FAIL){
                    Toast.makeText(LoginActivity.this,mainObject.getString("tips"),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Writes the organization's logo, name, number and info to OrganizationPref. It sets the
     * organization flag as the string "true", then reloads the header logo.
     */
    private void updateUI(JSONObject json) {
        OrganizationPref.saveOrgLogo(json.getString("org_logo"));
        OrganizationPref.saveOrgName(json.getString("org_name"));
        OrganizationPref.saveOrgNo(json.getString("org_no"));
        OrganizationPref.saveOrgInfo(json.getString("org_info"));
        PrefUtils.saveOrganization("true");
        // The logo is reloaded only when org_logo is non-empty. Otherwise the image that initView
        // loaded stays, even though an empty value was just saved.
        if(!TextUtils.isEmpty(json.getString("org_logo"))) {
            Picasso.with(this).load(json.getString("org_logo")).into(mIvLoginLogo);
        }
    }

}
