/*
 * Creates and seeds the app's SQLite database. On first open, onCreate builds a push-message table
 * and a treasure table, then inserts one default row of type 0 into the treasure table. The public
 * column-name constants let query and update code elsewhere use the same names as the CREATE
 * statement. onUpgrade is empty, so raising DATABASE_VERSION alone changes no existing table.
 */
package com.velrito.maroon.monkey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrito.maroon.monkey.MaroonApplication;
import com.velrito.maroon.monkey.R;

public class DBHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "maroon.db";

    /**
     * Values stored in the commit_contact column; readers compare against COMMIT_CONTACT_YES, so
     * any value other than 1 reads as not committed.
     */
    public static final int COMMIT_CONTACT_NO = 0;
    public static final int COMMIT_CONTACT_YES = 1;

    public static final String DB_TABLE_NAME = "treasure_table";//表名
    /**
     * id is a plain INTEGER with no key or unique constraint, so inserting the same id twice keeps
     * both rows, and a delete by id removes all of them.
     */
    private static final String PUSH_TABLE = "create table if not exists  push(" +
            "id INTEGER,title text,firstTime text,lastTime text,showModel_t text,content text,jump text)";
    public static final String TABLE_COLUMN_ID="id";
    public static final String TABLE_COLUMN_CONTENT = "content";//内容
    public static final String TABLE_COLUMN_TYPE = "type";//类型
    public static final String TABLE_COLUMN_NUM = "num";//个数
    public static final String TABLE_COLUMN_COMMIT_CONTACT = "commit_contact";
    public static final String TABLE_COLUMN_CODE = "code";
    /**
     * AUTOINCREMENT means ids keep rising and are not reused after deletes; code is nullable text
     * and stays NULL for rows inserted without it.
     */
    private String mCreateSql = "create table " + DB_TABLE_NAME + "("+TABLE_COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+ TABLE_COLUMN_CONTENT
            + " text,"+TABLE_COLUMN_TYPE+" INTEGER,"+TABLE_COLUMN_NUM+" INTEGER,"+ TABLE_COLUMN_COMMIT_CONTACT
            + " INTEGER," + TABLE_COLUMN_CODE + " text)";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PUSH_TABLE);
        db.execSQL(mCreateSql);
        // Must use the db passed in, because asking the helper for a database while it is still
        // being created fails; the seeded row has type 0, num 10 and is not committed.
        insertEvent(MaroonApplication.getApplication().getString(R.string.luck_title_ingot), 0, 10, COMMIT_CONTACT_NO, db);//加入默认值
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Leaves the code column unset, so it is stored as NULL.
     */
    private void insertEvent(String content, int type, int num, int commitContact, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.TABLE_COLUMN_CONTENT, content);
        cv.put(DBHelper.TABLE_COLUMN_TYPE, type);
        cv.put(DBHelper.TABLE_COLUMN_NUM, num);
        cv.put(DBHelper.TABLE_COLUMN_COMMIT_CONTACT, commitContact);
        db.insert(DBHelper.DB_TABLE_NAME, null, cv);
    }
}
