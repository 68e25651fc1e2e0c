/*
 * Holds shared constants, mostly String extra names plus int codes for sign-in and photo requests.
 */
package com.lorvitix.yiyou.utils;

public class Extras {
	public static final String EXTRASTAG = "EXTRASTAG";
	public static final String KEY_USER_INFO = "KEY_USER_INFO";
	public static final int SIGNIN_MAIN_ADDRESS = 0;
	public static final String SIGNIN_MAP_ADDRESS_NAME = "SIGNIN_MAP_ADDRESS_NAME";
	public static final String EXTRA_WORKLOG_DETAIL = "EXTRA_WORKLOG_DETAIL";
	public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	public static final String EXTRA_MAIN_GUID = "EXTRA_MAIN_GUID";
	public static final String EXTRATHEME = "EXTRA_THEME";
	public static final String UID = "UID";
		/* 用来标识请求照相功能的activity */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 0;
	/* 用来标识请求gallery的activity */
	public static final int PHOTO_REQUEST_GALLERY = 1;
	/* 用来标识请求cut的activity */
	public static final int PHOTO_REQUEST_CUT = 2;

	// 从联系人详情进入资料
	public static final String CONTACTDETAILTYPE = "CONTACTDETAILTYPE";

}
