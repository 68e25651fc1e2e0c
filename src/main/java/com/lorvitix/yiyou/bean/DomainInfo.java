/*
 * Value for one organization app entry holding its name, key, icon address and URL; all four are
 * set in the constructor and there are no setters, so an entry is only read after creation.
 */
package com.lorvitix.yiyou.bean;

/**
 * 机构的一个应用：名称、key、图标地址和网址
 */
public class DomainInfo {

    private String appName;
    private String appKey;
    private String appIcon;
    private String appUrl;

    public DomainInfo(String appName, String appKey, String appIcon, String appUrl) {
        this.appName = appName;
        this.appKey = appKey;
        this.appIcon = appIcon;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
