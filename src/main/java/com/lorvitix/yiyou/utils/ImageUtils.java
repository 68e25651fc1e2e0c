/*
 * Turns a Bitmap into a Base64 JPEG string for sending as text.
 */
package com.lorvitix.yiyou.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片编码
 */
public class ImageUtils {

    /** 把Bitmap压缩成JPEG后转成Base64字符串，bitmap为null时返回null */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP leaves out line breaks, so the string is one unbroken line; quality 100 above
        // keeps the most detail.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
