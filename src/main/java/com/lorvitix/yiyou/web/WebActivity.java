/*
 * Shows a web page in an embedded WebView, with a title bar and an exit button, and feeds the
 * device's location to the page. onCreate starts a Baidu location client, binds the views and
 * applies WebView settings in initView, then reads the title and URL from the intent extras and
 * loads the page in parseIntent. The first location fix is cached and the client stops. Script on
 * the page can call the "app" object to play a video or to ask whether the device is within a
 * given distance of a point, which isRangeNative answers from that cached position.
 */
package com.lorvitix.yiyou.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lorvitix.yiyou.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 功能：浏览器的Webview控件加载网页
 */

public class WebActivity extends Activity implements BDLocationListener {

    @Bind(R.id.iv_webview_exit)
    ImageView mIvWebviewExit;
    @Bind(R.id.rl_webview_exit)
    RelativeLayout mRlWebviewExit;
    @Bind(R.id.tv_webview_top_title)
    TextView mTvWebviewTopTitle;
    @Bind(R.id.rl_webview_top)
    RelativeLayout mRlWebviewTop;
    @Bind(R.id.af_webview)
    WebView mAfWebview;
    /**
     * The location client is created in initView and stopped after the first fix and again in
     * onStop.
     */
    private LocationClient mLocClient; //定位 sdk 的核心类
    /**
     * Stays null until the first location callback. isRangeNative treats null as a failed
     * location.
     */
    private LatLng currentLatlng; //当前地理位置的坐标数据
    double latitude;
    double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Baidu map SDK with the application context before the layout is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_webview);
        // Must run before parseIntent, because parseIntent writes to the title view and WebView
        // that ButterKnife binds inside initView.
        initView(); //初始化控件
        parseIntent(); //主要设置导航栏的title和URL
        PushAgent.getInstance(this).onAppStart(); //推送统计应用启动
    }

    /**
     * 跳转到WebActivty的方法
     *
     * @param context 上下文
     * @param bundle  携带过来的Bundle的数据
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        // With SINGLE_TOP, starting this activity while an instance is already on top reuses that
        // instance rather than creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); //设置成单例模式
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到WebActivity后,主要设置导航条的title和URL
     */
    private void parseIntent() {
        //设置导航条的title
        mTvWebviewTopTitle.setText(getIntent().getExtras().getString("ap_name"));
        // An empty "ap_url" leaves the WebView blank. Otherwise the current time in milliseconds
        // is appended after "&", so "…?id=7" becomes "…?id=7&<millis>" and each load uses a
        // different URL.
        if (!getIntent().getExtras().getString("ap_url").isEmpty()) {
            String url = getIntent().getExtras().getString("ap_url") + "&" + System.currentTimeMillis();
            removeAllCookie(url + "&" + System.currentTimeMillis()); //清除旧的Cookie
            mAfWebview.loadUrl(url); //设置加载的URL地址
            // Setting a plain WebViewClient keeps later link navigation inside this WebView rather
            // than passing it to another app.
            mAfWebview.setWebViewClient(new WebViewClient()); //设置当前加载的网页在当前界面显示,而不是默认的系统浏览器

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //设置百度地图初始化的配置(定位)
        mLocClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");
        // Asks for a fix every 5000 ms. In practice only the first fix is used, because
        // onReceiveLocation stops the client.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);
        mLocClient.start();
        // The @Bind fields, including mAfWebview, are null until this call, so the WebView
        // settings below depend on it running first.
        ButterKnife.bind(this);  //ButterKnife方式绑定控件
        //配置WebView的设置
        WebSettings settings = mAfWebview.getSettings();
        settings.setCacheMode(settings.LOAD_DEFAULT);//设置 缓存模式
        settings.setJavaScriptEnabled(true); //设置支持JavaScript代码
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false); //不使用内置缩放控件
        settings.setSupportZoom(true);
        // Page script reaches the JsPlayVideo methods through the global name "app", for example
        // app.isRange(lat, lng, dist). Only methods annotated @JavascriptInterface are exposed.
        mAfWebview.addJavascriptInterface(new JsPlayVideo(), "app"); //供应给JavaScript调用的JavaBean对象
        mAfWebview.setDownloadListener(new MyWebViewDownLoadListener());


    }

    /**
     * 定位
     *
     * @param bdLocation 百度地图的核心类 用来配置定位参数和返回定位结果数据
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null result is ignored, and the client keeps polling until a real fix arrives.
        if (bdLocation == null)
            return;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        // Stores the coordinates in the bd09ll system set in initView, so isRange targets from the
        // page are compared in that same system.
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        currentLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        Log.e("-----latitude", latitude + "");
        Log.e("-----longitude", longitude + "");
        // currentLatlng was assigned on the line above, so the client stops after the first
        // non-null fix.
        if (currentLatlng != null) {
            mLocClient.stop();//结束定位
        }
    }

    /**
     * 定位请求则程序自带的验证方法
     *
     * @param latitude  终点纬度
     * @param longitude 终点经度
     * @param distance  定义距离
     */
    public boolean isRangeNative(String latitude, String longitude, String distance) {
        boolean isRange = false;
        Log.e("-----latitudes", latitude);
        Log.e("-----longitudes", longitude);
        // Before any fix arrives, the method shows a failure toast and returns false without
        // parsing the arguments.
        if (currentLatlng == null) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "定位成功", Toast.LENGTH_SHORT).show();
            //百度地图提供的方法,获取2点之间的距离
            double mdistance = DistanceUtil.getDistance(currentLatlng, new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
            // The boundary counts as inside. For example, a measured 320 with distance "500"
            // returns true, and a measured 620 returns false.
            if (mdistance > Double.parseDouble(distance)) {
                //不在以内
            } else {
                //在距离以内
                Log.e("-----distance", mdistance + "");
                isRange = true;
            }
        }
        return isRange;
    }

    /**
     * 返回键监听
     */
    @OnClick(R.id.rl_webview_exit)
    public void onClick() {
        finish();
    }

    /**
     * 按返回键时,若WebView可以后退则返回上一页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView's history. Only when there is no
        // earlier page does it fall through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAfWebview.canGoBack()) {
            mAfWebview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止定位
        mLocClient.stop();
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session timing needs a matching onResume and onPause on every visible pass.
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 关于Cookie失效的问题
     *
     * @param urlpath url路径(拼接了时间戳)
     */
    private void removeAllCookie(String urlpath) {
        // 同步Cookie
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mAfWebview.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();   // 移除
        cookieManager.getCookie(urlpath);  //获取旧Cookie的值
        cookieManager.removeAllCookie();  //移除全部的cookie
        cookieSyncManager.sync();         //设置生效

        cookieManager.getCookie(urlpath);  //获取新Cookie的值
    }

    //======================================
    //android 与JavaScript  交互
    class JsPlayVideo {

        @JavascriptInterface
        public void playVideo(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/* ";
            // Opens the URL from the script with an ACTION_VIEW intent typed as video, so the
            // system picks an installed player.
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, type);
            startActivity(intent);
        }

        /**
         * js通过该方法传递数据给到android[定位请求]
         *
         * @param latitude  终点纬度
         * @param longitude 终点经度
         * @param distance  定义距离
         */
        @JavascriptInterface
        public boolean isRange(String latitude, String longitude, String distance) {
            // Passes the page's string arguments straight through, so the page receives the same
            // true or false, toasts and exceptions as isRangeNative.
            return isRangeNative(latitude, longitude, distance);
        }

    }

    /**
     * 浏览器的webview加载系统没有的web格式，比如doc，xsl，ppt等格式，需要重写DownloadListener
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                    final String mimetype, final long contentLength) {
            // Any download the WebView cannot handle itself is handed by URL to an app the user
            // picks from a chooser. The other download details go unused.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(Intent.createChooser(intent, "选择浏览器"));
        }

    }

}
