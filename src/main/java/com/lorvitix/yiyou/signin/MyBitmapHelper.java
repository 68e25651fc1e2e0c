package com.lorvitix.yiyou.signin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中图片的公共数据，签到和日志页面共用。
 * drr: picked image paths; bmp: their thumbnails; uris: their Uris (sign-in only);
 * max: number of images added so far, the index of the next entry in drr.
 */
public class MyBitmapHelper {

    public static int max = 0;

    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    public static List<String> drr = new ArrayList<String>();

    public static List<Uri> uris = new ArrayList<Uri>();

    /**
     * 按比例缩小读取图片，长边不超过 1000 像素。
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1000) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
