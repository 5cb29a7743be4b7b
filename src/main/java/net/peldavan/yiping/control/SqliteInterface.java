/*
 * Callbacks that a database class supplies to the open helper, plus a setter that receives the
 * opened database.
 */
package net.peldavan.yiping.control;

import android.database.sqlite.SQLiteDatabase;

public interface SqliteInterface {

    public void onCreate(SQLiteDatabase db);
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    public void setSQLiteDatabase(SQLiteDatabase dbinstance);

}
