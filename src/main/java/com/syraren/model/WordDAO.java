/*
 * Stores English words with their Chinese meaning and practice counts (totalTimes, rightTimes,
 * updateTime) in one SQLite table, and reads them back as EnglishWord objects. Each read runs one
 * query and copies every cursor row into a new EnglishWord by column name. List queries create
 * their list only when the first row arrives, so an empty result comes back as null, not as an
 * empty list. Exceptions are caught inside each method and surface only as a null or false result,
 * or not at all for upDateWords. Every method that gets a database closes it in finally, and the
 * two bulk writers wrap their loops in a single transaction.
 */
package com.syraren.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syraren.control.EnglishWordManager;
import com.syraren.util.EnglishUtility;

import java.util.ArrayList;

public class WordDAO {

    /**
     * Table that every query, insert and update in this class targets.
     */
    public static final String TABLE_NAME = "tbl_word";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ENGLISH = "english";
    public static final String COLUMN_CHINESE = "chinese";
    public static final String COLUMN_TOTALTIMES = "totalTimes";
    public static final String COLUMN_RIGHTTIMES = "rightTimes";
    public static final String COLUMN_UPDATETIME = "updateTime";
    /**
     * The *1.0 makes SQLite divide as reals: totalTimes 4 and rightTimes 1 give 3*1.0/4 = 0.75,
     * while plain integer division would give 3/4 = 0 and every partly wrong word would tie at
     * zero.
     */
    private static final String WRONG_RATE = "(" + COLUMN_TOTALTIMES + "-" + COLUMN_RIGHTTIMES + ")*1.0/" + COLUMN_TOTALTIMES;

    /**
     * Projection passed to every query; rows are read through getColumnIndex by name, so the order
     * of this array does not matter.
     */
    public static final String[] columns ={COLUMN_ID,COLUMN_ENGLISH,COLUMN_CHINESE,
            COLUMN_TOTALTIMES,COLUMN_RIGHTTIMES,COLUMN_UPDATETIME};

    /**
     * Helper that hands out database handles; it is shared by all methods and closed only by
     * dispose.
     */
    private DBHelper m_db ;

    public WordDAO(Context context){
        this.m_db = new DBHelper(context);

    }

