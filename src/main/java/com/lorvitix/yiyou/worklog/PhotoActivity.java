/*
 * Shows one image full screen, loaded with Picasso from the path or URL passed in the "file_path"
 * extra. Tapping the image closes the screen. initView must run before initData, because initData
 * loads into the ImageView that initView finds.
 */
package com.lorvitix.yiyou.worklog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvitix.yiyou.R;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;

import io.rong.imageloader.core.DisplayImageOptions;

public class PhotoActivity extends Activity {
    private ImageView photo_image;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_app_icon)
            .showImageForEmptyUri(R.drawable.default_app_icon)
            .showImageOnFail(R.drawable.default_app_icon)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public static void start(Context context, String file_path) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("file_path", file_path);
        // NEW_TASK lets callers start this screen from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity);
        initView();
        initData();
        PushAgent.getInstance(this).onAppStart();

    }

    private void initData() {
        // Picasso loads asynchronously and fills photo_image once the image is ready. Until then
        // the view stays empty.
        Picasso.with(this).load(getIntent().getStringExtra("file_path")).into(photo_image);
        photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initView() {
        photo_image = (ImageView) findViewById(R.id.iv_photo_image);
    }
}
