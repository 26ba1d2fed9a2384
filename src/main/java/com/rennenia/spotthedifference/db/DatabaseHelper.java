/*
 * Creates the SQLite database that holds one high score table and rebuilds it when the schema
 * version changes. SQLiteOpenHelper calls onCreate the first time the file is opened, and
 * onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION. Both of those
 * drop the table and create it again empty.
 */
package com.rennenia.spotthedifference.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @description Provides means of creating database and upgrading database version.
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Builds: CREATE TABLE highscore_entry (_id INTEGER PRIMARY KEY,entry_id TEXT,name TEXT,score
     * INTEGER ).
     */
    private static final String SQL_CREATE_HIGHSCORE_ENTRIES = "CREATE TABLE "
            + HighScoreEntry.TABLE_NAME + " (" + HighScoreEntry._ID
            + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP + HighScoreEntry.COLUMN_NAME_ENTRY_ID
            + TEXT_TYPE + COMMA_SEP + HighScoreEntry.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP
            + HighScoreEntry.COLUMN_NAME_SCORE + INTEGER_TYPE + " )";

    private static final String SQL_DELETE_HIGHSCORE_ENTRIES = "DROP TABLE '"
            + HighScoreEntry.TABLE_NAME + "'";

    public static final String DATABASE_NAME = "findthedifference.db";

    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, which discards every
     * stored score.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_HIGHSCORE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_HIGHSCORE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
