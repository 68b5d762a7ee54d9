/*
 * Opens a SQLite database through SQLiteOpenHelper and, when the database is first created, builds
 * a user_data table of text date and name columns plus int columns for progress counters, flags,
 * delay, accent and a deadline split into year, month and day. The shorter constructors chain into
 * the four-argument one, adding a null cursor factory and the shared VERSION, and each constructor
 * stores the context and name.
 */
package com.android.ygd.fastmemory.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelperUserData extends SQLiteOpenHelper {
    public Context mContext = null;
    public String tableName = null;
    /**
     * Static and not final, so the shorter constructors pass whatever value it holds when they
     * run.
     */
    public static int VERSION = 1;

    /**
     * 所复用的构造方法
     *
     * @param context 上下文
     * @param name    数据库名字
     * @param factory 游标工厂
     * @param version 数据的版本号
     */
    public DataBaseHelperUserData(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
        // Receives the database file name given to SQLiteOpenHelper, not the name of the table
        // built in onCreate.
        this.tableName = name;
    }

    /**
     * 带于构造方法，保存所关联的上下文和表名
     *
     * @param context 上下文
     * @param name    数据库名字
     */
    public DataBaseHelperUserData(Context context, String name) {
        // A null factory makes SQLiteOpenHelper use its default cursor factory.
        this(context, name, null);
        this.mContext = context;
        this.tableName = name;
    }

    /**
     * 带于构造方法，保存所关联的上下文和表名
     *
     * @param context 上下文
     * @param name    数据库名字
     * @param factory 游标工厂
     */
    public DataBaseHelperUserData(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory) {
        this(context, name, factory, VERSION);
        this.mContext = context;
        this.tableName = name;
    }

    //创建数据表
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper runs onCreate only when the database has no tables of its own yet.
        String sql = "create table user_data(name text,recitedate text," +
                "dailysentdate text,dailysent text,dailynote text," +
                "course_name text," +
                "process int,learn int,grasp int," +
                "isphonetic int,isanimated int," +
                "delay int,accent int," +
                "deadline_year int,deadline_month int,deadline_day int,notlearned int)";
        db.execSQL(sql);
    }

    //升级数据表
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
