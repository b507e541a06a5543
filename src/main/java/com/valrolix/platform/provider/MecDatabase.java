/*
 * Defines and builds the SQLite schema for the platform's local cache: eight tables, each keyed by
 * an auto-incrementing id, and all but one linked back to a pagebase row through a pagebase_id
 * column. The nested interfaces hold the table names, column names and CREATE statements, which
 * the helper runs when the database file is first made. Any version change, or a call to update,
 * drops every table and rebuilds it empty, so no stored row outlives a schema change.
 */
package com.valrolix.platform.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens mecplatform.db through SQLiteOpenHelper, which calls onCreate when the file is new and
 * onUpgrade when the stored version is below DATABASE_VERSION.
 */
public class MecDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mecplatform.db";

	/**
	 * Raising this number makes the next open run onUpgrade, which wipes all cached data.
	 */
	private static final int DATABASE_VERSION = 2;

	public MecDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates pagebase first, since the other tables reference it. pagebean references
	 * pagelistbottom yet is created before it; SQLite accepts that because REFERENCES targets are
	 * resolved when rows are written, not at CREATE time.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CreateSqlString.PAGEBASE);
		db.execSQL(CreateSqlString.PAGEBEAN);
		db.execSQL(CreateSqlString.PAGELISTBOTTOM);
		db.execSQL(CreateSqlString.TABLEDETAILS);
		db.execSQL(CreateSqlString.ARTICLEDETAILS);
		db.execSQL(CreateSqlString.LISTITEMS);
		db.execSQL(CreateSqlString.SEARCHITEMS);
		db.execSQL(CreateSqlString.FORMITEMS);
	}

	/**
	 * Ignores oldVersion and newVersion: any step, such as 1 to 2, drops all eight tables and
	 * recreates them empty. Tables holding a pagebase_id are dropped before pagebase itself.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+Tables.ARTICLEDETAILS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.LISTITEMS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.PAGEBEAN);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.PAGELISTBOTTOM);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.TABLEDETAILS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.SEARCHITEMS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.FORMITEMS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.PAGEBASE);
		onCreate(db);
	}
	
	/**
	 * Same drop-and-recreate as onUpgrade, but callable on demand with an open writable database
	 * to clear the cache without a version bump. A new table must be added here as well as in
	 * onCreate and onUpgrade, or it will be missed.
	 */
	public void update(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS "+Tables.ARTICLEDETAILS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.LISTITEMS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.PAGEBEAN);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.PAGELISTBOTTOM);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.TABLEDETAILS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.SEARCHITEMS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.FORMITEMS);
		db.execSQL("DROP TABLE IF EXISTS "+Tables.PAGEBASE);
		db.execSQL(CreateSqlString.PAGEBASE);
		db.execSQL(CreateSqlString.PAGEBEAN);
		db.execSQL(CreateSqlString.PAGELISTBOTTOM);
		db.execSQL(CreateSqlString.TABLEDETAILS);
		db.execSQL(CreateSqlString.ARTICLEDETAILS);
		db.execSQL(CreateSqlString.LISTITEMS);
		db.execSQL(CreateSqlString.SEARCHITEMS);
		db.execSQL(CreateSqlString.FORMITEMS);
	}

	/**
	 * Table names used both in the CREATE strings and in the DROP statements.
	 */
	public interface Tables {
		String PAGEBASE = "pagebase";
		String PAGEBEAN = "pagebean";
		String PAGEMODULE = "pagemoudle";
		String PAGELISTBOTTOM = "pagelistbottom";
		String TABLEDETAILS = "tabledetails";
		String ARTICLEDETAILS = "articledetails";
		String LISTITEMS = "listitems";
		String SEARCHITEMS = "searchitems";
		String FORMITEMS = "formitems";
	}
	
	public interface PageBasesColumns {
		String PAGEBASE_ID = "pagebase_id";
		String PAGEBASE_NAME = "pagebase_name";
		String PAGEBASE_TAG = "pagebase_tag";
		String PAGEBASE_SERVICE = "pagebase_service";
		String PAGEBASE_DATA = "pagebase_data";
	}

	/**
	 * pagebean rows store paging counters and link to one pagelistbottom row through bottom_id and
	 * to one pagebase row through pagebase_id.
	 */
	public interface PageBeansColumns {
		String PAGEBEAN_ID = "pagebean_id";
		String PAGE_COUNT = "page_count";
		String LIST_COUNT = "list_count";
		String CURRENT_PAGE_NO = "current_page_no";
		String PRE_PAGE_NO = "pre_page_no";
		String NEXT_PAGE_NO = "next_page_no";
		String PAGE_SIZE = "page_size";
		String BOTTOM_ID = "bottom_id";
		String PAGEBASE_ID = "pagebase_id";
		
	}

	public interface PageListBotomsColumns {
		String BOTTOM_ID = "bottom_id";
		String BOTTOM_NAME = "bottom_name";
		String BOTTOM_TAG = "bottom_tag";
		String BOTTOM_VALUE = "bottom_value";
		String BOTTOM_SERVICE = "bottom_service";
		String BOTTOM_DATA = "bottom_data";
		String PAGEBASE_ID = "pagebase_id";
	}

	public interface ArticleDetailsColumns {
		String ARTICLE_ID = "article_id";
		String ARTICLE_TITLE = "article_name";
		String ARTICLE_TIME = "article_time";
		String ARTICLE_CONTENT = "article_content";
		String ARTICLE_SERVICE = "article_service";
		String ARTICLE_PARAMS = "article_params";
		String PAGEBASE_ID = "pagebase_id";
	}

	public interface ListItemsColumns {
		String LISTITEM_ID = "listitem_id";
		String LISTITEM_IMAGE = "listitem_image";
		String LISTITEM_TITLE = "listitem_title";
		String LISTITEM_LABLE = "listitem_lable";
		String LISTITEM_TIME = "listitem_time";
		String PAGEBASE_ID = "pagebase_id";
	}

	public interface TableDetailsColumns {
		String TABLE_ID = "table_id";
		String TABLE_LABEL = "table_label";
		String TABLE_NAME = "table_name";
		String TABLE_TYPE = "table_type";
		String TABLE_SERVICE = "table_service";
		/**
		 * The column text here is article_params, the same text as
		 * ArticleDetailsColumns.ARTICLE_PARAMS; it lives in tabledetails, so queries on that table
		 * must use this constant.
		 */
		String TABLE_PARAMS = "article_params";
		String PAGEBASE_ID = "pagebase_id";

	}

	public interface SearchItemsColumns {
		String SEARCHITEM_ID = "searchitem_id";
		String SEARCHITEM_LABEL = "searchitem_label";
		String SEARCHITEM_NAME = "searchitem_name";
		String SEARCHITEM_TYPE = "searchitem_type";
		String SEARCHITEM_SERVICE = "searchitem_service";
		String SEARCHITEM_PARAMS = "searchitem_params";
		String PAGEBASE_ID = "pagebase_id";
	}
	
	/**
	 * These column strings match those of SearchItemsColumns, which causes no clash because they
	 * name columns of the separate formitems table.
	 */
	public interface FormItemsColumns {
		String FORMITEM_ID = "searchitem_id";
		String FORMITEM_LABEL = "searchitem_label";
		String FORMITEM_NAME = "searchitem_name";
		String FORMITEM_TYPE = "searchitem_type";
		String FORMITEM_SPINNER_SERVICE = "searchitem_spinner_service";
		String FORMITEM_SERVICE = "searchitem_service";
		String FORMITEM_PARAMS = "searchitem_params";
		String PAGEBASE_ID = "pagebase_id";
	}

	public interface CreateSqlString {
		/**
		 * Every CREATE string follows this pattern. AUTOINCREMENT keeps ids from being reused
		 * after deletes. UNIQUE ... ON CONFLICT REPLACE means an insert that gives an existing id,
		 * e.g. pagebase_id 5 twice, deletes the old row and keeps the new one instead of failing.
		 * Inserts that omit a NOT NULL column fail.
		 */
		String PAGEBASE = "CREATE TABLE " + Tables.PAGEBASE + " (" 
				+ PageBasesColumns.PAGEBASE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PageBasesColumns.PAGEBASE_NAME + " TEXT NOT NULL,"
				+ PageBasesColumns.PAGEBASE_TAG + " TEXT NOT NULL," 
				+ PageBasesColumns.PAGEBASE_SERVICE + " TEXT NOT NULL," 
				+ PageBasesColumns.PAGEBASE_DATA + " TEXT,"
				+ "UNIQUE (" + PageBasesColumns.PAGEBASE_ID 
				+ ") ON CONFLICT REPLACE)";
		
		/**
		 * ON UPDATE CASCADE, when SQLite foreign keys are enforced, rewrites bottom_id and
		 * pagebase_id here if the parent id changes. No ON DELETE action is given, so deleting a
		 * parent does not remove these rows.
		 */
		String PAGEBEAN = "CREATE TABLE " + Tables.PAGEBEAN + " (" 
				+ PageBeansColumns.PAGEBEAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PageBeansColumns.PAGE_COUNT + " INTEGER NOT NULL,"
				+ PageBeansColumns.LIST_COUNT + " INTEGER NOT NULL,"
				+ PageBeansColumns.CURRENT_PAGE_NO + " INTEGER NOT NULL,"
				+ PageBeansColumns.PRE_PAGE_NO + " INTEGER NOT NULL,"
				+ PageBeansColumns.NEXT_PAGE_NO + " INTEGER NOT NULL,"
				+ PageBeansColumns.PAGE_SIZE + " INTEGER NOT NULL," 
				+ PageBeansColumns.BOTTOM_ID + " INTEGER " + " REFERENCES "
				+ Tables.PAGELISTBOTTOM + "(" + PageListBotomsColumns.BOTTOM_ID
				+ ") ON UPDATE CASCADE," 
				+ PageBeansColumns.PAGEBASE_ID + " INTEGER " + " REFERENCES "
				+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + PageBeansColumns.PAGEBEAN_ID
				+ ") ON CONFLICT REPLACE)";
		
		/**
		 * pagelistbottom rows belong to a pagebase row; only name, tag and value are required,
		 * while service and data may be null.
		 */
		String PAGELISTBOTTOM = "CREATE TABLE " + Tables.PAGELISTBOTTOM + " ("
				+ PageListBotomsColumns.BOTTOM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PageListBotomsColumns.BOTTOM_NAME + " TEXT NOT NULL,"
				+ PageListBotomsColumns.BOTTOM_TAG + " TEXT NOT NULL,"
				+ PageListBotomsColumns.BOTTOM_VALUE + " TEXT NOT NULL,"
				+ PageListBotomsColumns.BOTTOM_SERVICE + " TEXT,"
				+ PageListBotomsColumns.BOTTOM_DATA + " TEXT,"
				+ PageListBotomsColumns.PAGEBASE_ID + " INTEGER " 
				+ " REFERENCES "+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + PageListBotomsColumns.BOTTOM_ID
				+ ") ON CONFLICT REPLACE)";

		String TABLEDETAILS = "CREATE TABLE " + Tables.TABLEDETAILS + " (" 
				+ TableDetailsColumns.TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TableDetailsColumns.TABLE_LABEL + " TEXT NOT NULL,"
				+ TableDetailsColumns.TABLE_NAME + " TEXT NOT NULL,"
				+ TableDetailsColumns.TABLE_TYPE + " TEXT NOT NULL,"
				+ TableDetailsColumns.TABLE_SERVICE + " TEXT,"
				+ TableDetailsColumns.TABLE_PARAMS + " TEXT,"
				+ TableDetailsColumns.PAGEBASE_ID + " INTEGER " 
				+ " REFERENCES "+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + TableDetailsColumns.TABLE_ID
				+ ") ON CONFLICT REPLACE)";
		String ARTICLEDETAILS = "CREATE TABLE " + Tables.ARTICLEDETAILS + " (" 
				+ ArticleDetailsColumns.ARTICLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ArticleDetailsColumns.ARTICLE_TITLE + " TEXT NOT NULL,"
				+ ArticleDetailsColumns.ARTICLE_TIME + " TEXT NOT NULL,"
				+ ArticleDetailsColumns.ARTICLE_CONTENT + " TEXT NOT NULL,"
				+ ArticleDetailsColumns.ARTICLE_SERVICE + " TEXT,"
				+ ArticleDetailsColumns.ARTICLE_PARAMS + " TEXT,"
				+ ArticleDetailsColumns.PAGEBASE_ID + " INTEGER "
				+ " REFERENCES "+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + ArticleDetailsColumns.ARTICLE_ID
				+ ") ON CONFLICT REPLACE)";

		String LISTITEMS = "CREATE TABLE " + Tables.LISTITEMS + " (" 
				+ ListItemsColumns.LISTITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ListItemsColumns.LISTITEM_IMAGE + " TEXT NOT NULL,"
				+ ListItemsColumns.LISTITEM_TITLE + " TEXT NOT NULL,"
				+ ListItemsColumns.LISTITEM_LABLE + " TEXT NOT NULL,"
				+ ListItemsColumns.LISTITEM_TIME + " TEXT NOT NULL,"
				+ ListItemsColumns.PAGEBASE_ID + " INTEGER " 
				+ " REFERENCES "+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + ListItemsColumns.LISTITEM_ID
				+ ") ON CONFLICT REPLACE)";

		String SEARCHITEMS = "CREATE TABLE " + Tables.SEARCHITEMS + " (" 
				+ SearchItemsColumns.SEARCHITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ SearchItemsColumns.SEARCHITEM_LABEL + " TEXT NOT NULL,"
				+ SearchItemsColumns.SEARCHITEM_NAME + " TEXT NOT NULL,"
				+ SearchItemsColumns.SEARCHITEM_TYPE + " TEXT NOT NULL,"
				+ SearchItemsColumns.SEARCHITEM_SERVICE + " TEXT,"
				+ SearchItemsColumns.SEARCHITEM_PARAMS + " TEXT,"
				+ SearchItemsColumns.PAGEBASE_ID + " INTEGER " 
				+ " REFERENCES "+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + SearchItemsColumns.SEARCHITEM_ID
				+ ") ON CONFLICT REPLACE)";
		
		/**
		 * formitems is like searchitems but adds a nullable spinner service column; it is dropped
		 * and rebuilt with the other tables.
		 */
		String FORMITEMS = "CREATE TABLE " + Tables.FORMITEMS + " (" 
				+ FormItemsColumns.FORMITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FormItemsColumns.FORMITEM_LABEL + " TEXT NOT NULL,"
				+ FormItemsColumns.FORMITEM_NAME + " TEXT NOT NULL,"
				+ FormItemsColumns.FORMITEM_TYPE + " TEXT NOT NULL,"
				+ FormItemsColumns.FORMITEM_SPINNER_SERVICE + " TEXT,"
				+ FormItemsColumns.FORMITEM_SERVICE + " TEXT,"
				+ FormItemsColumns.FORMITEM_PARAMS + " TEXT,"
				+ FormItemsColumns.PAGEBASE_ID + " INTEGER "
				+ " REFERENCES "+ Tables.PAGEBASE + "(" + PageBasesColumns.PAGEBASE_ID
				+ ") ON UPDATE CASCADE,"
				+ "UNIQUE (" + FormItemsColumns.FORMITEM_ID
				+ ") ON CONFLICT REPLACE)";
	}
}
