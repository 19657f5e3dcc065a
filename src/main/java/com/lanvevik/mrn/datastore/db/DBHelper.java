/*
 * Creates and opens the capsa.db SQLite file through SQLiteOpenHelper and wraps insert, update,
 * delete and query. Callers pass conditions as parallel arrays: column names, which where turns
 * into a placeholder string, and values, which are bound to it in order. Writes use the writable
 * database and queries the readable one.
 */
package com.lanvevik.mrn.datastore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of DBManager. Conditions are given as column names and values and become
 * "col1 = ? AND col2 = ?".
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "capsa.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * file.
	 */
	private static final int DB_VERSION = 1;

	private static final String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS table_user_history (uid TEXT, uname TEXT, password TEXT, updatetime INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_user (uid TEXT, uname TEXT)",
			"CREATE TABLE IF NOT EXISTS table_shopping_cart (sn TEXT, count INTEGER, _name TEXT, pack_size TEXT, "
					+ "price TEXT, uid TEXT, updatetime INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_search (keyword TEXT, uid TEXT, time INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_desingate_search (keyword TEXT, uid TEXT, time INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_favorite (fid TEXT, lat REAL, lon REAL, name TEXT, address TEXT)",
			"CREATE TABLE IF NOT EXISTS table_ufavo (uid TEXT, fid TEXT, isfavorite INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_user_loc (uid TEXT, lat REAL, lon REAL, name TEXT, address TEXT, city TEXT)",
			"CREATE TABLE IF NOT EXISTS table_guestbook_attachment (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, type TEXT, url TEXT)",
			"CREATE TABLE IF NOT EXISTS table_guestbook (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, mobile TEXT, "
					+ "body TEXT, attach_ids TEXT, updatetime INTEGER, status INTEGER)" };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because every statement uses IF NOT EXISTS, the same list can run again without failing.
		for (String sql : CREATE_TABLES) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Running the create list again only adds tables that are missing; tables already there
		// keep their columns and rows.
		onCreate(db);
	}

	/**
	 * Builds "col1 = ? AND col2 = ?", or null (all rows) when no column is given.
	 */
	private static String where(String[] columns) {
		if (columns == null || columns.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(" AND ");
			}
			// For example, {"uid", "fid"} gives "uid = ? AND fid = ?", and the value array must
			// then hold the uid first and the fid second.
			sb.append(columns[i]).append(" = ?");
		}
		return sb.toString();
	}

	/**
	 * Returns the new row id, or -1 on error.
	 */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Returns true when at least one row changed.
	 */
	public boolean update(String table, ContentValues values, String[] columns, String[] values2) {
		// With no columns the selection is null, so every row of the table is updated; the same
		// holds for delete.
		return getWritableDatabase().update(table, values, where(columns), values2) > 0;
	}

	/**
	 * Returns true when at least one row was deleted.
	 */
	public boolean delete(String table, String[] columns, String[] values) {
		return getWritableDatabase().delete(table, where(columns), values) > 0;
	}

	public Cursor query(String table, String[] columns, String[] values, String[] projection, String orderBy) {
		return query(table, columns, values, projection, orderBy, null);
	}

	public Cursor query(String table, String[] columns, String[] values, String[] projection, String orderBy,
			String limit) {
		// A null projection returns every column; limit is a count in text form such as "10", or
		// null for no limit.
		return getReadableDatabase().query(table, projection, where(columns), values, null, null, orderBy, limit);
	}

	/**
	 * All columns of the rows matching a ready-made selection.
	 */
	public Cursor query(String table, String selection) {
		// selection is used as raw SQL with no bound values, so it must hold its values itself.
		return getReadableDatabase().query(table, null, selection, null, null, null, null);
	}
}
