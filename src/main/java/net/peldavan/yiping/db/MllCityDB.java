/*
 * Concrete database description: it sets the name and version, and creates the User table, whose
 * six varchar columns match the names MLLCityDBDAO reads and writes. It also keeps the connection
 * that MllDBHelper opens.
 */
package net.peldavan.yiping.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.peldavan.yiping.util.LogUtil;

public class MllCityDB extends BaseDB {
    private final Context mContext;
    public MllCityDB(String DBName ,int version,Context context){
        this.DBName=DBName;
        this.VERSION=version;
        this.mContext=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建用户表

        String usersql = "create table User("
                + "groupid varchar(25) , " + "groupname varchar(25),"
                + "phone varchar(50),"+ "userid varchar(50),"+ "username varchar(50),"+ "userpic varchar(200))";

        db.execSQL(usersql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // Only logs the new version. No schema change is made, so raising the version keeps the
        // existing User table as it is.
        LogUtil.i(mContext, TAG, "==>数据库升级到了：" + newversion, true);
    }

    @Override
    public void setSQLiteDatabase(SQLiteDatabase dbinstance) {
        this.dbinstance=dbinstance;

    }

}
