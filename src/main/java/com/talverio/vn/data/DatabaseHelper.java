/*
 * Opens one shared news database through a process-wide singleton and fills it from two asset
 * files: schema.sql supplies the table statements and channels.json the channel rows. Callers take
 * the writable handle from open() or use the thin wrappers for exists, insert, update, delete and
 * paged query, which each take a raw where clause with no bound arguments. The transaction
 * wrappers all act on that same handle, so begin, mark successful and end must be called in that
 * order around grouped writes.
 */
package com.talverio.vn.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Scanner;

/**
 * The app's one SQLite database: the news and cats tables from assets/schema.sql, with the
 * default channels of assets/channels.json. Rows are read back as column name to Integer or
 * String maps.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and kept for the process; the synchronized method
	 * keeps two threads from building two helpers.
	 */
	private static DatabaseHelper instance;
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, "news.db", null, 1);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// Only the application context is kept, so the singleton holds no reference to the
		// activity that first asked for it.
		if (instance == null) {instance = new DatabaseHelper(context.getApplicationContext());}
		return instance;
	}

	public static DatabaseHelper getHelper(Context context) {
		return getInstance(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the database file is first opened and missing; createDatabase and reset reuse
		// the same path.
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase open() {
		return getWritableDatabase();
	}

	/**
	 * Creates the tables that are missing and adds the default channels that are missing.
	 */
	public void createDatabase() {
		createTables(open());
	}

	/**
	 * Drops both tables, then builds them again with the default channels.
	 */
	public void reset() {
		SQLiteDatabase db = open();
		db.execSQL("DROP TABLE IF EXISTS news");
		db.execSQL("DROP TABLE IF EXISTS cats");
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		try {
			// Splits on every semicolon, so a statement must not contain one inside a string or
			// trigger body; blank pieces, such as the text after the last semicolon, are skipped.
			for (String statement : readAsset("schema.sql").split(";")) {
				if (statement.trim().length() > 0) {db.execSQL(statement);}
			}
			JSONArray channels = new JSONArray(readAsset("channels.json"));
			for (int i = 0; i < channels.length(); i++) {
				JSONObject channel = channels.getJSONObject(i);
				ContentValues cv = new ContentValues();
				Iterator<String> keys = channel.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Every value is stored in its string form, so a JSON number 5 is inserted as
					// "5" and left to the column's type affinity.
					cv.put(key, channel.get(key).toString());
				}
				// A row that collides with an existing key is skipped instead of raising, so a
				// second run adds only the channels that are missing.
				db.insertWithOnConflict("cats", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			// Asset, JSON and SQL errors all reach the caller as one unchecked exception.
			throw new RuntimeException(e);
		}
	}

	private String readAsset(String name) throws Exception {
		InputStream in = context.getAssets().open(name);
		// The \A delimiter matches only at the start of input, so next() returns the whole file as
		// one token; closing the Scanner also closes the asset stream.
		try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return scanner.next();
		}
	}

	public boolean exists(String table, String column, String where) {
		// The limit "1" stops at the first match; the result only says whether any row fits the
		// where clause.
		try (Cursor cursor = open().query(table, new String[] { column }, where, null, null, null, null, "1")) {
			return cursor.moveToFirst();
		}
	}

	public long insert(String table, ContentValues values) {
		return open().insertOrThrow(table, null, values);
	}

	public int update(String table, ContentValues values, String where) {
		return open().update(table, values, where, null);
	}

	public int delete(String table, String where) {
		return open().delete(table, where, null);
	}

	public ArrayList<LinkedHashMap<String, Object>> query(String table, String[] columns, String where, String orderBy, int limit, int offset) {
		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		// SQLite's "offset,limit" form: offset 20 and limit 10 give "20,10", which returns rows 21
		// to 30 in orderBy order.
		try (Cursor cursor = open().query(table, columns, where, null, null, null, orderBy, offset + "," + limit)) {
			while (cursor.moveToNext()) {
				LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					int type = cursor.getType(i);
					// Integer columns become Integer values read with getInt, null columns become
					// null, and every other type, REAL included, is read as a String.
					row.put(cursor.getColumnName(i), type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getInt(i)
							: type == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	public void beginTransaction() {
		// Each wrapper calls open(), which hands back the same cached writable handle, so one
		// transaction spans these three separate calls.
		open().beginTransaction();
	}

	public void setTransactionSuccessful() {
		open().setTransactionSuccessful();
	}

	public void endTransaction() {
		open().endTransaction();
	}
}
