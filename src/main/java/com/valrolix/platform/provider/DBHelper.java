/*
 * Keeps locally saved report forms in a SQLite database with two tables, report_info and
 * common_report_info. Every data method first calls openDB, which opens or reopens the shared db
 * handle, so the methods can be called in any order, even after a save has closed the helper. Save
 * methods build ContentValues, insert one row and close. Query methods return cursors already
 * moved to the first row, and the readers walk those cursors to build strings or CommonReportForm
 * objects. List values such as image and media file names are stored as single ";"-joined text
 * columns.
 */
package com.valrolix.platform.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valrolix.platform.bean.CommonReportForm;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run on existing installs, which drops both tables and every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "beer.db";

    public static final String R_ID = "r_id";
    public static final String R_REASON = "r_reason";
    public static final String R_SAVETIME = "r_savetime";
    public static final String R_TYPE = "r_type";
    public static final String R_FORMTYPE="r_formtype";
    public static final String R_FORMTYPECODE="r_formtypecode";
    public static final String R_FORM_COMMONINFOID="r_form_commoninfo_id";
    public static final String R_FORMSERVICE="r_formservice";
    public static final String R_FORM_ANNEXPARAM="r_form_annexparam";
    public static final String R_FORM_ANNEXSERVICE="r_form_annexservice";
    public static final String R_FORMINFO = "r_form";
    public static final String R_IMAGE_FILES = "r_image";
    public static final String R_MEDIA_FILES = "r_media";
    public static final String R_IMAGE_TYPE="r_imagetype";

    public static final String TB_REPORT_INFO = "report_info";
    public static final String TB_COMMON_REPORT_INFO = "common_report_info";

    /**
     * SQLite 语句
     */
    public static final String TB_DELETE = "DROP TABLE IF EXISTS ";

    Context context;

    /**
     * report_info holds a free-text reason with a save time and a type; r_id autoincrements, so
     * SQLite does not reuse ids of deleted rows.
     */
    private static final String SQL_SYN_DATE_INFO = "CREATE TABLE report_info ("
            + R_ID + " integer primary key autoincrement,  " + R_REASON
            + " varchar(4000), " + R_SAVETIME + " varchar(20)," + R_TYPE
            + " varchar(50));";

    /**
     * Each common_report_info row is one saved form; r_image, r_imagetype and r_media hold lists
     * joined with ";" by saveCommonReportForm, so readers must split them again.
     */
    private static final String SQL_COMMON_REPORT_INFO = "CREATE TABLE common_report_info ("
            + R_ID + " integer primary key autoincrement,  " + R_FORMINFO
            + " varchar(4000), " + R_MEDIA_FILES + " varchar(4000), " +R_SAVETIME + " varchar(20)," + R_IMAGE_TYPE
            + " varchar(100)," + R_FORM_COMMONINFOID +" varchar(20),"+ R_FORMTYPECODE+" integer, "+ R_FORMTYPE+" varchar(20),"+R_FORMSERVICE+" varchar(20)," +R_FORM_ANNEXPARAM+" varchar(20)," +R_FORM_ANNEXSERVICE+" varchar(20)," +R_IMAGE_FILES +" varchar(4000));";

    public static final String QUERY_WHERE_AND = " and ";
    public static final String QUERY_WHERE_OR = " or ";
    public static final String QUERY_WHERE_ARG = " like ? ";
    public static final String QUERY_SPACE = " ? ";

    /**
     * Shared handle reused across calls; close() closes it, and openDB replaces it whenever isOpen
     * reports false.
     */
    SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_SYN_DATE_INFO);
        db.execSQL(SQL_COMMON_REPORT_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Upgrade discards all saved data rather than migrating it, then rebuilds the current
        // schema through onCreate.
        db.execSQL(TB_DELETE + TB_REPORT_INFO);
        db.execSQL(TB_DELETE + TB_COMMON_REPORT_INFO);
        onCreate(db);

    }

    /**
     * If getWritableDatabase throws SQLiteException, the helper falls back to getReadableDatabase,
     * which can still open the file for reading.
     */
    void openDB() {
        try {
            if (db == null || !db.isOpen())
                db = getWritableDatabase();
        } catch (SQLiteException e) {
            db = getReadableDatabase();
        }
    }

    public Cursor queryOrAll(String tableName, String[] optionName,
                             String[] optionValue) {
        Cursor c = null;
        this.openDB();
        if (optionName == null || optionName.length == 0)
            c = db.query(tableName, null, null, null, null, null, null);
        else {
            // Builds an equality filter joined with " and "; for optionName
            // {"r_type","r_savetime"} the selection is " r_type = ?  and  r_savetime = ? ", so
            // optionValue must supply one value per name, in the same order.
            StringBuffer selection = new StringBuffer();
            for (int i = 0; i < optionName.length; i++) {
                if (i > 0)
                    selection.append(QUERY_WHERE_AND);
                String option = optionName[i];
                selection.append(" ").append(option).append(" = ? ");
            }
            c = db.query(tableName, null, selection.toString(), optionValue,
                    null, null, null);

        }
        // The cursor is returned already on its first row; the caller owns it and must close it.
        if (c != null)
            c.moveToFirst();
        return c;
    }

    public void deleteSynDate(String tableName) {
        this.openDB();
        // A null where clause deletes every row of tableName; close() then releases the handle
        // until the next openDB.
        db.delete(tableName, null, null);
        this.close();
    }

    public void saveReportForm(String saveTime, String reson, String type) {
        this.openDB();
        ContentValues values = new ContentValues();
        values.put(R_REASON, reson);
        values.put(R_SAVETIME, saveTime);
        values.put(R_TYPE, type);
        // R_ID is passed as the null-column hack, which SQLite uses only when values is empty.
        db.insert(TB_REPORT_INFO, R_ID, values);
        this.close();
    }

    public String getReportForm(String tableName) {
        this.openDB();
        String synDate = "";
        Cursor c = null;
        try {
            c = queryAll(tableName);
            // An empty table yields "", while an exception, such as one from a tableName without
            // an r_form column, yields null.
            if (c == null || c.getCount() == 0) {
                return synDate;
            } else {
                c.moveToFirst();
            }
            int length = c.getCount();
            // Each pass overwrites synDate, so the result is r_form from the last row in query
            // order.
            for (int i = 0; i < length; i++) {

                synDate = c.getString(c.getColumnIndex(R_FORMINFO));
                c.moveToNext();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null)
                c.close();
        }
        return synDate;

    }

    /**
     * Deletes from report_info by id; ID must hold exactly one value because the where clause has
     * one placeholder, and failures are only logged.
     */
    public void delete(String[] ID) {
        try {
            this.openDB();
            db.delete(TB_REPORT_INFO, R_ID + "=?", ID);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Same delete for any table that has an r_id column; neither delete closes the database
     * afterwards.
     */
    public void delete (String tableName,String[] ID) {
        try {
            this.openDB();
            db.delete(tableName, R_ID + "=?", ID);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }


    /**
     * 查询所有
     */
    public Cursor queryAll(String tableName) {
        this.openDB();
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        if (c != null)
            c.moveToFirst();
        return c;
    }

    public void saveCommonReportForm(String formID, int formTypeCode, String formType, String formService,
                                     String formAnnexParam, String formAnnexSevice,String reportForm,String saveTime,
                                     ArrayList<String> fileName,ArrayList<String>imageTypeList,ArrayList<String>videoData){
        this.openDB();
        ContentValues values = new ContentValues();
        values.put(R_FORMTYPE, formType);
        values.put(R_FORM_COMMONINFOID, formID);
        values.put(R_FORMTYPECODE, formTypeCode);
        values.put(R_FORMSERVICE, formService);
        values.put(R_FORM_ANNEXPARAM, formAnnexParam);
        values.put(R_FORM_ANNEXSERVICE, formAnnexSevice);
        values.put(R_FORMINFO, reportForm);
        values.put(R_SAVETIME, saveTime);
        String imageFiles = "";
        String imageType = "";
        // Joins names with ";" and trims the trailing separator: ["a.jpg","b.jpg"] becomes
        // "a.jpg;b.jpg", while null or empty input stores "". Types and media below are joined the
        // same way.
        if (fileName != null && fileName.size() > 0) {
            for (int i = 0; i < fileName.size(); i++) {
                imageFiles = imageFiles + fileName.get(i) + ";";
            }
            if (imageFiles.length() > 0)
                imageFiles = imageFiles.substring(0, imageFiles.length() - 1);
        }
        values.put(R_IMAGE_FILES, imageFiles);
        // Index i of the split type string matches index i of the split file string only when the
        // caller passes both lists in the same order.
        if(imageTypeList != null && imageTypeList.size() > 0){
            for (int i = 0; i<imageTypeList.size();i++){
                imageType = imageType + imageTypeList.get(i) + ";";
            }
            if(imageType.length() > 0 ){
                imageType = imageType.substring(0,imageType.length() - 1);
            }
        }
        values.put(R_IMAGE_TYPE,imageType);
        String mediaFiles = "";
        if(videoData != null && videoData.size() > 0) {
            for (int i = 0; i < videoData.size(); i++) {
                mediaFiles = mediaFiles+ videoData.get(i)+";";
            }
            if (mediaFiles.length() > 0)
                mediaFiles = mediaFiles.substring(0, mediaFiles.length() - 1);
        }
        values.put(R_MEDIA_FILES,mediaFiles);
        // The row id returned by insert is not kept; callers get ids back through
        // getAllCommonReportForm.
        db.insert(TB_COMMON_REPORT_INFO, R_ID, values);
        this.close();

    }
    public String getCommonReportForm(String tableName) {
        this.openDB();
        String synDate = "";
        Cursor c = null;
        try {
            // Rows come back highest id first, so after the loop synDate holds r_form of the row
            // with the smallest r_id; with ids 3, 2, 1 it ends on id 1.
            c = queryAll(tableName,R_ID);
            if (c == null || c.getCount() == 0) {
                return synDate;
            } else {
                c.moveToFirst();
            }
            int length = c.getCount();
            for (int i = 0; i < length; i++) {

                synDate = c.getString(c.getColumnIndex(R_FORMINFO));
                c.moveToNext();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null)
                c.close();
        }
        return synDate;
    }

    /**
     * Builds one CommonReportForm per common_report_info row, highest id first; returns an empty
     * list when there are no rows and null when any read throws.
     */
    public ArrayList<CommonReportForm> getAllCommonReportForm() {
        this.openDB();
        ArrayList<CommonReportForm> synInfoList = new ArrayList<CommonReportForm>();
        Cursor c = null;
        try {
            c = queryAll(TB_COMMON_REPORT_INFO,R_ID);
            if (c == null || c.getCount() == 0) {
                return synInfoList;
            } else {
                c.moveToFirst();
            }
            int length = c.getCount();
            for (int i = 0; i < length; i++) {
                CommonReportForm mCommonReportForm = new CommonReportForm();
                // getColumnIndex looks up each column by name, so the column order in the CREATE
                // statement does not matter; the joined file and type strings are copied as
                // stored.
                mCommonReportForm.setId(c.getInt(c.getColumnIndex(R_ID)));
                mCommonReportForm.setFormCommonInfoID(c.getString(c.getColumnIndex(R_FORM_COMMONINFOID)));
                mCommonReportForm.setFormAnnexParam(c.getString(c.getColumnIndex(R_FORM_ANNEXPARAM)));
                mCommonReportForm.setFormAnnexService(c.getString(c.getColumnIndex(R_FORM_ANNEXSERVICE)));
                mCommonReportForm.setFormTypeCode(c.getInt(c.getColumnIndex(R_FORMTYPECODE)));
                mCommonReportForm.setFormType(c.getString(c.getColumnIndex(R_FORMTYPE)));
                mCommonReportForm.setImageType(c.getString(c.getColumnIndex(R_IMAGE_TYPE)));
                mCommonReportForm.setFormService(c.getString(c.getColumnIndex(R_FORMSERVICE)));
                mCommonReportForm.setReportForm(c.getString(c.getColumnIndex(R_FORMINFO)));
                mCommonReportForm.setSaveTime(c.getString(c.getColumnIndex(R_SAVETIME)));
                mCommonReportForm.setImageFiles(c.getString(c.getColumnIndex(R_IMAGE_FILES)));
                mCommonReportForm.setMediaFiles(c.getString(c.getColumnIndex(R_MEDIA_FILES)));
                synInfoList.add(mCommonReportForm);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return null;
        } finally {
            if (c != null)
                c.close();
        }
        return synInfoList;
    }
    /**
     * Sets r_form_commoninfo_id on the row whose r_id equals ID; the int is sent as text, so ID 7
     * becomes the argument "7". Unlike the save methods, this leaves the handle open.
     */
    public void updateFormID( String formID , int ID){
        this.openDB();
        ContentValues values = new ContentValues(); //实例化ContentValues
        values.put(R_FORM_COMMONINFOID, formID); //在values中添加内容
        String whereStr = R_ID + " =? ";
        String[] str = { ID+"" };
        db.update(TB_COMMON_REPORT_INFO, values, whereStr, str);
    }
    /**
     * 查询所有
     */
    public Cursor queryAll(String tableName, String orderBy) {
        this.openDB();
        // orderBy must be a single column name, because " desc" is appended to it; "r_id" becomes
        // "r_id desc".
        Cursor c = db.query(tableName, null, null, null, null, null, orderBy+" desc");
        if (c != null)
            c.moveToFirst();
        return c;
    }

}
