/*
 * Holds the single application instance in a static field so other code can get a Context and the
 * shared Volley queue. On start it sets up the RongIM client and the file downloader with a
 * download folder. Requests are tagged when queued, and cancelRequest drops every queued request
 * with the same tag, so a screen can cancel its own requests when it stops.
 */
package com.lorvitix.yiyou.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;

import io.rong.imkit.RongIM;

/**
 * 应用入口：提供全局Context和Volley请求队列，并初始化融云和文件下载
 */
public class StudyChatApplication extends Application {

    private static final String TAG = StudyChatApplication.class.getSimpleName();
    private static StudyChatApplication sInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: OrganizationPref, and so NetConstants, read the context through getContext().
        sInstance = this;
        RongIM.init(this);
        // App-specific external storage can be unavailable, in which case this returns null and
        // internal storage is used instead, so downloads go to <root>/download either way.
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        FileDownloader.init(new FileDownloadConfiguration.Builder(this)
                .configFileDownloadDir(new File(root, "download").getAbsolutePath()).build());
    }

    public static StudyChatApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * Created on first use and then reused, so all requests share one queue.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * The tag set here is what cancelRequest matches on.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Untagged callers share TAG, so cancelRequest(TAG) cancels all of them together.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    /** 取消带有该tag的全部请求 */
    public void cancelRequest(Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
