/*
 * Screen for resetting a password with a phone number, a new password and an SMS code. onClick
 * checks the inputs with isCorrectReset, then either asks the server to send a code or submits the
 * reset. Both go as form POSTs to the same base path. The code request copies the Set-Cookie
 * name=value into the static cookies field, and the reset request sends it back as a cookie
 * header, so a code should be requested first. Both requests show a loading dialog that their
 * listeners dismiss. Both are tagged with TAG, so onDestroy can cancel them.
 */
package com.lorvitix.yiyou.login;

import android.app.Activity;
import android.content.Context;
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
import com.lorvitix.yiyou.utils.NetworkUtils;
import com.lorvitix.yiyou.utils.TimeButtonUtil;
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.view.LoadDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends Activity {
	
	/**
	 * Serves as the request-queue tag for both requests and for their cancellation in onDestroy.
	 */
	private static final String TAG = ForgetPwdActivity.class.getSimpleName();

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
	@Bind(R.id.et_forget_account)
	EditText mEtForgetAccount;
	@Bind(R.id.et_forget_resetpwd)
	EditText mEtForgetResetpwd;
	@Bind(R.id.et_forget_verifycode)
	EditText mEtForgetVerifycode;
	@Bind(R.id.btn_forget_verifycode)
	Button mBtnForgetVerifycode;
	@Bind(R.id.btn_forget_submit)
	Button mBtnForgetSubmit;
    /**
     * Set in initData and read by isCorrectReset, so it is ready before any click can arrive.
     */
    Pattern mPattern;

	private String mDeviceId; // 设备号
	/**
	 * Written in parseNetworkResponse, which Volley runs off the main thread, and read in
	 * getHeaders of a later request. It is static, so a value stored by one instance of this
	 * screen stays for the next one until it is overwritten.
	 */
	public static volatile String cookies; // cookies值

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		// Must come before initData and the title text below, because both use the bound fields.
		ButterKnife.bind(this);
		initView();
		initData();
		UIUtils.setBarTint(getWindow(), this);
		mTvTitle.setText("重置密码");
		PushAgent.getInstance(this).onAppStart();
	}

	private void initData() {
		// The cap of 11 equals the length the phone pattern needs, and the new password is capped
		// at 16 characters.
		mEtForgetAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		mEtForgetResetpwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // A number must be a 1, then one character from the class, then nine digits, 11 characters
        // in all: 13812345678 matches, while 12812345678 and 1381234567 do not.
        mPattern = Pattern.compile("^1[3|4|5|7|8]\\d{9}$");
		TelephonyManager mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		mDeviceId = mTelephonyManager.getDeviceId();
		// Null without telephony; Volley cannot encode a null parameter, so it is sent empty.
		if (mDeviceId == null) {
			mDeviceId = "";
		}
	}
	private void initView() {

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued or in-flight requests tagged with TAG, so their callbacks are not delivered
		// once the screen is gone. A screen that is only stopped still gets its answers.
		StudyChatApplication.getInstance().cancelRequest(TAG);
	}

    @OnClick({R.id.tv_back, R.id.btn_forget_verifycode, R.id.btn_forget_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_forget_verifycode:
                // Sending a code needs only the network, the account and the password checks to
                // pass; the code field itself is checked only on submit.
                if (isCorrectReset()){
                    forgetGetVericationCode();
                }
                break;
            case R.id.btn_forget_submit:
                if (isCorrectReset()){
                    if (TextUtils.isEmpty(mEtForgetVerifycode.getText().toString())) {
                        // An empty code shakes the field and sends nothing, and the loading dialog
                        // is not shown.
                        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edit_text_shake);
                        mEtForgetVerifycode.startAnimation(shake);
                    } else {
                        ResetSubmit();
                    }
                }
                break;
        }
    }

    /**
     * 验证账号和密码是否为空
     */
    private boolean isCorrectReset() {
        // Checks run in order and only the first failure is reported. For example, with both
        // fields empty only the account field shakes. An account of three spaces is not empty, so
        // it passes the empty check and then fails the trimmed pattern match with a toast.
        boolean flag = false;
        if (!(NetworkUtils.isNetAvailable(this))) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtForgetAccount.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.edit_text_shake);
            mEtForgetAccount.startAnimation(shake);
        } else if (TextUtils.isEmpty(mEtForgetResetpwd.getText().toString())) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.edit_text_shake);
            mEtForgetResetpwd.startAnimation(shake);
        } else if (!mPattern.matcher(mEtForgetAccount.getText().toString().trim()).find()) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.edit_text_shake);
            mEtForgetAccount.startAnimation(shake);
        }  else {
            flag = true;
        }
        return flag;
    }

	/**
	 * 找回密码里面的获取验证码
	 */
	private void forgetGetVericationCode() {

		/* 弹出加载数据圈 */
		LoadDialog.show(this);
		StringRequest request = new StringRequest(Request.Method.POST, NetConstants.BASEPATH,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject = JSON.parseObject(response);
						// On SUCCESS the dialog closes, the verify-code button starts its
						// countdown and the server's tips text is shown. On FAIL only the dialog
						// and the tips are handled.
						if (jsonObject.getInteger("errno") == NetConstants.SUCCESS) {

							/* 停止加载数据圈 */
							LoadDialog.dismiss(ForgetPwdActivity.this);
							/* 倒计时方法 */
							TimeButtonUtil.getInstance().showTime(ForgetPwdActivity.this, mBtnForgetVerifycode);
							Toast.makeText(ForgetPwdActivity.this, jsonObject.getString("tips"), Toast.LENGTH_LONG)
									.show();
						} else if (jsonObject.getInteger("errno") == NetConstants.FAIL) {
							LoadDialog.dismiss(ForgetPwdActivity.this);
							Toast.makeText(ForgetPwdActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadDialog.dismiss(ForgetPwdActivity.this);
						Toast.makeText(ForgetPwdActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<>();
				// getParams runs when Volley builds the request body, so the field text is read
				// then, not when the request is created.
				map.put("mobile", mEtForgetAccount.getText().toString());
				map.put("sms_type", "");
				map.put("act", "reg_send_sms");
				return map;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Volley calls this before the listener, so cookies is stored before onResponse
				// shows the result.
				Response<String> responses = super.parseNetworkResponse(response);
				String value = response.headers.get("Set-Cookie");
				// 只保留 name=value 部分，供重置密码请求使用
				if (value != null) {
					// Example: a header value sid=abc; path=/ is cut at the first semicolon and
					// stored as sid=abc.
					int end = value.indexOf(";");
					// A value without a semicolon is kept whole.
					cookies = end >= 0 ? value.substring(0, end) : value;
				}
				return responses;
			}

		};
		StudyChatApplication.getInstance().addToRequestQueue(request, TAG);
	}


    /**
	 * 重置密码提交
	 */
	private void ResetSubmit(){

		/* 弹出加载数据圈 */
		LoadDialog.show(this);
		StringRequest request = new StringRequest(Request.Method.POST, NetConstants.BASEPATH, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = JSON.parseObject(response);
				// On success the screen closes with finish after the toast; on FAIL it stays open
				// so the user can correct the input.
				if (jsonObject.getInteger("errno") == NetConstants.SUCCESS){
					Toast.makeText(ForgetPwdActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
					LoadDialog.dismiss(ForgetPwdActivity.this);
					finish();
				}else if (jsonObject.getInteger("errno") == NetConstants.FAIL){
					LoadDialog.dismiss(ForgetPwdActivity.this);
					Toast.makeText(ForgetPwdActivity.this, jsonObject.getString("tips"), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadDialog.dismiss(ForgetPwdActivity.this);
				Toast.makeText(ForgetPwdActivity.this, "请求服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mEtForgetAccount.getText().toString());
				map.put("mobile_vcode", mEtForgetVerifycode.getText().toString());
				map.put("password", mEtForgetResetpwd.getText().toString());
				map.put("device_id", mDeviceId);
				map.put("act", "mobile_edit_password");
				return map;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				// With cookies holding sid=abc, the request carries the header cookie: sid=abc.
				// With no earlier code response carrying Set-Cookie, the default headers are used
				// and the server gets no session cookie.
				if (cookies != null && cookies.length() > 0) {
					headers = new HashMap<String, String>();
					headers.put("cookie", cookies);
				} else {
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		// The TAG lets onDestroy drop this request if the screen is destroyed before the answer
		// arrives.
		StudyChatApplication.getInstance().addToRequestQueue(request, TAG);
	}
}
