/*
 * Runs the sign-in home screen: a Baidu LocationClient reports the current address into mPoiInfo
 * and the address label, and a POST request fills mSignInInfos, the list the record adapter shows.
 * The sign-in button passes mPoiInfo to SignInPublishedActivity, while the record button and list
 * taps pass the whole list or one entry to the record screens. Each onResume reloads the records
 * and registers the shake listener; onPause unregisters it, onStop cancels requests tagged TAG and
 * onDestroy stops locating.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.signin.adapter.SignInRecordAdapter;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.UserPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到首页：定位当前位置，列出我的签到记录（最新的在上面）。
 */
public class SignInMainActivity extends Activity implements BDLocationListener {

    private static final String TAG = SignInMainActivity.class.getSimpleName();

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvAddress;
    private Button mBtnSignIn;
    private Button mBtnRecord;
    private ListView mLvRecord;

    private LocationClient mLocClient; //定位
    private PoiInfo mPoiInfo;  //当前位置，定位成功前为 null
    private ArrayList<SignInInfo> mSignInInfos = new ArrayList<SignInInfo>();
    private SignInRecordAdapter mAdapter;

    private SensorManager mSensorManager;
    /**
     * Registered on the accelerometer only between onResume and onPause.
     */
    private ShakeListenerUtils mShakeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_main);
        // Views come first, since the listeners and the location callback both use them.
        initView();
        initListener();
        initLocation();
    }

    private void initView() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAddress = (TextView) findViewById(R.id.tv_signin_main_location);
        mBtnSignIn = (Button) findViewById(R.id.btn_signin_main_sign);
        mBtnRecord = (Button) findViewById(R.id.btn_signin_main_record);
        mLvRecord = (ListView) findViewById(R.id.lv_signin_main_record);
        mTvTitle.setText("签到");
        // getRecordFromServer clears and refills this same list object and then calls
        // notifyDataSetChanged on this adapter.
        mAdapter = new SignInRecordAdapter(mSignInInfos);
        mLvRecord.setAdapter(mAdapter);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mShakeListener = new ShakeListenerUtils(this);
    }

    private void initListener() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 没有定位时 SignInPublishedActivity 提示"定位失败"并关闭
        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInMainActivity.this, SignInPublishedActivity.class);
                // mPoiInfo is null until the first location with an address arrives, so this extra
                // may be null.
                intent.putExtra("address", mPoiInfo);
                startActivity(intent);
            }
        });
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInMainActivity.this, SignInRecord.class);
                // Sends the whole current list, which is empty until the first successful load.
                intent.putExtra("signrecord", mSignInInfos);
                startActivity(intent);
            }
        });
        mLvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SignInMainActivity.this, SignInRecordNewActivity.class);
                intent.putExtra("signrecord", mAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void initLocation() {
        mLocClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu's own latitude/longitude coordinate system, which is what the
        // LatLng in onReceiveLocation is filled with.
        option.setCoorType("bd09ll");
        // Asks for a new fix every 5000 ms, so a result without an address is retried about every
        // 5 seconds until stop() is called.
        option.setScanSpan(5000);
        // Without this, results would carry no address text and onReceiveLocation would ignore
        // them.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);
        mLocClient.start();
    }

    /**
     * 定位结果。没有地址时继续定位。
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null || TextUtils.isEmpty(bdLocation.getAddrStr())) {
            return;
        }
        mPoiInfo = new PoiInfo();
        // Name and address hold the same text, so readers of either field see the full address.
        mPoiInfo.name = bdLocation.getAddrStr();
        mPoiInfo.address = bdLocation.getAddrStr();
        // Coordinates are in bd09ll, as requested in initLocation.
        mPoiInfo.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        mTvAddress.setText(mPoiInfo.address);
        // Stops after the first usable address, so mPoiInfo and the label keep that first fix.
        mLocClient.stop();//结束定位
    }

    /**
     * 获取签到记录，服务器按时间先后返回。
     */
    private void getRecordFromServer() {
        // Posts af_token to BASEPATH + SIGNLIST and handles the JSON reply on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetConstants.BASEPATH + NetConstants.SIGNLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mainObject = JSON.parseObject(response);
                        LogUtils.d(TAG, response);
                        // errno picks the branch: success rebuilds the list, token expiry gets a
                        // token and retries, failure shows the server's tips text; any other code
                        // is ignored.
                        if (mainObject.getInteger("errno") == NetConstants.SUCCESS) {
                            JSONArray jsonArray = mainObject.getJSONArray("jsondata");
                            // Cleared only here, on success, so a failed or expired-token reply
                            // leaves the previous records on screen.
                            mSignInInfos.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                SignInInfo info = new SignInInfo(data.getString("location_x"), data.getString("location_y"),
                                        data.getString("location_text"), data.getString("notes"),
                                        data.getString("date"), data.getString("date_hm"));
                                // Each record's pic array becomes SignInPic entries holding the id
                                // and file URL, in server order.
                                JSONArray pics = data.getJSONArray("pic");
                                for (int j = 0; j < pics.size(); j++) {
                                    JSONObject pic = pics.getJSONObject(j);
                                    info.mSignInPics.add(new SignInPic(pic.getString("id"), pic.getString("filereal_url")));
                                }
                                mSignInInfos.add(info);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (mainObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                            // On expiry RequestToken.getToken is asked for a token, and its
                            // callback reruns this request, which reads af_token from UserPref
                            // again when building params.
                            RequestToken.getToken(SignInMainActivity.this, new RequestToken.RequestDataAgain() {
                                @Override
                                public void requestDataAgain() {
                                    getRecordFromServer();
                                }
                            });
                        } else if (mainObject.getInteger("errno") == NetConstants.FAIL) {
                            Toast.makeText(SignInMainActivity.this, mainObject.getString("tips"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast; the list is left as it was.
                Toast.makeText(SignInMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("af_token", UserPref.getAftoken());
                return params;
            }
        };
        // Tagged with TAG so onStop can cancel it.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 签到后回到这里时重新加载列表
        getRecordFromServer();
        // Registered here and removed in onPause, so shakes are only sensed while the screen is in
        // front.
        mSensorManager.registerListener(mShakeListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mShakeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request still tagged TAG, so no response callback reaches this activity
        // after it stops; onResume reloads anyway.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    @Override
    protected void onDestroy() {
        // Stops locating in case no address has arrived yet, since onReceiveLocation only stops
        // the client after a usable address.
        mLocClient.stop();
        super.onDestroy();
    }
}
