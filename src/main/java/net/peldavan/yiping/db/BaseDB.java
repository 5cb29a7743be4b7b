/*
 * Abstract base that holds the mutable database name, version and opened connection read by
 * MllDBHelper and the DAO. TAG is the runtime subclass name.
 */
package net.peldavan.yiping.db;

import android.database.sqlite.SQLiteDatabase;

import net.peldavan.yiping.control.SqliteInterface;

/**
 * 数据库基类
 */
public abstract class BaseDB implements SqliteInterface {
    public final String TAG = this.getClass().getName();
    public SQLiteDatabase dbinstance;
    public int VERSION = 1;

    public String DBName = "YiPing.db";

}
