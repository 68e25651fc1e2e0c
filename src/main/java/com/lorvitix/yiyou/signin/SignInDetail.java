/*
 * Shows one sign-in record passed in the intent as a serialized SignInInfo under "signin_detail".
 * The screen holds a Baidu map marked and centred at its location, the time, address and notes,
 * its pictures in a grid, and the avatar stored in UserPref. onCreate runs in a fixed order: SDK
 * setup, layout, view binding and zoom, then filling the data, then attaching the grid adapter and
 * its click listener. The activity's pause, resume and destroy are forwarded to the MapView, and
 * tapping a picture opens its path in PhotoActivity.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.lorvitix.yiyou.signin.adapter.WorkLogImageGridAdapter;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.lorvitix.yiyou.view.CircleImageView;
import com.lorvitix.yiyou.worklog.PhotoActivity;
import com.lorvitix.yiyou.worklog.WorklogSubmitGridView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class SignInDetail extends Activity {

    private BaiduMap mBaiduMap;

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
    @Bind(R.id.bdmap_detail)
    MapView mBdmapDetail;
    @Bind(R.id.civ_avatar)
    CircleImageView mIvDetailAvatar;
    @Bind(R.id.tv_detail_time)
    TextView mTvDetailTime;
    @Bind(R.id.tv_detail_address)
    TextView mTvDetailAddress;
    @Bind(R.id.gv_signin_detail_submit_image)
    WorklogSubmitGridView mGvDetailImg;
    @Bind(R.id.tv_detail_content)
    TextView mTvDetailContent;
    private SignInInfo mSignInInfo;
    private WorkLogImageGridAdapter mImageGridAdapter;
    private List<SignInPic> mSignInPics = new ArrayList<SignInPic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before the layout containing the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_signin_detail);
        initView();
        initData();
        initListener();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initView() {
        // Fills every @Bind field; any access to them has to come after this.
        ButterKnife.bind(this);
        mTvTitle.setText("签到详情");
        mBaiduMap = mBdmapDetail.getMap();
        // Sets zoom level 16 first; initOverLay later moves the centre without changing this zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
    }

    private void initData() {
        mImageGridAdapter = new WorkLogImageGridAdapter(this, mSignInPics);
        // The extra must be present and non-null, since every following line dereferences it.
        mSignInInfo = (SignInInfo) getIntent().getSerializableExtra("signin_detail");
        // location_x is used as the latitude and location_y as the longitude; parseDouble throws
        // if either is null or not numeric.
        initOverLay(Double.parseDouble(mSignInInfo.getLocation_x()), Double.parseDouble(mSignInInfo.getLocation_y()));
        mTvDetailTime.setText(mSignInInfo.getDate() + "  " + mSignInInfo.getDate_hm());
        mTvDetailAddress.setText(mSignInInfo.getLocation_text());
        mTvDetailContent.setText(mSignInInfo.getNotes());
        // The adapter was built around the empty starting list, so its list reference is swapped
        // for the record's list and then refreshed; that list must not be null.
        mSignInPics = mSignInInfo.mSignInPics;
        mImageGridAdapter.mSignInPics = mSignInPics;
        if (mSignInPics.size()>0){
            LogUtils.e(mSignInPics.get(0).getFilereal_url());
        }
        mImageGridAdapter.notifyDataSetChanged();
        Picasso.with(this).load(UserPref.getAvatars()).placeholder(R.drawable.default_man).into(mIvDetailAvatar);
    }

    private void initListener() {
        // Attached after initData, so the adapter already holds the record's pictures when the
        // grid first draws.
        mGvDetailImg.setAdapter(mImageGridAdapter);
        mGvDetailImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter's getItem returning the picture's path as a String.
                String path = (String) parent.getItemAtPosition(position);
                PhotoActivity.start(SignInDetail.this, path);
            }
        });

    }

    @OnClick(R.id.tv_back)
    public void onClick() {
        finish();
    }

    /**
     * Adds a marker at the given point and then recentres the map on it, keeping the earlier zoom.
     */
    public void initOverLay(final double latitude, final double longitude) {
        // add marker overlay
        LatLng ll = new LatLng(latitude, longitude);
        BitmapDescriptor bd1 = BitmapDescriptorFactory.fromResource(R.drawable.baidumap_point_ony);
        OverlayOptions option = new MarkerOptions().position(ll).icon(bd1);
        mBaiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.setMapStatus(u);
    }

    @Override
    protected void onPause() {
        // The MapView is paused before the activity itself and resumed before it in onResume,
        // keeping the map in step with the screen.
        mBdmapDetail.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mBdmapDetail.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // mBaiduMap is used before the null check on the view, so it must have been set in
        // initView.
        mBaiduMap.setMyLocationEnabled(false);
        if (mBdmapDetail != null) {
            mBdmapDetail.onDestroy();
            mBdmapDetail = null;
        }
        super.onDestroy();
    }
}
