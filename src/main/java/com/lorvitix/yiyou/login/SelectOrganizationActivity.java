/*
 * Lets the user pick an organization by code, stores its details, and then routes on to the main
 * screen, the login screen, or an automatic login. On launch, onCreate either skips ahead using
 * stored preferences or shows the input form. A click runs isCorrectCheck and then
 * addOrganization. addOrganization saves the organization and points NetConstants at its host.
 * enterLoginActivity then either sends stored credentials through autoLoginToServer or falls back
 * to LoginActivity. A successful auto-login fills PrefUtils and UserPref and then starts the chat
 * connection in loginRongIM, which reads the token just saved. reStart is the way back in: it
 * wipes the stored organization and user data and reopens this screen with the old organization
 * number prefilled.
 */
package com.lorvitix.yiyou.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.main.MainActivity;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.OrganizationPref;
import com.lorvitix.yiyou.utils.PrefUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.LoadDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class SelectOrganizationActivity extends Activity{

    private static final String TAG = SelectOrganizationActivity.class.getSimpleName();
    private EditText mEtOrganization;
    private Button mBtnOrganization;
    /**
     * Set by enterLoginActivity just before autoLoginToServer, and read later when Volley builds
     * that request's parameters.
     */
    private String mDeviceId;
    /**
     * Holds the chat token read from PrefUtils when loginRongIM runs.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_organization);
        UIUtils.setBarTint(getWindow(),SelectOrganizationActivity.this);
        // Once an organization is stored, the input form is never shown. Stored username and
        // password both non-empty go straight to MainActivity without a server call, and anything
        // else goes to LoginActivity.
        if (null != PrefUtils.getOrganization()){
            if (!TextUtils.isEmpty(UserPref.getUsername())&&!TextUtils.isEmpty(UserPref.getPassword())){
                enterLoginActivityMain();
            }else {
                startActivity(new Intent(this,LoginActivity.class));
                finish();
            }
        }else {
            initView();
        }
        // Runs on every path, including the ones that have already called finish().
        PushAgent.getInstance(this).onAppStart();
    }

    private void enterLoginActivityMain() {
        startActivity(new Intent(SelectOrganizationActivity.this,MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The two flags make this activity the root of a fresh task, so no earlier screen stays on the
     * back stack. The extra is filled before the organization keys are removed, because getOrgNo
     * must still see the old number, which initView then places in the input field.
     */
    public static void reStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,SelectOrganizationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fororg", OrganizationPref.getOrgNo());
        OrganizationPref.removeKey("org_host");
        OrganizationPref.removeKey("org_logo");
        OrganizationPref.removeKey("org_name");
        OrganizationPref.removeKey("org_no");
        OrganizationPref.removeKey("org_info");
        PrefUtils.removeKey("orgnization");
        // Clears every stored user value, so onCreate cannot take its stored-credentials shortcut
        // and enterLoginActivity will fall back to LoginActivity.
        UserPref.removeAll();
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void enterLoginActivityNew(){
        loadLogin();
    }

    /**
     * Called only after addOrganization has set NetConstants.BASEPATH, which the auto-login URL
     * depends on.
     */
    private void enterLoginActivity() {
        if (!TextUtils.isEmpty(UserPref.getUsername())&&!TextUtils.isEmpty(UserPref.getPassword())){
            // Without a network, the user goes to LoginActivity rather than to an auto-login that
            // could only fail. The finish() after loadLogin repeats one that loadLogin already
            // made.
            if (!NetworkUtils.isNetAvailable(this)){
                Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_LONG).show();
                loadLogin();
                finish();
                return;
            }
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mDeviceId = mTelephonyManager.getDeviceId();
            // Null without telephony; Volley cannot encode a null parameter, so it is sent empty.
            if (mDeviceId == null) {
                mDeviceId = "";
            }
            autoLoginToServer();
        }else {
            loadLogin();
        }
    }

    /**
     * Every path that falls back to manual login goes through here, and each one also closes this
     * screen.
     */
    public void loadLogin(){
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void initView(){
        mEtOrganization = (EditText) findViewById(R.id.et_input_organization);
        // The extra is only set by reStart, so on a first launch the field starts empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("fororg"))){
            mEtOrganization.setText(getIntent().getStringExtra("fororg"));
        }
        mBtnOrganization = (Button) findViewById(R.id.btn_add_organization);
        mBtnOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCorrectCheck()){
                    // The dialog shown here is dismissed in both the success and the error
                    // listener of addOrganization.
                    LoadDialog.show(SelectOrganizationActivity.this);
                    addOrganization();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The parameters are built by Volley when the request is sent, so they hold the field's text
     * at that moment. The request is tagged with TAG for cancellation.
     */
    private void addOrganization() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.orgdirectory.example/api/app.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.dismiss(SelectOrganizationActivity.this);
                        try {
                            JSONObject jsonObject  = JSON.parseObject(response);
                            // Any errno other than SUCCESS or FAIL leaves the user on this screen
                            // with no message.
                            if (jsonObject.getInteger("errno") == NetConstants.SUCCESS){
                                OrganizationPref.saveOrgHost(jsonObject.getJSONObject("jsondata").getString("org_host"));
                                OrganizationPref.saveOrgLogo(jsonObject.getJSONObject("jsondata").getString("org_logo"));
                                OrganizationPref.saveOrgName(jsonObject.getJSONObject("jsondata").getString("org_name"));
                                OrganizationPref.saveOrgNo(jsonObject.getJSONObject("jsondata").getString("org_no"));
                                OrganizationPref.saveOrgInfo(jsonObject.getJSONObject("jsondata").getString("org_info"));
                                PrefUtils.saveOrganization("true");
                                LogUtils.d(TAG, response);
                                // BASEPATH becomes the organization host plus a fixed suffix. For
                                // example, org_host "abc" gives "abc/api/app_ry.php". This must
                                // happen before enterLoginActivity, whose login URL is built from
                                // BASEPATH.
                                NetConstants.BASEURL = OrganizationPref.getOrgHost();
                                NetConstants.BASEPATH = NetConstants.BASEURL + "/api/app_ry.php";
                                enterLoginActivity();
                                finish();
                            }else if (jsonObject.getInteger("errno") == NetConstants.FAIL){
                                Toast.makeText(SelectOrganizationActivity.this,jsonObject.getString("tips"),Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Toast.makeText(SelectOrganizationActivity.this,"网络错误，程序退出",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadDialog.dismiss(SelectOrganizationActivity.this);
                Toast.makeText(SelectOrganizationActivity.this, "请求服务器异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keys", mEtOrganization.getText().toString());
                params.put("act", "get_organization_info");
                String url = "http://api.orgdirectory.example/api/app.php";
                LogUtils.e(url);
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Returns true only when the field is non-empty and a network is available. An empty field
     * makes it shake, and no network shows a toast, both returning false.
     */
    private boolean isCorrectCheck() {
        boolean correct = false;
        if(TextUtils.isEmpty(mEtOrganization.getText().toString())){
            Animation shake = AnimationUtils.loadAnimation(SelectOrganizationActivity.this, R.anim.edit_text_shake);
            mEtOrganization.startAnimation(shake);
        }else {
            if(!NetworkUtils.isNetAvailable(SelectOrganizationActivity.this)){
                Toast.makeText(SelectOrganizationActivity.this,R.string.network_is_not_available,Toast.LENGTH_SHORT).show();
            }else {
                correct = true;
            }
        }
        return correct;
    }

    /**
     * Posts the stored username, the stored password and the device ID. Success opens
     * MainActivity, and any failure opens LoginActivity.
     */
    private void autoLoginToServer() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.LOGINPATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.dismiss(SelectOrganizationActivity.this);
                        JSONObject jsonObject = null;
                        try {
                            // A body that is not JSON leaves jsonObject null, which the check
                            // below treats as a failed login.
                            jsonObject = JSON.parseObject(response);
                        } catch (JSONException e) {
                            // not JSON: handled below as a failed login
                        }
                        // Comparing through Integer.equals means a missing errno counts as failure
                        // instead of throwing on unboxing.
                        if (jsonObject != null && Integer.valueOf(NetConstants.SUCCESS).equals(jsonObject.getInteger("errno"))){
                                JSONObject dataJson = jsonObject.getJSONObject("jsondata");
                                PrefUtils.saveUserAccount(dataJson.getString("RYID"));
                                // loginRongIM reads this token back from PrefUtils, so it must be
                                // saved before that call.
                                PrefUtils.saveUserToken(dataJson.getString("RYtoken"));
                                UserPref.saveAftoken(dataJson.getString("af_token"));
                                UserPref.saveUTYPECN(dataJson.getString("utypecn"));
                                UserPref.saveNickname(dataJson.getString("nickname"));
                                UserPref.saveUsername(dataJson.getString("username"));
                                UserPref.saveUid(dataJson.getString("uid"));
                                UserPref.saveIdentity(dataJson.getString("identity"));
                                UserPref.saveSex(dataJson.getString("sex"));
                                UserPref.saveAvatars(dataJson.getString("avatars"));
                                UserPref.saveDescription(dataJson.getString("decription"));
                                //跳转方法体
                                startActivity(new Intent(SelectOrganizationActivity.this,MainActivity.class));
                                loginRongIM();
                                finish();
                        }else {
                            // The server's tips text is shown when the body parsed, and a generic
                            // message otherwise.
                            Toast.makeText(SelectOrganizationActivity.this, jsonObject != null ? jsonObject.getString("tips") : "请求服务器异常，请重试", Toast.LENGTH_LONG).show();
                            loadLogin();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectOrganizationActivity.this, "请求服务器异常，请重试", Toast.LENGTH_LONG).show();
                loadLogin();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", UserPref.getUsername());
                params.put("user_password", UserPref.getPassword());
                params.put("device_id", mDeviceId);
                String url = NetConstants.BASEPATH + NetConstants.LOGINPATH;
                LogUtils.e(url);
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * The result is only logged. A wrong token or a connect error does not retry or change the
     * screen.
     */
    private void loginRongIM() {
        mToken = PrefUtils.getUserToken();
        RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.d(TAG,"--*******onTokenIncorrect********  ");
            }
            @Override
            public void onSuccess(String userid) {

                LogUtils.d(TAG,"--****onSuccess*****" + userid);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                LogUtils.d(TAG,"--*******onError*******" + errorCode);
            }
        });
    }
}
