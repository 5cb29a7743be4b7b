/*
 * Process-wide singleton giving read, insert, replace and delete access to the User table, storing
 * one SecurityCodeBean's fields per row. It takes its connection once, at the first getInstanceDao
 * call, from MyApplication.mllCityDB, so MyApplication.onCreate must have run first.
 */
package net.peldavan.yiping.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.control.MyApplication;

public class MLLCityDBDAO {
    private static SQLiteDatabase dbInsDatabase = null;
    private static MLLCityDBDAO instance = null;

    /**
     * Copies the connection only if none is stored yet, so later changes to mllCityDB.dbinstance
     * are not picked up.
     */
    private MLLCityDBDAO() {
        if (dbInsDatabase == null)
            dbInsDatabase = MyApplication.mllCityDB.dbinstance;
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MLLCityDBDAO getInstanceDao() {
        if (instance == null) {
            instance = new MLLCityDBDAO();
        }
        return instance;
    }
    /**
     * Reads every row but replaces the bean on each pass, so the result holds the last row's
     * values. It returns null when the table is empty or there is no connection.
     */
    public SecurityCodeBean QueryUser() {
        SecurityCodeBean securityCodeBean = null;
        Cursor cursor;
        if (dbInsDatabase != null) {
            cursor = dbInsDatabase.query("User", null, null, null, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        securityCodeBean = new SecurityCodeBean();
                        securityCodeBean.groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                        securityCodeBean.groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                        securityCodeBean.phone = cursor.getString(cursor.getColumnIndex("phone"));
                        securityCodeBean.userid = cursor.getString(cursor.getColumnIndex("userid"));
                        securityCodeBean.username = cursor.getString(cursor.getColumnIndex("username"));
                        securityCodeBean.userpic = cursor.getString(cursor.getColumnIndex("userpic"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return securityCodeBean;

    }
    /**
     * 插入用户信息
     */
    public int insertUser(SecurityCodeBean securityCodeBean) {
        int result = 0;
        if (dbInsDatabase != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("groupid", securityCodeBean.groupid);
            contentValues.put("groupname", securityCodeBean.groupname);
            contentValues.put("phone", securityCodeBean.phone);
            contentValues.put("userid", securityCodeBean.userid);
            contentValues.put("username", securityCodeBean.username);
            contentValues.put("userpic", securityCodeBean.userpic);
            // Returns the new row id cast to int, -1 if SQLite reports a failure, or 0 when there
            // is no connection.
            result = (int) dbInsDatabase.insert("User", "name=? and head_url=?", contentValues);
        }
        return result;
    }



    /**
     * 更新用户信息（先清空再插入）
     */
    public int UpdateUser(SecurityCodeBean securityCodeBean) {
        int result = 0;
        // The delete and insert run in one transaction. setTransactionSuccessful is reached only
        // if nothing threw, and endTransaction then commits; otherwise it rolls back, so an
        // exception after the delete restores the old rows.
        dbInsDatabase.beginTransaction();
        try {
            // 执行事务
            dbInsDatabase.delete("User", null, null);
            result = insertUser(securityCodeBean);
            dbInsDatabase.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            dbInsDatabase.endTransaction();
        }
        return result;
    }
    /**
     * 删除全部用户
     */
    public int deleteUser() {
        // Removes all rows; the return value is always 0, whatever number of rows was deleted.
        dbInsDatabase.delete("User", null, null);
        return 0;
    }


}
