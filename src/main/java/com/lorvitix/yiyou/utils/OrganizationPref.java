/*
 * Persists organization settings as strings in the private SharedPreferences file named
 * Organization, reached through the context from StudyChatApplication.getContext(). Each save and
 * get pair maps to one key through saveString and getString, and removeKey and removeAll act on
 * the same file.
 */
package com.lorvitix.yiyou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvitix.yiyou.app.StudyChatApplication;

public class OrganizationPref {

	public static final String ORG = "Organization";
	public static final String ORG_INFO = "org_info"; // Organization的对象字符串,下次重新打开不用再去登录
	public static final String ORG_NO = "org_no"; // Organization的机构Id,下次重新打开不用再去登录
	public static final String ORG_HOST = "org_host"; // 服务器host,下次重新打开不用再去登录
	public static final String ORG_LOGO = "org_logo"; // Organization的机构logo,下次重新打开不用再去网络请求
	public static final String ORG_NAME = "org_name"; // Organization的机构name,下次重新打开不用再去网络请求

	/** 保存organization */
	public static void saveOrgInfo(String orgInfo) {
		saveString(ORG_INFO, orgInfo);
	}

	/** 获取organization */
	public static String getOrgInfo() {
		return getString(ORG_INFO);
	}

	/** 保存orgNo */
	public static void saveOrgNo(String orgNo) {
		saveString(ORG_NO, orgNo);
	}

	/** 获取orgNo */
	public static String getOrgNo() {
		return getString(ORG_NO);
	}

	/** 保存host */
	public static void saveOrgHost(String host) {
		saveString(ORG_HOST, host);
	}

	/** 保存 logo */
	public static void saveOrgLogo(String logo) {
		saveString(ORG_LOGO, logo);
	}

	/** 保存 name */
	public static void saveOrgName(String name) {
		saveString(ORG_NAME, name);
	}

	/** 获取host */
	public static String getOrgHost() {
		return getString(ORG_HOST);
	}

	/** 获取logo */
	public static String getOrgLogo() {
		return getString(ORG_LOGO);
	}

	/** 获取name */
	public static String getOrgName() {
		return getString(ORG_NAME);
	}

	// 清除全部数据
	public static void removeAll() {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		// Clears every key in this file, including org_info and org_host, not just one entry.
		editor.clear();
		editor.commit();
	}

	// 清除某个key数据
	public static void removeKey(String key) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	private static String getString(String key) {
		SharedPreferences sp = getSharedPreferences();
		// Returns null when the key was never saved or was removed, for example getOrgHost before
		// any saveOrgHost.
		return sp.getString(key, null);
	}

	private static void saveString(String key, String value) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the value is stored, so a get right after
		// it sees the new value.
		editor.commit();
	}

	static SharedPreferences getSharedPreferences() {
		Context context = StudyChatApplication.getContext();
		// MODE_PRIVATE limits the file to this app.
		SharedPreferences sp = context.getSharedPreferences(ORG,
				Context.MODE_PRIVATE);
		return sp;
	}

}
