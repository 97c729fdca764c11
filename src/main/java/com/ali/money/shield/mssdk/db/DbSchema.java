package com.ali.money.shield.mssdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The store's schema. Its table and column names are hidden in this copy (blank, as everywhere in
 * AppVirusDb), so there is no schema to write here: nothing is created or changed.
 */
final class DbSchema {
	static void createTables(SQLiteDatabase db) {
	}

	static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
