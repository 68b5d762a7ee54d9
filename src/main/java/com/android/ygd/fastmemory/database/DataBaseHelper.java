/*
 * Wraps one SQLite database that holds a single table, glossary, with the columns word, interpret,
 * grasp and wrong. The three constructors all end in the four-argument one, and the two shorter
 * ones supply VERSION. The framework calls onCreate the first time the database is opened.
 * insertWordInfoToDataBase writes one word at a time and checks for the word first, so words added
 * through it never appear twice.
 */
package com.android.ygd.fastmemory.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    public Context mContext = null;
    public String tableName = null;
    /**
     * Passed as the schema version by the shorter constructors. Raising it makes the framework
     * call onUpgrade, which is empty, on existing databases.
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
    public DataBaseHelper(Context context, String name,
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
    public DataBaseHelper(Context context, String name) {
        // Delegates with no cursor factory, so the chain ends at VERSION.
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
    public DataBaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory) {
        this(context, name, factory, VERSION);
        this.mContext = context;
        this.tableName = name;
    }

    //创建数据库
    public void onCreate(SQLiteDatabase db) {

        // The table is always named glossary, whatever name was given. grasp runs from 0 to 10.
        String sql = "create table glossary(word text,interpret text,grasp int,wrong int)";
        db.execSQL(sql);
    }

    //升级数据库
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 向词库插入一个单词。已有的单词在 isOverWrite 时被替换（掌握程度和答错次数归零），否则保留原记录
     */
    public void insertWordInfoToDataBase(String word, String interpret, boolean isOverWrite) {
        // getWritableDatabase creates or opens the file and runs onCreate on first use.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("glossary", new String[]{"word"}, "word=?",
                new String[]{word}, null, null, null);
        // Only the count matters. The cursor is closed before any write.
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        if (isExist) {
            if (!isOverWrite) {
                return;
            }
            // Replacing is done as delete then insert rather than an update, so the new row always
            // gets the fresh counters set below.
            db.delete("glossary", "word=?", new String[]{word});
        }
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("interpret", interpret);
        values.put("grasp", 0);
        values.put("wrong", 0);
        db.insert("glossary", null, values);
    }
}
