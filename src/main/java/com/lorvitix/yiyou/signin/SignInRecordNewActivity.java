/*
 * Shows one sign-in record, passed in through the intent, as a single marker on a Baidu map with a
 * card that shows its address, time and the user's avatar. onCreate initializes the map SDK before
 * inflating the layout, binds views and sets the zoom, then reads the record, fills the card and
 * places the marker. Tapping the card opens SignInDetail with the same record. The MapView takes
 * part in the activity's pause, resume and destroy steps.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class SignInRecordNewActivity extends Activity {

    /**
     * The tag comes from SignInRecord's class name, so onDestroy cancels requests under the same
     * tag that SignInRecord uses.
     */
    private static final String TAG = SignInRecord.class.getSimpleName();
    @Bind(R.id.tv_back) TextView mTvBack;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.iv_title_right) ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right) TextView mBtnTitleRight;
    @Bind(R.id.ll_title_right) LinearLayout mLlTitleRight;
    @Bind(R.id.bdmap_record) MapView mBdmapRecord;
    @Bind(R.id.tv_signin_new_record_address)TextView mTvAddress;
    @Bind(R.id.tv_signin_new_record_time)TextView mTvTime;
    @Bind(R.id.rl_signin_record_new_detail)RelativeLayout mRelativeLayout;
    @Bind(R.id.civ_avatar)CircleImageView mCivAvatar;
    private BaiduMap mBaiduMap;

    double latitude;
    double longitude;
    LatLng mlatLng;
    SignInInfo mSignInInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK has to be initialized before the layout with the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_signin_new_record);
        initView();
        // initData needs the fields bound and mBaiduMap set by initView, so the two must run in
        // this order.
        initData();
        initListener();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initListener() {

        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInRecordNewActivity.this,SignInDetail.class);
                // Passes the same object read in initData, which is null if the activity was
                // started without the extra.
                intent.putExtra("signin_detail",mSignInInfo);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        //获取数据
        mSignInInfo = (SignInInfo) getIntent().getSerializableExtra("signrecord");
        //数据处理
        if(mSignInInfo != null) {
                // location_x is read as latitude and location_y as longitude; parseDouble throws
                // on text that is not numeric.
                mlatLng = new LatLng(Double.parseDouble(mSignInInfo.getLocation_x()),
                Double.parseDouble(mSignInInfo.getLocation_y()));
                mTvAddress.setText(mSignInInfo.getLocation_text());
                // The card shows the date text, two spaces, then the hour-minute text.
                mTvTime.setText(mSignInInfo.getDate()+"  "+mSignInInfo.getDate_hm());
                // The avatar is loaded only when a URL is stored; otherwise the view keeps the
                // image set in the layout.
                if(!TextUtils.isEmpty(UserPref.getAvatars()))Picasso.with(SignInRecordNewActivity.this).load(UserPref.getAvatars()).into(mCivAvatar);
        }
        //展示数据
        initOverLay(mlatLng);

    }

    private void getRecordFromServer() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetConstants.BASEPATH + NetConstants.SIGNLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //post的参数
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        StudyChatApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void initView() {
        ButterKnife.bind(this);
        mBaiduMap = mBdmapRecord.getMap();
        // The zoom set here stays in effect, since initOverLay later changes only the map center.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        // The title bar is left empty on this screen.
        mTvTitle.setText("");
    }


    @Override
    protected void onPause() {
        // The MapView pauses before the activity, and in onResume it resumes before the activity.
        mBdmapRecord.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        mBdmapRecord.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Uses mBaiduMap while its MapView is still alive, before the MapView is destroyed below.
        mBaiduMap.setMyLocationEnabled(false);
        if (mBdmapRecord != null) {
            mBdmapRecord.onDestroy();
            mBdmapRecord = null;
        }
        super.onDestroy();
        // Cancels queued requests filed under the shared tag.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }


    @OnClick(R.id.tv_back)
    public void onClick() {
        finish();
    }

    /**
     * 初始化覆盖物
     * latLng：要覆盖的点坐标
     */
    public void initOverLay(LatLng latLng) {
        // 添加马克点Marker覆盖物
        //加载要覆盖的图片
        BitmapDescriptor bd1 = BitmapDescriptorFactory
                .fromResource(R.drawable.baidumap_point_ony);

            //new定义覆盖物
            OverlayOptions option = new MarkerOptions().position(latLng).icon(bd1);
            //添加覆盖物
            mBaiduMap.addOverlay(option);
            // Centers the map on the record's point at the zoom level set in initView.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.setMapStatus(u);

    }
}
