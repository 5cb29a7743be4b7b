/*
 * SQLiteOpenHelper that takes its name and version from a BaseDB and opens the database as soon as
 * it is constructed. It hands the connection to that BaseDB and forwards creation and upgrade
 * callbacks to it.
 */
package net.peldavan.yiping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.peldavan.yiping.control.SqliteInterface;

/**
 * 数据库帮助类
 *
 */
public class MllDBHelper extends SQLiteOpenHelper {

    private BaseDB baseDB;

    public MllDBHelper(Context context, SQLiteDatabase.CursorFactory factory, SqliteInterface sqliteInterface) {
        // The SqliteInterface must actually be a BaseDB, since the casts here and on the next line
        // assume it.
        this(context, ((BaseDB) sqliteInterface).DBName, factory, ((BaseDB) sqliteInterface).VERSION);
        // baseDB must be set before getReadableDatabase, which triggers onCreate or onUpgrade.
        // Otherwise the null checks below would skip the schema callbacks.
        baseDB = (BaseDB) sqliteInterface;
        //获取一个该DATABASE的实例
        SQLiteDatabase db = this.getReadableDatabase();
        baseDB.setSQLiteDatabase(db);
    }

    public MllDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (baseDB != null) {
            baseDB.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (baseDB != null) {
            baseDB.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
