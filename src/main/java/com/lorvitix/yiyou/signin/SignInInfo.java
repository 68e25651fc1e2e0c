/*
 * Serializable record of one sign-in: position, address text, notes, date strings and its photos.
 * The six text fields are set only by the constructor, while the photo list is public and filled
 * afterwards by the caller.
 */
package com.lorvitix.yiyou.signin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条签到记录（load_sign_in_list 的一项）。location_x 是纬度，location_y 是经度。
 * Serializable, so it can be passed in an intent extra; its photos travel with it.
 */
public class SignInInfo implements Serializable {

    private String location_x;

    private String location_y;

    private String location_text;

    private String notes;

    private String date;

    private String date_hm;

    /**
     * Serializing the record also serializes this list, so every SignInPic in it must be
     * Serializable too, or passing the record in an intent fails.
     */
    public List<SignInPic> mSignInPics = new ArrayList<SignInPic>();

    public SignInInfo(String location_x, String location_y, String location_text, String notes, String date, String date_hm) {
        this.location_x = location_x;
        this.location_y = location_y;
        this.location_text = location_text;
        this.notes = notes;
        this.date = date;
        this.date_hm = date_hm;
    }

    public String getLocation_x() {
        return location_x;
    }

    public String getLocation_y() {
        return location_y;
    }

    public String getLocation_text() {
        return location_text;
    }

    public String getNotes() {
        return notes;
    }

    public String getDate() {
        return date;
    }

    public String getDate_hm() {
        return date_hm;
    }
}