    public EnglishWord selectWordbyId(int id){
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        EnglishWord retValue = null;
        try{
            sqLiteDatabase = m_db.getReadableDatabase();
            // The id is bound as a string argument; moveToNext below reads only the first matching
            // row, and any further rows are ignored.
            cursor = sqLiteDatabase.query(TABLE_NAME,columns,"id=?",new String[]{Integer.toString(id)},null,null,null);
            if(cursor!=null)
            {
                if(cursor.moveToNext())
                {
                    retValue = new EnglishWord();
                    retValue.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    retValue.setEnglish(cursor.getString(cursor.getColumnIndex(COLUMN_ENGLISH)));
                    retValue.setChinese(cursor.getString(cursor.getColumnIndex(COLUMN_CHINESE)));
                    retValue.setTotalTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTALTIMES)));
                    retValue.setRightTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHTTIMES)));
                    retValue.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATETIME)));
                }
            }

        }
        catch (Exception e){

        }
        finally {
            // The cursor is closed before its database, and both closes run whether the query
            // succeeded, found nothing or threw.
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        // Null means either no row has this id or the query threw, since the catch block keeps no
        // record of the error.
        return retValue;

    }

    public EnglishWord selectWordbyEnglish(String english){
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        EnglishWord retValue = null;
        try{
            sqLiteDatabase = m_db.getReadableDatabase();
            // Matches the english column exactly. An Android bind argument cannot be null, so a
            // null english makes the query throw, and the method then returns null.
            cursor = sqLiteDatabase.query(TABLE_NAME,columns,"english=?",new String[]{english},null,null,null);
            if(cursor!=null)
            {
                if(cursor.moveToNext())
                {
                    retValue = new EnglishWord();
                    retValue.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    retValue.setEnglish(cursor.getString(cursor.getColumnIndex(COLUMN_ENGLISH)));
                    retValue.setChinese(cursor.getString(cursor.getColumnIndex(COLUMN_CHINESE)));
                    retValue.setTotalTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTALTIMES)));
                    retValue.setRightTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHTTIMES)));
                    retValue.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATETIME)));
                }
            }

        }
        catch (Exception e){

        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return retValue;

    }

    public boolean insertWord(EnglishWord word){
        boolean retValue = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // No id is put, so the table assigns the row id and the passed word's own id is left
            // unchanged.
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ENGLISH,word.getEnglish());
            cv.put(COLUMN_CHINESE,word.getChinese());
            cv.put(COLUMN_TOTALTIMES,word.getTotalTimes());
            cv.put(COLUMN_RIGHTTIMES,word.getRightTimes());
            cv.put(COLUMN_UPDATETIME,word.getUpdateTime());
            sqLiteDatabase = m_db.getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so the
            // result is true only when a row id above 0 came back.
            retValue = (sqLiteDatabase.insert(TABLE_NAME, null, cv) > 0);
        }
        catch (Exception e){
        }
        finally {
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }
        return retValue;
    }

    public boolean updateWord(EnglishWord word){
        // Always replaced below: it becomes the result of the update, or false in the catch. The
        // method therefore returns true only when an update changed at least one row.
        boolean retValue = true;
        SQLiteDatabase sqLiteDatabase = null;
        try{
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ENGLISH,word.getEnglish());
            cv.put(COLUMN_CHINESE,word.getChinese());
            cv.put(COLUMN_TOTALTIMES,word.getTotalTimes());
            cv.put(COLUMN_RIGHTTIMES,word.getRightTimes());
            cv.put(COLUMN_UPDATETIME,word.getUpdateTime());
            sqLiteDatabase = m_db.getReadableDatabase();
            // Every data column is overwritten from the object, and the row is found by id alone.
            // An id with no row matches nothing, so the method returns false.
            retValue = (sqLiteDatabase.update(TABLE_NAME,cv,"id = ?",new String[]{Integer.toString(word.getId())})>0);

        }

        catch(Exception e)
        {
            retValue = false;
        }
        finally {
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return retValue;

    }

    public ArrayList<EnglishWord> selectWordByDifficulty(int difficulty){
        // Stays null until the first row is read, so a query with no matches returns null, not an
        // empty list.
        ArrayList<EnglishWord> retValue = null;
        EnglishWord word;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {
            sqLiteDatabase = m_db.getReadableDatabase();
            // The filter uses a difficulty column that is not in the columns projection, so
            // difficulty is never copied into the returned words.
            cursor = sqLiteDatabase.query(TABLE_NAME,columns,"difficulty=?",new String[]{Integer.toString(difficulty)},null,null,null);
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    if (retValue == null) {
                        retValue = new ArrayList<EnglishWord>();
                    }
                    word = new EnglishWord();
                    word.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    word.setEnglish(cursor.getString(cursor.getColumnIndex(COLUMN_ENGLISH)));
                    word.setChinese(cursor.getString(cursor.getColumnIndex(COLUMN_CHINESE)));
                    word.setTotalTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTALTIMES)));
                    word.setRightTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHTTIMES)));
                    word.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATETIME)));

                    retValue.add(word);
                }
            }



        }
        catch (Exception e){
        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return retValue;
    }



    /**
     * Sorts by wrong rate, the share of a word's totalTimes that were not right, highest first;
     * words never asked have no rate and come last. n becomes the LIMIT, so n = 10 gives at most
     * 10 words, or null if none.
     */
    public ArrayList<EnglishWord> selectWordsByWrongRate(int n,int type){
        ArrayList<EnglishWord> retValue = null;
        EnglishWord word;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {
            sqLiteDatabase = m_db.getReadableDatabase();
            // A null selection reads the whole table; only the ORDER BY and the LIMIT built from n
            // narrow it.
            cursor = sqLiteDatabase.query(TABLE_NAME, columns, null, null, null, null, WRONG_RATE + " desc",Integer.toString(n));
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    if (retValue == null) {
                        retValue = new ArrayList<EnglishWord>();
                    }
                    word = new EnglishWord();
                    word.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    word.setEnglish(cursor.getString(cursor.getColumnIndex(COLUMN_ENGLISH)));
                    word.setChinese(cursor.getString(cursor.getColumnIndex(COLUMN_CHINESE)));
                    word.setTotalTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTALTIMES)));
                    word.setRightTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHTTIMES)));
                    word.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATETIME)));
                    retValue.add(word);
                }
            }

            // Returning from inside try is fine here: the list is built before finally closes the
            // cursor and database, and those closes run before the caller gets the list.
            return retValue;

        }
        catch (Exception e){
        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return retValue;
    }

    public ArrayList<EnglishWord> selectLastWrongWords(int n,int type){
        ArrayList<EnglishWord> retValue = null;
        EnglishWord word;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {
            sqLiteDatabase = m_db.getReadableDatabase();
            // Newest updateTime first, one row for each word.
            cursor = sqLiteDatabase.query(TABLE_NAME, columns, "lastTimeRight=0", null, null, null, COLUMN_UPDATETIME + " desc",Integer.toString(n));
            // Only rows whose lastTimeRight column is 0 are kept; like difficulty, that column is
            // filtered on but not read into the word.
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    if (retValue == null) {
                        retValue = new ArrayList<EnglishWord>();
                    }
                    word = new EnglishWord();
                    word.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    word.setEnglish(cursor.getString(cursor.getColumnIndex(COLUMN_ENGLISH)));
                    word.setChinese(cursor.getString(cursor.getColumnIndex(COLUMN_CHINESE)));
                    word.setTotalTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTALTIMES)));
                    word.setRightTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHTTIMES)));
                    word.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATETIME)));
                    retValue.add(word);
                }
            }



        }
        catch (Exception e){
        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return retValue;
    }

    public ArrayList<EnglishWord> selectNoneUsedWords(int n,int type){
        ArrayList<EnglishWord> retValue = null;
        EnglishWord word;
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {
            sqLiteDatabase = m_db.getReadableDatabase();
            // totalTimes=0 picks words never asked. With no ORDER BY, which n of them come back is
            // left to SQLite, and SQLite treats a negative LIMIT as no limit.
            cursor = sqLiteDatabase.query(TABLE_NAME, columns, "totalTimes=0", null, null, null, null,Integer.toString(n));
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    if (retValue == null) {
                        retValue = new ArrayList<EnglishWord>();
                    }
                    word = new EnglishWord();
                    word.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    word.setEnglish(cursor.getString(cursor.getColumnIndex(COLUMN_ENGLISH)));
                    word.setChinese(cursor.getString(cursor.getColumnIndex(COLUMN_CHINESE)));
                    word.setTotalTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTALTIMES)));
                    word.setRightTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHTTIMES)));
                    word.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATETIME)));
                    retValue.add(word);
                }
            }



        }
        catch (Exception e){
        }
        finally {
            if(cursor!=null)
                cursor.close();
            if(sqLiteDatabase!=null)
                sqLiteDatabase.close();
        }

        return retValue;
    }


    /**
     * Loads every word inside one transaction, so the bulk load commits once instead of once per
     * row. Each word starts with zero counts and the current time. Returns false when the load
     * failed and was rolled back.
     */
    public boolean initDataBase(ArrayList<EnglishWordManager.Word> words){
        SQLiteDatabase sqLiteDatabase = null;
        boolean retValue = false;
        // Used only to log how many milliseconds the load took.
        long now ;
        try {

            Log.e("dbinit", "begin");
            sqLiteDatabase = m_db.getWritableDatabase();
            // Started before the loop, so every insert joins the same transaction and nothing is
            // committed until endTransaction runs after setTransactionSuccessful.
            sqLiteDatabase.beginTransaction();
            now = System.currentTimeMillis();
            for(EnglishWordManager.Word word:words) {
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ENGLISH,word.word);
                cv.put(COLUMN_CHINESE,word.mean);
                cv.put(COLUMN_TOTALTIMES,0);
                cv.put(COLUMN_RIGHTTIMES,0);
                // Each row stores the time from EnglishUtility.getNowTime, not the millisecond
                // value held in now.
                cv.put(COLUMN_UPDATETIME,EnglishUtility.getNowTime());
                // The returned row id is not checked; SQLiteDatabase.insert reports a failed row
                // by returning -1, not by throwing, so the loop goes on with the next word.
                sqLiteDatabase.insert(TABLE_NAME,null,cv);
            }
            // Must come before endTransaction; ending without it rolls back every insert of this
            // load.
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            retValue = true;
            Log.e("dbinit", "end" + Long.toString(System.currentTimeMillis() - now));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(sqLiteDatabase!=null) {
                if(sqLiteDatabase.inTransaction())
                    sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }

        return retValue;
    }

    /**
     * Writes each word's current fields back to its row by id in one transaction. Nothing is
     * returned, so the caller cannot tell whether the rows were saved or rolled back.
     */
    public void upDateWords(ArrayList<EnglishWord> words){
        EnglishWord word;
        SQLiteDatabase sqLiteDatabase = null;
        try {

            sqLiteDatabase = m_db.getReadableDatabase();
            sqLiteDatabase.beginTransaction();
            for(int i = 0;i<words.size();i++){
                word = words.get(i);
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ENGLISH,word.getEnglish());
                cv.put(COLUMN_CHINESE,word.getChinese());
                cv.put(COLUMN_TOTALTIMES,word.getTotalTimes());
                cv.put(COLUMN_RIGHTTIMES,word.getRightTimes());
                cv.put(COLUMN_UPDATETIME,word.getUpdateTime());
                // The count of changed rows is ignored, so a word whose id has no row is passed
                // over and the rest still commit.
                sqLiteDatabase.update(TABLE_NAME,cv,"id = ?",new String[]{Integer.toString(word.getId())});
            }
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();

        }
        catch (Exception e){
        }
        finally {
            if(sqLiteDatabase!=null) {
                // True only if an exception escaped the loop; ending the transaction then undoes
                // the updates already made in it.
                if(sqLiteDatabase.inTransaction())
                    sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Unlike the other methods, this hands the database out without closing it, so closing it
     * falls to the caller.
     */
    public SQLiteDatabase getSqLiteDatabase(){
        return m_db.getReadableDatabase();
    }
    /**
     * Closes the helper shared by all methods; call it when this object is no longer used.
     */
    public void dispose(){
        if(m_db!=null){
            m_db.close();
        }
    }
}
