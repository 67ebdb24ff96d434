package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Holds the key/value table TempStorage, where the loan form keeps its last input. */
class CompounderDbHelper(
	context: Context,
	name: String,
	factory: SQLiteDatabase.CursorFactory?,
	version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

	override fun onCreate(db: SQLiteDatabase) {
		// Key is the primary key, so each key holds at most one row.
		db.execSQL("CREATE TABLE TempStorage (Key TEXT PRIMARY KEY, Data TEXT)")
	}

	/**
	 * There is no migration: a version bump leaves existing tables as they are.
	 */
	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
		// Version 1 is the only schema so far.
	}
}
