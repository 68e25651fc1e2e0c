/*
 * Shows one organization's name, number, logo and introduction, fetched from the server when the
 * screen is created. onCreate binds the views first, then initData sets the title and calls
 * requestDetail. A successful response goes to updateUI, which fills the text views and loads the
 * logo through Picasso with a transformation that shrinks it to fit an 80-pixel box. When the
 * server reports an expired token, a new token is fetched and the request repeats. The back
 * control closes the screen, and the change button reopens organization selection before closing.
 */
package com.lorvitix.yiyou.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvitix.yiyou.R;
import com.lorvitix.yiyou.app.NetConstants;
import com.lorvitix.yiyou.app.RequestToken;
import com.lorvitix.yiyou.app.StudyChatApplication;
import com.lorvitix.yiyou.login.SelectOrganizationActivity;
import com.lorvitix.yiyou.utils.LogUtils;
import com.lorvitix.yiyou.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 机构详情
 */
public class OrganizationDetailActivity extends Activity {

    /**
     * The same tag is used when queueing the detail request and when cancelling it in onDestroy,
     * so these two calls must keep using this constant.
     */
    private static final String TAG = OrganizationDetailActivity.class.getSimpleName();

    @Bind(R.id.tv_back)
    TextView mTvBack;

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_orgdetail_logo)
    CircleImageView mIvOrgdetailLogo;
    @Bind(R.id.tv_orgdetail_name)
    TextView mTvOrgdetailName;
    @Bind(R.id.tv_orgdetail_code)
    TextView mTvOrgdetailCode;
    @Bind(R.id.tv_detail_intro)
    TextView mTvOrgdetailIntro;

    @Bind(R.id.btn_change_org)
    Button mBtnChangeOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_detail);

        // Binding must come before initData, because initData writes to mTvTitle and the response
        // handler writes to the other bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();

        // sdk开启应用统计
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);          //统计时长

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A detail request still under way is dropped with the screen.
        StudyChatApplication.getInstance().cancelRequest(TAG);
    }

    private void initView() {

    }

    private void initData() {
        mTvTitle.setText("机构详情");
        requestDetail();
    }

    /**
     * The request is asynchronous: nothing shown changes until onResponse runs, and an errno
     * outside the three handled values leaves the screen as it is.
     */
    private void requestDetail(){
        String urlget = NetConstants.BASEPATH + "?act=get_organization_details";

        // 请求机构详情数据
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlget, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject mainObject = JSON.parseObject(response);
                LogUtils.d(response);
                // A SUCCESS errno carries the organization record under jsondata; TOKENOVERDUE
                // triggers a token refresh; FAIL shows the server's tips text in a toast.
                if (mainObject.getInteger("errno") == NetConstants.SUCCESS){
                    JSONObject json = mainObject.getJSONObject("jsondata");
                    updateUI(json);
                }else if(mainObject.getInteger("errno") == NetConstants.TOKENOVERDUE) {
                    // 请求token返回
                    RequestToken.getToken(OrganizationDetailActivity.this, new RequestToken.RequestDataAgain() {
                        @Override
                        public void requestDataAgain() {
                            // Called once a new token has been obtained, so the whole request is
                            // built and queued again from scratch.
                            requestDetail();//获取tokenhuitiao
                        }
                    });
                }else if(mainObject.getInteger("errno")== NetConstants.FAIL){
                    Toast.makeText(OrganizationDetailActivity.this, mainObject.getString("tips"),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // Queue the request under this activity's tag.
        StudyChatApplication.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Text fields are set directly from the record, while the logo is loaded only when org_logo is
     * non-empty, so an empty value keeps whatever the layout shows.
     */
    private void updateUI(JSONObject json){
        mTvOrgdetailName.setText(json.getString("org_name"));
        mTvOrgdetailCode.setText(json.getString("org_no"));
        if (!TextUtils.isEmpty(json.getString("org_logo"))){
            Picasso.with(this).load(json.getString("org_logo")).transform(transformation).into(mIvOrgdetailLogo);
        }
        mTvOrgdetailIntro.setText(json.getString("org_info"));
    }

    /**
     * Scales the logo down, never up, keeping its aspect ratio so that it fits inside 80 by 80.
     * For a 200x100 source, scale = min(80/200, 80/100) = 0.4, which gives an 80x40 result; a
     * 50x60 source fits already, so scale stays 1.0.
     */
    private Transformation transformation = new Transformation() {

        @Override public Bitmap transform(Bitmap source) {
            int targetWidth = 80;
            int targetHeight = 80;

            int sourceHeight = source.getHeight();
            int sourceWidth = source.getWidth();
            float scale;
            if (sourceWidth <= targetWidth && sourceHeight <= targetHeight) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) targetWidth / sourceWidth, (float) targetHeight / sourceHeight);
            }
            float dx = Math.round((targetWidth - sourceWidth * scale) * 0.5f);
            float dy = Math.round((targetHeight - sourceHeight * scale) * 0.5f);

            double nHeight = source.getHeight();
            double nWidth = source.getWidth();


            double  sourceRatio = (double)source.getWidth() / (double)source.getHeight();

            // The Math.max(1, …) guard keeps a very thin source from rounding down to a zero-pixel
            // side.
            int centerImageHeight = Math.max(1, Math.round(sourceHeight * scale));
            int centerImageWidth = Math.max(1, Math.round(sourceWidth * scale));

            // The output keeps the source's shape, centerImageWidth by centerImageHeight pixels
            // inside the target box.
            Bitmap result = Bitmap.createScaledBitmap(source, centerImageWidth, centerImageHeight, false);

            // Picasso expects a transformation to recycle its input whenever it returns a
            // different bitmap.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell transformed images apart in its cache, so a change to
            // the scaling rules should come with a new key.
            return "trans";
        }
    };

    private void initListener() {

    }

    @OnClick({R.id.tv_back,R.id.btn_change_org})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_change_org:
               // Selection is started before this screen finishes, so the user lands on the
               // organization list rather than on the screen behind this one.
               SelectOrganizationActivity.reStart(this);
                finish();
                break;
        }
    }
}
