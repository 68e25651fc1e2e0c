/*
 * A lazily created singleton that hands out the "image" folder under the app's storage root and
 * creates that folder on every call.
 */
package com.lorvitix.yiyou.utils;

import java.io.File;

/**
 * 拍照图片的存放目录
 */
public class PathUtil {

    private static PathUtil sInstance;

    public static PathUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PathUtil();
        }
        return sInstance;
    }

    /** 图片目录，不存在时先创建 */
    public File getImagePath() {
        File dir = new File(StorageUtil.getRootDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
