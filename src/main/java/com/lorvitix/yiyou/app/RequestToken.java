/*
 * Fetches a fresh af_token by posting the stored username, password and device ID to BASEPATH,
 * with act=getaftoken, through the application's Volley queue. On errno 0 it saves the token in
 * UserPref and then runs the caller's RequestDataAgain callback, so the caller can repeat the
 * request that failed. Any other errno shows the server's tips text and restarts login. The call
 * returns at once, and results arrive through Volley's listeners.
 */
package com.lorvitix.yiyou.app;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.login.LoginActivity;
import com.lorvitix.yiyou.utils.UserPref;

import java.util.HashMap;
import java.util.Map;

public class RequestToken {

    public static final String TAG = RequestToken.class.getSimpleName();

    /**
     * Run only after a new token has been saved; callers put the request they want to repeat
     * inside it.
     */
    public static interface RequestDataAgain{
        void requestDataAgain();
    }

    /**
     * A null context returns without sending a request or running the callback.
     */
    public static void getToken(final Context context, final RequestDataAgain request) {
        if (context == null) {
            return;
        }
        final TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here and captured by getParams below, so this same ID is sent as device_id.
        final String mDeviceId = mTelephonyManager.getDeviceId();
        // If the username, password or device ID is empty, the user is sent to login instead and
        // the callback never runs.
        if (TextUtils.isEmpty(UserPref.getUsername()) || TextUtils.isEmpty(UserPref.getPassword()) || TextUtils.isEmpty(mDeviceId)) {
            LoginActivity.reStart(context);
            return;
        }

        StringRequest req = new StringRequest(Request.Method.POST, NetConstants.BASEPATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONObject json = JSON.parseObject(response);
                        if (json.getInteger("errno") == NetConstants.SUCCESS) {
                            UserPref.saveAftoken(json.getJSONObject("jsondata").getString("af_token"));
                            // The token is saved before the callback runs, so a repeated request
                            // that reads UserPref.getAftoken sends the new value.
                            request.requestDataAgain();
                        } else {
                            Toast.makeText(context, json.getString("tips"), Toast.LENGTH_SHORT).show();
                            LoginActivity.reStart(context);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast; neither the callback nor the login
                        // restart runs, so the caller's retry stops here.
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_name", UserPref.getUsername());
                map.put("user_password", UserPref.getPassword());
                map.put("device_id", mDeviceId);
                // The action goes in the POST body, unlike the act queries in NetConstants that
                // callers append to BASEPATH.
                map.put("act", "getaftoken");
                return map;
            }
        };
        // Tagged with this class's name in the shared request queue.
        StudyChatApplication.getInstance().addToRequestQueue(req, TAG);
    }
}
