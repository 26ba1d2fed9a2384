/*
 * Holds the table and column names for the high score table; _ID comes from BaseColumns, and the
 * private constructor leaves the class as a holder of constants only.
 */
package com.rennenia.spotthedifference.db;

import android.provider.BaseColumns;

/**
 * @description Table columns constants for High Scores table.
 */
public class HighScoreEntry implements BaseColumns {

    public static final String TABLE_NAME = "highscore_entry";
    
    public static final String COLUMN_NAME_ENTRY_ID = "entry_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_SCORE = "score";
    public static final String COLUMN_NAME_NULLABLE = "null";

    private HighScoreEntry() {
        
    }
}
