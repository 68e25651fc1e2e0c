/*
 * Runs a countdown on a button after a verification code is sent: showTime starts a background
 * thread that ticks once a second and posts label changes to the UI thread through button.post.
 * getInstance lazily creates one shared instance, yet each showTime call starts its own thread and
 * counter.
 */
package com.lorvitix.yiyou.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Button;

/**
 * 发送验证码后更换按钮文字
 */
public class TimeButtonUtil {
    private static TimeButtonUtil instance;

    public static TimeButtonUtil getInstance(){
        if (null == instance){
            instance = new TimeButtonUtil();
        }
        return instance;
    }


    public void showTime(final Context context,final Button button) {
        new Thread(new Runnable() {
            boolean result = true;
            int time = 60;
            @Override
            public void run() {
                while (result) {
                    // time drops before the sleep, so the first label shows 59s and the button is
                    // made unclickable.
                    time--;
                    try {
                        Thread.sleep(1000);
                        button.post(new Runnable() {
                            @SuppressLint("NewApi")
							@Override
                            public void run() {
                                button.setText(time + "s后重新获取");
                                button.setClickable(false);
                            }
                        });
                        // When time reaches 1, about 59 seconds in, the reset is posted after the
                        // last countdown update, so the button ends with its original text and
                        // clickable.
                        if (time <= 1) {
                            result = false;
                            button.post(new Runnable() {
                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    button.setText("获取验证码");
                                    button.setClickable(true);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
