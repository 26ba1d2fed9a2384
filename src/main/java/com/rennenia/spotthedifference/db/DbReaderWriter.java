package com.rennenia.spotthedifference.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rennenia.spotthedifference.constants.LevelStats;

import java.util.ArrayList;

/**
 * @description Class helping to read/write to the database.
 */
public class DbReaderWriter {

    private final String TAG = "Find the difference";
    
    private SQLiteDatabase db;
    
    private String[] highscoreProjection = {
        HighScoreEntry._ID,
        HighScoreEntry.COLUMN_NAME_NAME,
        HighScoreEntry.COLUMN_NAME_SCORE
    };
    
    public DbReaderWriter(SQLiteDatabase db) {
        super();
        this.db = db;
    }
    
    /**
     * Checks if the player's score allows to enter highscore table. 
     * @return <b>True</b> if current score allows to enter highscore list of first 5.
     */
    public boolean checkHighscore() {
        LevelStats levelStats = LevelStats.getInstance();
        ArrayList<String[]> highscoreList = queryHighscore(null, null);
        
        if ((levelStats.getTotalScore() + levelStats.getLevelScore()) > 0) {
            // Fewer than five stored rows always leaves room, so any positive score qualifies.
            if (highscoreList.size() != 0) {
                Log.d(TAG, "Highscore list size: " + highscoreList.size());
                if (highscoreList.size() >= 5) {
                    // Rows come sorted by score descending, so the first lower row is the
                    // candidate's rank; only the first five ranks count.
                    for (int i = 0; i < highscoreList.size(); i++) {
                        Log.d(TAG, "Highscore list value of " + i + ": " + highscoreList.get(i)[1]);
                        // Ties do not beat a stored score, since the comparison is strict.
                        if ((levelStats.getTotalScore() + levelStats.getLevelScore()) > Integer.parseInt(highscoreList.get(i)[1])) {
                            return (i + 1) <= 5? true : false;
                        }
                    }
                    return false;
                } else {
                    return true;
                }    
            } else {
                return true;    
            }
        } else {
            return false;    
        }
    }
    
    /**
     * Inserts high-score into table.
     * @param name - User name.
     * @param score - Amount of points.
     * @return Row id of the inserted entry, or -1 on error.
     */
    public long insertHighscore(String name, int score) {
        ContentValues values = new ContentValues();
        // The name is stored in both the entry id and name columns.
        values.put(HighScoreEntry.COLUMN_NAME_ENTRY_ID, name);
        values.put(HighScoreEntry.COLUMN_NAME_NAME, name);
        values.put(HighScoreEntry.COLUMN_NAME_SCORE, score);
        
        long newRowId;
        newRowId = db.insert(
                HighScoreEntry.TABLE_NAME,
                HighScoreEntry.COLUMN_NAME_NULLABLE,
                values);
        
        Log.d(TAG, "High score inserted: " + newRowId);
        
        return newRowId;
    }
    
    /**
     * Clear high scores table.
     */
    public void clearHighscores() {
        // Passing null selection deletes every row.
        int deleted = db.delete(HighScoreEntry.TABLE_NAME, null, null);
        Log.d(TAG, "Contacts deleted: " + deleted);
    }
    
    /**
     * Queries the database.
     * @param selectionCols Columns to check subquery is SELECT string i.e. COLUMN_NAME_ENTRY_ID = ? . This parameter may be null, then
     *  query returns all rows from the table.
     * @param selectionVals Array of values to check.
     * @return List of {name, score} pairs ordered by score descending.
     */
    public ArrayList<String[]> queryHighscore(String selectionCols, String[] selectionVals) {
        // The projection holds the id, but only name and score are copied into each pair, with the
        // score as a decimal string.
        Cursor cursor = db.query(
                HighScoreEntry.TABLE_NAME,
                highscoreProjection,
                selectionCols,
                selectionVals,
                null,
                null,
                "score DESC"
        );
        
        ArrayList<String[]> values = new ArrayList<String[]>();
        if (cursor.moveToFirst()) {
            int iName = cursor.getColumnIndex(HighScoreEntry.COLUMN_NAME_NAME);
            int iScore = cursor.getColumnIndex(HighScoreEntry.COLUMN_NAME_SCORE);
            do {
                String name = cursor.getString(iName);
                int score = cursor.getInt(iScore);
                String[] value = {name, "" + score};
                values.add(value);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return values;
    }

}
