/*
 * Changes the signed-in user's password by checking three input fields locally and then posting
 * them to the organization's API. ButterKnife fills the fields through the generated binder, and
 * onClick sends the change button through isCorrectPassword and then changePassword. The new
 * password is stored in UserPref on success, and an expired token triggers a refresh and a retry
 * of the same request.
 */
package com.lorvitix.yiyou.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends Activity {

    private static final String TAG = ChangePwdActivity.class.getSimpleName();

    /**
     * These fields are package-private so the generated binder can assign them directly.
     */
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
    @Bind(R.id.tv_change_text)
    TextView mTvChangeText;
    @Bind(R.id.tv_change_account)
    TextView mTvChangeAccount;
    @Bind(R.id.et_original_password)
    EditText mEtOriginalPassword;
    @Bind(R.id.et_new_password)
    EditText mEtNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    @Bind(R.id.btn_change_pwd)
    Button mBtnChangePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        // Binding must come before initData, which writes to the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued requests carrying this activity's tag once the screen is no longer
        // visible.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    private void initData() {
        mTvTitle.setText("修改密码");
        // Shows the stored username as the account whose password is being changed.
        mTvChangeAccount.setText(UserPref.getUsername());
        // Each password field accepts at most 16 characters.
        mEtOriginalPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mEtNewPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mEtConfirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    }

    private void initView() {
        ButterKnife.bind(this);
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

    @OnClick({R.id.btn_change_pwd, R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_change_pwd:
                // The network check comes before validation, so with no network no validation
                // message is shown.
                if(!NetworkUtils.isNetAvailable(UIUtils.getContext())){
                    Toast.makeText(ChangePwdActivity.this,R.string.network_is_not_available,Toast.LENGTH_LONG).show();
                    return;
                }
                if(isCorrectPassword()){
                    changePassword();
                }
                break;
        }
    }

    private void changePassword() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetConstants.BASEPATH + NetConstants.USERPWD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // On success the trimmed new password replaces the stored one, which is
                        // what the stored-credentials login in SelectOrganizationActivity sends.
                        if (jsonObject.getInteger("errno") == NetConstants.SUCCESS) {
                            UserPref.savePassword(mEtNewPassword.getText().toString().trim());
                            finish();
                        }  else if (jsonObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            // Token expired: refresh it, then retry the request
                            RequestToken.getToken(ChangePwdActivity.this, new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    // The retry builds a new request, so af_token is read from
                                    // UserPref again when its parameters are built.
                                    changePassword();
                                }
                            });
                        } else if (jsonObject.getInteger("errno") == NetConstants.FAIL){
                            Toast.makeText(ChangePwdActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChangePwdActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All three passwords are trimmed before sending, while the matching check in
                // isCorrectPassword compares the untrimmed text.
                Map<String, String> params = new HashMap<String, String>();
                params.put("password_old", mEtOriginalPassword.getText().toString().trim());
                params.put("password_new", mEtNewPassword.getText().toString().trim());
                params.put("password_confirm", mEtConfirmPassword.getText().toString().trim());
                params.put("af_token", UserPref.getAftoken());
                return params;
            }
        };
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Returns true only when all three fields are filled, the new and confirm values match, and
     * the trimmed length reaches 6. An empty field fails silently, and the other two failures show
     * a toast.
     */
    private boolean isCorrectPassword() {
        boolean isCorrect = false;
        if (TextUtils.isEmpty(mEtOriginalPassword.getText().toString()) ||
                TextUtils.isEmpty(mEtNewPassword.getText().toString()) ||
                TextUtils.isEmpty(mEtConfirmPassword.getText().toString())) {
        } else {
            if(!mEtNewPassword.getText().toString().equals(mEtConfirmPassword.getText().toString())){
                Toast.makeText(ChangePwdActivity.this,"密码不一致",Toast.LENGTH_SHORT).show();
            } else if(((mEtNewPassword.getText().toString().trim()).length()) < 6&&((mEtConfirmPassword.getText().toString().trim()).length()) < 6) {
                Toast.makeText(ChangePwdActivity.this,R.string.password_length_6,Toast.LENGTH_SHORT).show();
            }else {
                isCorrect = true;
            }
        }
        return isCorrect;
    }
}
