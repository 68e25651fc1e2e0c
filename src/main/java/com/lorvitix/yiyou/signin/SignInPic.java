/*
 * Serializable picture record carried inside a sign-in record through intent extras; the
 * constructor sets only the id and URL, and only the URL has a getter and setter.
 */
package com.lorvitix.yiyou.signin;

import java.io.Serializable;

public class SignInPic implements Serializable{

    private String filename;

    private String fileoriginal;

    private String filetype;

    private String id;

    private String filereal_url;

    public SignInPic(String id, String filereal_url) {
        this.id = id;
        this.filereal_url = filereal_url;
    }

    public String getFilereal_url() {
        return filereal_url;
    }

    public void setFilereal_url(String filereal_url) {
        this.filereal_url = filereal_url;
    }

}
