/*
 * Hands scanning off to an external app through the scan intent and turns its text result into a
 * ScanUserDetailsActivity launch, closing itself once the scan returns.
 */
package com.lorvitix.yiyou.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvitix.yiyou.chat.scan.ScanUserDetailsActivity;
import com.lorvitix.yiyou.utils.Extras;

/**
 * 扫一扫：摄像头由扫码应用负责，这里用标准扫码Intent请求结果，
 * 扫到的文字（用户名）交给ScanUserDetailsActivity显示并添加。
 */
public class ScanCaptureActivity extends Activity {

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the scan is already pending, and starting it
        // again would open a second scanner.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(ACTION_SCAN), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ScanUserDetailsActivity.class);
                // SCAN_RESULT is the extra in which the scanner's result intent carries the
                // decoded text.
                intent.putExtra(Extras.KEY_USER_INFO, data.getStringExtra("SCAN_RESULT"));
                startActivity(intent);
            }
            // Runs on cancel as well as on success, so this screen closes whenever the scan
            // returns.
            finish();
        }
    }
}
