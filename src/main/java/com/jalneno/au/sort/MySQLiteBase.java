/*
 * Opens the members database through SQLiteOpenHelper. On first use it creates the single table of
 * auto-numbered rows with a required name and a required team. It defines no upgrade step.
 */
package com.jalneno.au.sort;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the members table that MemberBDD reads and writes.
 */
public class MySQLiteBase extends SQLiteOpenHelper
{
	/**
	 * With AUTOINCREMENT, the ID of a deleted row is never handed out again. Because Name and Team
	 * are NOT NULL, an insert without either value fails.
	 */
	private static final String CREATE_BDD = "CREATE TABLE table_members (ID INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT NOT NULL, Team TEXT NOT NULL);";

	public MySQLiteBase( Context context, String name, SQLiteDatabase.CursorFactory factory, int version )
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate( SQLiteDatabase db )
	{
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so this
		// statement runs once per install.
		db.execSQL(CREATE_BDD);
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		// Only version 1 exists.
	}
}
