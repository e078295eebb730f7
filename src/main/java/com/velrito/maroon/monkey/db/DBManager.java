/*
 * Reads and writes the treasure and push tables through a lazily created singleton that owns one
 * DBHelper. Each public method opens a database from the helper and runs one query, update, insert
 * or delete against it, so callers hold no connection between calls. Treasure rows become
 * MyTreasureModel objects and push rows become PushSModel objects, matched by the column names
 * DBHelper declares. Type 0 marks the ingot row that DBHelper seeds: getIngotCount reads it, and
 * getTop3List leaves it out.
 */
package com.velrito.maroon.monkey.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrito.maroon.monkey.MaroonApplication;
import com.velrito.maroon.monkey.model.MyTreasureModel;
import com.velrito.maroon.monkey.model.PushSModel;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private static DBManager mDbManager;
    private DBHelper mHelper;

    private DBManager() {
        mHelper = new DBHelper(MaroonApplication.getApplication());
    }

    /**
     * Built on the first call and reused afterwards, so every caller shares one DBHelper.
     */
    public static DBManager getInstance() {
        if (mDbManager == null) {
            mDbManager = new DBManager();
        }
        return mDbManager;
    }

    /**
     * 查询我的所有宝物
     *
     * @return
     */
    public ArrayList<MyTreasureModel> queryMyTreasures() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // No selection and no order, so all rows come back in whatever order SQLite returns.
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, null, null, null, null, null);
        // Stays null only if the cursor is null; an empty table yields an empty list.
        ArrayList<MyTreasureModel> list = null;
        if (cursor != null) {
            list = new ArrayList<MyTreasureModel>();
            if (cursor.moveToFirst()) {
                do {
                    MyTreasureModel mModel = new MyTreasureModel();
                    mModel.setmContent(cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_CONTENT)));
                    mModel.setmNum(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_NUM)));
                    // The flag is true only when the stored value equals 1.
                    mModel.setCommit(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_COMMIT_CONTACT)) == DBHelper.COMMIT_CONTACT_YES);
                    mModel.setmType(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_TYPE)));
                    // code is null for rows inserted without the code overload.
                    mModel.setmCode(cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_CODE)));
                    // This is the only query here that fills the id, which updateCommit(model)
                    // relies on.
                    mModel.setmId(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_ID)));
                    list.add(mModel);
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * 根据type判断当前type是否存在
     *
     * @param type
     * @return
     */
    public boolean isExistByType(int type) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // type is an int, so the selection becomes text such as "type=5".
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, DBHelper.TABLE_COLUMN_TYPE + "=" + type, null, null, null, null);
        boolean isExist = false;
        if (cursor != null) {
            // One or more matching rows count as existing.
            if (cursor.getCount() > 0) {
                isExist = true;
            } else {
                isExist = false;
            }
            cursor.close();
        }
        return isExist;
    }
    public void updateCommit(){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // With no ORDER BY, moveToLast picks whichever row SQLite returns last. That row's id is
        // then used to update just that row. An empty table updates nothing.
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToLast()){
                ContentValues cv = new ContentValues();
                cv.put(DBHelper.TABLE_COLUMN_COMMIT_CONTACT, DBHelper.COMMIT_CONTACT_YES);
                String whereClause = DBHelper.TABLE_COLUMN_ID + "="+cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_ID));
                db.update(DBHelper.DB_TABLE_NAME, cv, whereClause, null);
            }
            cursor.close();
        }
        db.close();
    }
    /**
     *  更新提交成功
     */
    public void updateCommit(MyTreasureModel model){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.TABLE_COLUMN_COMMIT_CONTACT, DBHelper.COMMIT_CONTACT_YES);
        // Expects a model filled by queryMyTreasures, since that query sets the id used here.
        String whereClause = DBHelper.TABLE_COLUMN_ID + "="+model.getmId();
        db.update(DBHelper.DB_TABLE_NAME, cv, whereClause, null);
        db.close();
    }

    /**
     * 根据name判断当前宝藏是否存在
     *
     * @param content
     * @return
     */
    public boolean isExistByName(String content) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // content is bound as an argument. String.valueOf turns a null into the text "null", so a
        // null argument matches only rows holding that literal text.
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, DBHelper.TABLE_COLUMN_CONTENT + "=?", new String[]{String.valueOf(content)}, null, null, null);
        boolean isExist = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
            } else {
                isExist = false;
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * 此方法内部建议外部调用，insertTreasures（）方法使用
     *
     * @param cv
     */
    private void insertTreasures(ContentValues cv) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.insert(DBHelper.DB_TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * isCommit true stores COMMIT_CONTACT_YES (1), false stores NO (0); the code column is not set
     * here, so it is stored as NULL.
     */
    private ContentValues getContentValues(String content, int num, boolean isCommit, int type) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.TABLE_COLUMN_CONTENT, content);
        cv.put(DBHelper.TABLE_COLUMN_NUM, num);
        cv.put(DBHelper.TABLE_COLUMN_COMMIT_CONTACT, isCommit ? DBHelper.COMMIT_CONTACT_YES : DBHelper.COMMIT_CONTACT_NO);
        cv.put(DBHelper.TABLE_COLUMN_TYPE, type);
        return cv;
    }

    /**
     * 插入宝藏,
     * 注：需要 code 时调用重载方法
     *
     * @param content
     * @param num
     * @param isCommit
     * @param type
     */
    public void insertTreasures(String content, int num, boolean isCommit, int type) {
        // Adds a new row on every call; nothing here checks for an existing row with the same
        // content or type.
        ContentValues cv = getContentValues(content, num, isCommit, type);
        insertTreasures(cv);
    }

    /**
     * 插入宝藏
     * @param content
     * @param num
     * @param isCommit
     * @param type
     */
    public void insertTreasures(String content, int num, boolean isCommit, int type,String code) {
        ContentValues cv = getContentValues(content, num, isCommit, type);
        // code is added after the shared values, so this is the only insert path that sets that
        // column.
        cv.put(DBHelper.TABLE_COLUMN_CODE, code);
        insertTreasures(cv);
    }

    /**
     * 获取排序后的前三条数据
     */
    public ArrayList<MyTreasureModel> getTop3List() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Rows are sorted by num, largest first. For example, if nums 10 (type 0), 8 (type 5), 6
        // (type 2), 4 (type 7) and 3 (type 9) are stored, the result is 8, 4 and 3. Fewer
        // qualifying rows give a shorter list, and an empty table gives an empty one.
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, null, null, null, null, DBHelper.TABLE_COLUMN_NUM + " desc");
        ArrayList<MyTreasureModel> list = new ArrayList<MyTreasureModel>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    MyTreasureModel mModel = new MyTreasureModel();
                    int type = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_TYPE));
                    if (type!= 2&&type != 20&& type != 0) {//排除元宝(0)及类型 2、20
                        mModel.setmContent(cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_CONTENT)));
                        mModel.setmNum(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_NUM)));
                        mModel.setCommit(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_COMMIT_CONTACT)) == DBHelper.COMMIT_CONTACT_YES);
                        // Re-reads the same type column already held in the local type.
                        mModel.setmType(cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_TYPE)));
                        // id is not set on these models.
                        mModel.setmCode(cursor.getString(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_CODE)));
                        list.add(mModel);
                        if (list.size() == 3) {
                            // Leaves the do-while early; the cursor is still closed below.
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * 更新个数,可指定加减
     *
     * @param num
     * @param whereClause
     */
    public void updateTreasuresForNum(int num, String whereClause, boolean isSuperposition) {
        // When isSuperposition is true, num is a delta added to the num of the first matching row.
        // Otherwise num is written as is. Either result is clamped at 0. For example, a stored 10
        // plus a delta of -15 gives -5, which is stored as 0. Every row matching whereClause
        // receives the value computed from the first one. A null whereClause matches all rows.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        //查询当前type对象的数量
        if(isSuperposition){
            Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, whereClause, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    num += cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_NUM));
                }
                cursor.close();
            }
        }
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.TABLE_COLUMN_NUM, num<0?0:num);
        db.update(DBHelper.DB_TABLE_NAME, cv, whereClause, null);
        db.close();
    }

    /**
     * 删除最后一条数据
     */
    public void deleteTreasures() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Same last-row choice as updateCommit(): the last row in SQLite's unordered result is
        // deleted, and an empty table is left untouched.
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToLast()){
                String whereClause = DBHelper.TABLE_COLUMN_ID + "="+cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_ID));
                db.delete(DBHelper.DB_TABLE_NAME, whereClause, null);
            }
            cursor.close();
        }
        db.close();
    }

    /**
     * 删除指定id的数据
     */
    public void deleteTreasuresById(int id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The id is bound as an argument, so at most the one row with that AUTOINCREMENT id is
        // removed.
        db.delete(DBHelper.DB_TABLE_NAME, DBHelper.TABLE_COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * 获取元宝数量
     */
    public int getIngotCount(){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Reads only the first type-0 row and returns 0 when none exists; the row seeded by
        // DBHelper starts at 10.
        String selection = DBHelper.TABLE_COLUMN_TYPE +"=0";
        Cursor cursor = db.query(DBHelper.DB_TABLE_NAME, null, selection, null, null, null, null);
        int num = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                num = cursor.getInt(cursor.getColumnIndex(DBHelper.TABLE_COLUMN_NUM));
            }
            cursor.close();
        }
        db.close();
        return num;
    }


    /**
     * 存储推送消息
     * @param id
     * @param title
     * @param firstTime
     * @param lastTime
     * @param showModel_t
     * @param content
     * @param jump
     */
    public void insertPush(int id,String title,String
            firstTime,String lastTime,String showModel_t,String content,String jump) {
        // Any exception from building or inserting the row is dropped, and the finally block
        // closes the database either way.
        SQLiteDatabase db=mHelper.getWritableDatabase();
        try {
            ContentValues push_cv = new ContentValues();
            push_cv.put("id", id);
            push_cv.put("title", title);
            push_cv.put("firstTime", firstTime);
            push_cv.put("lastTime",lastTime );
            push_cv.put("showModel_t", showModel_t);
            push_cv.put("content", content);
            push_cv.put("jump", jump);
            // The push table has no key, so a repeated id adds another row.
            db.insert("push",null, push_cv);
        }catch (Exception e){

        }finally {
            if(db!=null){
                db.close();
            }
        }
    }

    /**
     * 查询推送消息
     */
    public List<PushSModel> queryPush(){
        // Returns null, not an empty list, when the table is empty or the query throws, so callers
        // must check for null.
        SQLiteDatabase db =null;
        Cursor c_push =null;
        List<PushSModel> listpush =null;
        try {
            db = mHelper.getWritableDatabase();
            c_push = db.query("push", null, null, null, null, null, null);
            if (c_push.moveToFirst()) {
                listpush = new ArrayList<PushSModel>();
                do {
                    PushSModel model = getPushByCursor(c_push);
                    listpush.add(model);
                } while (c_push.moveToNext());
            }
        }catch (Exception e){

        }finally {
            if(c_push!=null){
                c_push.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return listpush;
    }

    private PushSModel getPushByCursor(Cursor cursor) {
        PushSModel pushmodel = new PushSModel();
        // Only id uses getColumnIndexOrThrow; the other names must match the PUSH_TABLE columns
        // exactly.
        pushmodel.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        pushmodel.title = cursor.getString(cursor.getColumnIndex("title"));
        pushmodel.firstTime = cursor.getString(cursor.getColumnIndex("firstTime"));
        pushmodel.lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
        pushmodel.showModel_t = cursor.getString(cursor.getColumnIndex("showModel_t"));
        pushmodel.content = cursor.getString(cursor.getColumnIndex("content"));
        pushmodel.jump = cursor.getString(cursor.getColumnIndex("jump"));
        return pushmodel;
    }

    /**
     * 删除推送消息
     */
    public void deletePushById(int id) {
        SQLiteDatabase db =null;
        try {
           db=mHelper.getReadableDatabase();
           // Removes every row with this id, since push ids are not unique.
           db.delete("push","id=?",new String[]{id+""});
        } catch (Exception e) {

        }finally {
            db.close();
        }
    }

}
