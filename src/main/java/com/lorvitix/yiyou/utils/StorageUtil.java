/*
 * Resolves the app's storage root and builds write paths inside category subfolders, creating
 * folders as needed.
 */
package com.lorvitix.yiyou.utils;

import android.content.Context;

import com.lorvitix.yiyou.app.StudyChatApplication;

import java.io.File;

/**
 * 应用的存储目录：有外部存储时用应用的外部files目录，否则用内部files目录
 */
public class StorageUtil {

    /** 返回该类别目录下fileName的完整路径，目录不存在时先创建 */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(getRootDir(), type.dirName);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    static File getRootDir() {
        Context context = StudyChatApplication.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, and that null is
        // what sends the code to the internal files dir.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }
}
