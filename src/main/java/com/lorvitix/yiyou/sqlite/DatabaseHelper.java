/*
 * Defines the local SQLite schema in contacts.db: user_infos, user_detail and group_infos, each
 * with an autoincrement _id. SQLiteOpenHelper runs onCreate when the file is first created, and
 * DatabaseManager opens the database through this helper.
 */
package com.lorvitix.yiyou.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  private static final String DATABASE_NAME = "contacts.db";
  private static final int DATABASE_VERSION = 1;

  // 用来创建用户个人信息表
  private static final String USER_INFOS = "CREATE TABLE IF NOT EXISTS user_infos" +
      "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "uid INTEGER," +
			"RYID TEXT," +
      "nickname TEXT," +
      "identity TEXT," +
      "avatars TEXT," +
      "description TEXT," +
      "groupid INTEGER)";
  //分组表
  private static final String GROUP_INFOS = "CREATE TABLE IF NOT EXISTS group_infos" +
      " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "groupid INTEGER," +
      "groupname TEXT,"+
      "displayname INTEGER)";
  //用户详情表
  private static final String USER_DETAIL = "CREATE TABLE IF NOT EXISTS user_detail" +
      " (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "uid INTEGER," +
      " description TEXT)";
  @Override
  public void onCreate(SQLiteDatabase db) {
    // Each statement uses IF NOT EXISTS, so running it where a table already exists leaves that
    // table unchanged.
    db.execSQL(USER_INFOS);
    db.execSQL(USER_DETAIL);
    db.execSQL(GROUP_INFOS);
  }

  /**
   * Raising DATABASE_VERSION calls this method, which alters no table.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

}
