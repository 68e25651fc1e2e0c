/*
 * Value for one home-page stat item: the count text, its label and the URL opened on click, set
 * once in the constructor and then only read.
 */
package com.lorvitix.yiyou.bean;

/**
 * 首页统计条的一项：数量、名称和点击打开的网址
 */
public class ContentInfo {

    private String content;
    private String label;
    private String url;

    public ContentInfo(String content, String label, String url) {
        this.content = content;
        this.label = label;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
