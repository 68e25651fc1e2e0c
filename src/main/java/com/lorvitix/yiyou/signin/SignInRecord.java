/*
 * Shows a list of sign-in records, passed in through the intent, as markers on a Baidu map and as
 * pages in a horizontal pager. onCreate initializes the map SDK, inflates the layout, binds views
 * and gets the map, then turns each record's coordinates into a marker, then attaches the pager
 * adapter. The adapter shows records in reverse order, so the first page holds the last record in
 * the list. Tapping a page opens SignInDetail with that page's record. The MapView takes part in
 * the activity's pause, resume and destroy steps.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvitix.yiyou.utils.UIUtils;
import com.lorvitix.yiyou.utils.UserPref;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignInRecord extends Activity {
    private static final String TAG = SignInRecord.class.getSimpleName();
    @Bind(R.id.tv_back) TextView mTvBack;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.iv_title_right) ImageView mIvTitleRight;
    @Bind(R.id.btn_title_right) Button mBtnTitleRight;
    @Bind(R.id.ll_title_right) LinearLayout mLlTitleRight;
    @Bind(R.id.bdmap_record) MapView mBdmapRecord;
    @Bind(R.id.vp_signin_record)
    ViewPager mVpSigninRecord;
    private BaiduMap mBaiduMap;

    double latitude;
    double longitude;
    /**
     * One point per record, in the same order as mSignInInfoArrayList, filled by initData.
     */
    ArrayList<LatLng> mLatLngs = new ArrayList<LatLng>();
    ArrayList<SignInInfo> mSignInInfoArrayList;
    private SignInRecordAdapter mSignInRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK has to be initialized before setContentView inflates the layout that holds
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_signin_record);
        // Order matters: initView sets mBaiduMap, which initData's markers need, and
        // initListener's adapter reads the list that initData loads.
        initView();
        initData();
        initListener();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initListener() {

        mSignInRecordAdapter = new SignInRecordAdapter();
        mVpSigninRecord.setAdapter(mSignInRecordAdapter);

        mVpSigninRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInRecord.this,SignInDetail.class);
                intent.putExtra("signin_detail",mSignInInfoArrayList.get(mVpSigninRecord.getCurrentItem()));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        //获取数据
        mSignInInfoArrayList = (ArrayList<SignInInfo>) getIntent().getSerializableExtra("signrecord");
        //数据处理
        if(mSignInInfoArrayList != null) {
            for (int i = 0; i < mSignInInfoArrayList.size(); i++) {
                // location_x is used as latitude and location_y as longitude; a value that is not
                // numeric makes parseDouble throw and onCreate fails.
                LatLng latLng = new LatLng(Double.parseDouble(mSignInInfoArrayList.get(i).getLocation_x()),
                        Double.parseDouble(mSignInInfoArrayList.get(i).getLocation_y()));
                mLatLngs.add(latLng);

            }
        }
        //展示数据
        initOverLay(mLatLngs);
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
        // Zoom level 16 is set once here; initOverLay later only moves the center, so this zoom is
        // kept.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        mBaiduMap.setMapStatus(msu);
        mTvTitle.setText("签到记录");
    }


    @Override
    protected void onPause() {
        // The MapView is paused before the activity, and in onResume it resumes before the
        // activity does.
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
        // mBaiduMap is still valid here because the MapView is destroyed only in the next step.
        mBaiduMap.setMyLocationEnabled(false);
        if (mBdmapRecord != null) {
            mBdmapRecord.onDestroy();
            mBdmapRecord = null;
        }
        super.onDestroy();
        // Asks the application's request queue to cancel requests filed under this class's tag.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }


    @OnClick(R.id.tv_back)
    public void onClick() {
        finish();
    }

    /**
     * 初始化覆盖物
     * latLngList：要覆盖的点坐标集合
     */
    public void initOverLay(ArrayList<LatLng> latLngList) {
        // 添加马克点Marker覆盖物
        //加载要覆盖的图片
        BitmapDescriptor bd1 = BitmapDescriptorFactory
                .fromResource(R.drawable.baidumap_poi_on);
        /**
         * 遍历要覆盖的点的集合，给每个点添加标记覆盖物，并把地图中心移到该点。
         */
        for (LatLng point : latLngList) {
            //new定义覆盖物
            OverlayOptions option = new MarkerOptions().position(point).icon(bd1);
            //添加覆盖物
            mBaiduMap.addOverlay(option);
            // Each point recenters the map, so the map ends centered on the last point in the
            // list; with three records it rests on the third. An empty list adds nothing and
            // leaves the center unchanged.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.setMapStatus(u);
        }

    }

    /**
     * Builds one page per record from the activity's list and reads the list directly, so it
     * depends on initData having run first.
     */
    public class SignInRecordAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // initData leaves the list null when the activity was started without the extra.
            return mSignInInfoArrayList == null ? 0 : mSignInInfoArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so a page matches only its
            // own view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = UIUtils.inflate(R.layout.list_item_signin_record);
            TextView tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
            // Position p shows record getCount()-p-1; with three records page 0 shows index 2 and
            // page 2 shows index 0.
            tv_record_time.setText(mSignInInfoArrayList.get(getCount()-position-1).getDate());
            TextView tv_record_address = (TextView) view.findViewById(R.id.tv_record_address);
            tv_record_address.setText(mSignInInfoArrayList.get(getCount()-position-1).getLocation_text());
            TextView tv_record_name = (TextView) view.findViewById(R.id.tv_record_name);
            // The name and avatar come from the signed-in user's preferences, so they are the same
            // on every page.
            tv_record_name.setText(UserPref.getNickname());
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_avatar);
            // The default image is shown while the avatar loads.
            Picasso.with(SignInRecord.this).load(UserPref.getAvatars()).placeholder(
                    R.drawable.default_man).into(imageView);
            // The page has to be added to the container before it is returned, or the pager has
            // nothing to display.
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignInRecord.this,SignInDetail.class);
                    // The index uses the current item with the same reversal as instantiateItem,
                    // so a tap opens the record on the page that is showing.
                    intent.putExtra("signin_detail",mSignInInfoArrayList.get(getCount()
                            -mVpSigninRecord.getCurrentItem()-1));
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
