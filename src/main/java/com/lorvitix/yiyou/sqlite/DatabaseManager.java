/*
 * Wraps one writable handle on the contacts database for inserts, updates, row reads and table
 * checks. The constructor opens the handle at once and every method shares it; closeDatabase
 * closes it, so it belongs after the other calls. Bulk inserts run inside a transaction, and the
 * methods that return a Cursor leave closing it to the caller.
 */
package com.lorvitix.yiyou.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvitix.yiyou.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

  private DatabaseHelper dataHelper;

  private SQLiteDatabase dataBase;

  public DatabaseManager(Context context) {
    this.dataHelper = new DatabaseHelper(context);
    // getWritableDatabase creates the tables through DatabaseHelper.onCreate when the file does
    // not exist yet.
    this.dataBase = dataHelper.getWritableDatabase();
  }

  public void insertTableData(String tableName, ContentValues values) {
    dataBase.insert(tableName, null, values);
  }

  /**
   * Fills only the uid and description columns, which matches the user_detail table.
   */
  public void insertTableData(String tableName, String uid, String decription) {
    ContentValues values = new ContentValues();
    values.put("description", decription);
    values.put("uid", uid);
    dataBase.insert(tableName, null, values);
  }

  // 向联系人信息表中添加数据
  public void addContacts(List<ContactsInfo> infosList) {
    // One transaction around the loop commits the whole list together; if anything in the loop
    // throws, setTransactionSuccessful is skipped and endTransaction rolls back every row of the
    // batch.
    dataBase.beginTransaction();
    // 新建memcontent对象用于存放联系人信息表数据
    ContentValues memcontent = new ContentValues();
    try {
      for (ContactsInfo infos : infosList) {
        // The same ContentValues is reused: each pass overwrites all seven keys, so no value
        // carries over from the previous contact.
        memcontent.put("uid", infos.uid);
				memcontent.put("RYID", infos.RYID);
			memcontent.put("avatars", infos.avatars);
			memcontent.put("description", infos.description);
			memcontent.put("identity", infos.identity);
			memcontent.put("nickname", infos.nickname);
			memcontent.put("groupid", infos.groupid);
        // 插入到联系人信息表
        dataBase.insert("user_infos", null, memcontent);
      }
      dataBase.setTransactionSuccessful();

    } catch (Exception e) {
    } finally {
      dataBase.endTransaction();
    }
  }

  // 向分组表中添加数据
  public void addGroups(List<GroupInfos> groupList) {
    dataBase.beginTransaction();
    // 新建memcontent对象用于存放分组表数据
    ContentValues memcontent = new ContentValues();
    try {
      for (GroupInfos groups : groupList) {
        memcontent.put("groupid", groups.groupid);
        memcontent.put("groupname", groups.groupname);
        memcontent.put("displayname", groups.displayname);
        // 插入到分组表
        dataBase.insert("group_infos",
            null, memcontent);

      }
      dataBase.setTransactionSuccessful();

    } catch (Exception e) {
    } finally {
      dataBase.endTransaction();
    }
  }

  public void update(String tableName, ContentValues cv, String whereColumn, String whereValue) {
    // Binds the value as an argument: update("user_infos", cv, "uid", "7") changes rows matching
    // uid=? with 7 bound.
    dataBase.update(tableName, cv, whereColumn + "=?", new String[]{whereValue});
  }

  public Cursor getOne(String tableName, String where) {
    Cursor cursor = null;
    // Returns null when the table is missing or either argument is null; the where text goes into
    // the SQL as is, so where "uid=7" runs SELECT * FROM user_infos where uid=7.
    if (tableIsExits(tableName) && tableName != null && where != null) {
      String wherestr = "  where  " + where;
      String sql = "SELECT * FROM  " + tableName + wherestr;
      cursor = dataBase.rawQuery(sql, null);// 执行查询操作
    }
    return cursor;
  }

  public List<ContactsInfo> queryContacts() {
    List<ContactsInfo> infoList = new ArrayList<>();
    Cursor c = queryTable("user_infos");
    // Every column is read as a string, including the INTEGER columns uid and groupid.
    while (c.moveToNext()) {
      ContactsInfo infos = new ContactsInfo();
      infos.uid = c.getString(c.getColumnIndex("uid"));
      infos.RYID = c.getString(c.getColumnIndex("RYID"));
      infos.nickname = c.getString(c.getColumnIndex("nickname"));
      infos.identity = c.getString(c.getColumnIndex("identity"));
      infos.avatars = c.getString(c.getColumnIndex("avatars"));
      infos.description = c.getString(c.getColumnIndex("description"));
      infos.groupid = c.getString(c.getColumnIndex("groupid"));
      infoList.add(infos);
    }
    c.close();
    return infoList;
  }

  public void deleteTable(String tableName) {
    if (tableIsExits(tableName)) {
      // Deletes all rows but keeps the table; a missing table is skipped rather than raising an
      // error.
      dataBase.delete(tableName, null, null);
    }
  }

  public void closeDatabase() {
    if (dataBase.isOpen()) {
      dataBase.close();
    }
  }

  public Cursor queryTable(String tableName) {
    Cursor c = dataBase.rawQuery("SELECT * FROM " + tableName, null);
    return c;
  }

  public boolean tableIsExits(String tableName) {
    boolean result = false;
    if (tableName == null) {
      return false;
    }
    Cursor cursor = null;
    // Counts sqlite_master entries of type table with this name; a count above zero means the
    // table exists.
    String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
    cursor = dataBase.rawQuery(sql, new String[]{tableName});
    if (cursor.moveToNext()) {
      int count = cursor.getInt(0);
      if (count > 0) {
        result = true;
      }
    }
    cursor.close();
    return result;
  }
}
