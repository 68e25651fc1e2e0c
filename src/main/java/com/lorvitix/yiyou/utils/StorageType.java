/*
 * Storage categories; each constant's dirName names a subfolder under the storage root.
 */
package com.lorvitix.yiyou.utils;

/**
 * 文件存放的类别，每类对应应用存储目录下的一个子目录
 */
public enum StorageType {
    TYPE_TEMP("temp");

    final String dirName;

    StorageType(String dirName) {
        this.dirName = dirName;
    }
}
