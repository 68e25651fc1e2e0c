/*
 * Inflates the sign-in photo selection layout, keeps its photo grid and reports the app start to
 * the push agent.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.lorvitix.yiyou.R;
import com.umeng.message.PushAgent;

public class PicSelectActivity extends Activity{
    private GridView mGvPhoto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_image_select);
        initView();
        initData();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initData() {

    }

    private void initView() {
        // The grid id must exist in the activity_signin_image_select layout; this field is the
        // only reference kept to it.
        mGvPhoto= (GridView) findViewById(R.id.gv_signin_photo);
    }

}
