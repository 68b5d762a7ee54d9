package com.android.ygd.fastmemory.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelperDict extends SQLiteOpenHelper {
    public Context mContext = null;
    public String tableName = null;
    /**
     * Schema version handed to SQLiteOpenHelper; raising it runs onUpgrade, which is empty, so an
     * existing dict table is left unchanged.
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
    public DataBaseHelperDict(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mContext = context;
        // tableName holds the database file name passed to super, not the table name.
        this.tableName = name;
    }

    /**
     * 带于构造方法，保存所关联的上下文和表名
     *
     * @param context 上下文
     * @param name    数据库名字
     */
    public DataBaseHelperDict(Context context, String name) {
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
    public DataBaseHelperDict(Context context, String name,
                              SQLiteDatabase.CursorFactory factory) {
        this(context, name, factory, VERSION);
        this.mContext = context;
        this.tableName = name;
    }

    //创建数据库
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet; the table is always named dict,
        // whatever name was given.
        String sql = "create table dict(word text,pse text,prone text,psa text,prona text,interpret text, sentorig text, senttrans text)";
        db.execSQL(sql);
    }

    //升级数据库
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
