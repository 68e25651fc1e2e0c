/*
 * Saves bitmaps as JPEG files in one folder under StorageUtil.getRootDir(), turns picked-image
 * Uris into file paths and clears that folder again. SDPATH is computed once when the class loads
 * and ends with a separator, so callers append names straight onto it.
 */
package com.lorvitix.yiyou.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 待上传图片的保存目录SDPATH（以分隔符结尾），图片保存为SDPATH + name + ".JPEG"
 */
public class FileUtils {

    public static String SDPATH = new File(StorageUtil.getRootDir(), "formats").getAbsolutePath() + File.separator;

    public static void saveBitmap(Bitmap bm, String name) {
        if (bm == null) {
            return;
        }
        // Created on every save in case the folder was removed, for example by deleteDir.
        new File(SDPATH).mkdirs();
        FileOutputStream out = null;
        try {
            // For name "img1" the file is SDPATH + "img1.JPEG"; an existing file of that name is
            // overwritten.
            out = new FileOutputStream(SDPATH + name + ".JPEG");
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** file:和content:的Uri转成文件路径，找不到时返回null */
    public static String getFilePathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The DATA column holds the file path; getColumnIndexOrThrow throws if the
                // provider has no such column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /** 删除SDPATH目录及其中的文件 */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are removed, and File.delete removes a directory only when
                // it is empty.
                file.delete();
            }
        }
        dir.delete();
    }
}
