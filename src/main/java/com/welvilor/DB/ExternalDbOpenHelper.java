package com.welvilor.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's local database (the name is given by the caller, "stagingp_cutculator") and
 * creates its four tables on first use. Columns are the ones the screens read and write.
 * Numbers compared in where clauses (customer_id, day, week, month, year) are INTEGER; text
 * columns the screens split right after reading (last_service, service_id, serviceprice) and the
 * status they compare can never come back null.
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. onCreate runs only for
	 * a new database.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * customer_id INTEGER PRIMARY KEY stands in for the rowid, so an insert without it gets the
	 * next id.
	 */
	private static final String CREATE_CUSTOMER = "CREATE TABLE IF NOT EXISTS customer ("
			+ "customer_id INTEGER PRIMARY KEY, "
			+ "customer_web_id TEXT, "
			+ "fname TEXT, "
			+ "lname TEXT, "
			+ "fullname TEXT, "
			+ "phone TEXT, "
			+ "email TEXT, "
			+ "passward TEXT, "
			+ "status TEXT NOT NULL DEFAULT '0', "
			+ "service_date TEXT, "
			+ "last_service TEXT NOT NULL DEFAULT '')";

	private static final String CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS history ("
			+ "history_id INTEGER PRIMARY KEY, "
			+ "customer_id INTEGER, "
			+ "user_id TEXT, "
			+ "fullname TEXT, "
			+ "service_id TEXT NOT NULL DEFAULT '', "
			+ "serviceprice TEXT NOT NULL DEFAULT '', "
			+ "individual_price TEXT, "
			+ "price INTEGER, "
			+ "commission TEXT, "
			+ "day INTEGER, "
			+ "week INTEGER, "
			+ "month INTEGER, "
			+ "year INTEGER, "
			+ "datehistory TEXT, "
			+ "date TEXT, "
			+ "time TEXT, "
			+ "e_time TEXT, "
			+ "message TEXT)";

	private static final String CREATE_SERVICE = "CREATE TABLE IF NOT EXISTS service ("
			+ "s_id INTEGER PRIMARY KEY, "
			+ "name TEXT, "
			+ "price TEXT, "
			+ "time TEXT)";

	/**
	 * There is no key, so the table accepts several rows with the same eventid.
	 */
	private static final String CREATE_CALANDEREVENT = "CREATE TABLE IF NOT EXISTS calanderevent ("
			+ "eventid TEXT, "
			+ "user_id TEXT, "
			+ "startevent TEXT, "
			+ "endevent TEXT, "
			+ "starttime TEXT, "
			+ "endtime TEXT, "
			+ "purpose TEXT, "
			+ "event_creater TEXT, "
			+ "event_phone TEXT, "
			+ "randomno INTEGER, "
			+ "date TEXT)";

	public ExternalDbOpenHelper(Context context, String name) {
		super(context, name, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps any table the file already has, together with its columns.
		db.execSQL(CREATE_CUSTOMER);
		db.execSQL(CREATE_HISTORY);
		db.execSQL(CREATE_SERVICE);
		db.execSQL(CREATE_CALANDEREVENT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one version exists so far.
	}
}
