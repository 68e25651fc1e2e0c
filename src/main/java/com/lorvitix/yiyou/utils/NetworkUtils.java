/*
 * Reports connectivity from the active network given by ConnectivityManager; both public methods
 * go through getActiveNetworkInfo, which yields null when there is no network or any exception
 * occurs.
 */
package com.lorvitix.yiyou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtils {

	/** 获取网络类型，无网络时返回-1 */
	public static int getNetType(Context mContext) {
		NetworkInfo activeNetInfo = getActiveNetworkInfo(mContext);
		if (activeNetInfo == null) {
			return -1;
		}
		// Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI, which never equals -1.
		return activeNetInfo.getType();
	}
	
	private static NetworkInfo getActiveNetworkInfo(Context mContext) {
		NetworkInfo activeNetInfo = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetInfo = manager.getActiveNetworkInfo();
		} catch (Exception e) {
		}

		return activeNetInfo;
	}

	/**
	 * 网络状态
	 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
		if (activeNetInfo == null) {
			return false;
		}
		return activeNetInfo.isAvailable();
	}
	
}
