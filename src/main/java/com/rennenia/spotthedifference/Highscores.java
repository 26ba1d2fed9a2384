/*
 * Shows the top five high score entries from the database. onCreate binds the ten name and score
 * views, opens the database and fills the rows once, and onDestroy closes it. Leaving by back or
 * by the close button first starts MainActivity with CLEAR_TOP whenever the shared LevelStats
 * state is not GAME_OFF. Otherwise the screen just finishes and uncovers whatever started it.
 */
package com.rennenia.spotthedifference;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;

import java.util.ArrayList;

public class Highscores extends Activity implements View.OnClickListener {

    private Button backButton;
    private TextView name1st, name2nd, name3rd, name4th, name5th, 
                     score1st, score2nd, score3rd, score4th, score5th;
    
    /**
     * Held from onCreate to onDestroy; closeDatabase releases the helper and then the database.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;
    private DbReaderWriter dbReaderWriter;
    
    /**
     * Open database
     */
    private void openDatabase() {
        dbHelper = new DatabaseHelper(this);
        db =  dbHelper.getWritableDatabase();
        dbReaderWriter = new DbReaderWriter(db);
    }

    /**
     * Close the database
     */
    private void closeDatabase() {
        // Failures on close are printed and swallowed, so onDestroy still reaches super.onDestroy.
        try {
            dbHelper.close();
            dbHelper = null;
            db.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    
    /**
     * Initialize widgets
     */
    private void initWidgets() {
	backButton = findViewById(R.id.highscore_close);
	backButton.setOnClickListener(this);
	
	name1st = findViewById(R.id.highscore_1_name);
	score1st = findViewById(R.id.highscore_1_score);
	name2nd = findViewById(R.id.highscore_2_name);
	score2nd = findViewById(R.id.highscore_2_score);
	name3rd = findViewById(R.id.highscore_3_name);
	score3rd = findViewById(R.id.highscore_3_score);
	name4th = findViewById(R.id.highscore_4_name);
	score4th = findViewById(R.id.highscore_4_score);
	name5th = findViewById(R.id.highscore_5_name);
	score5th = findViewById(R.id.highscore_5_score);
    }
    
    /**
     * Populate the list
     */
    private void populateList() {
	// Each entry is a String array with the name at index 0 and the score at index 1. List
	// position i fills row i + 1, so the third entry goes to name3rd and score3rd.
	ArrayList<String[]> highscoreList = dbReaderWriter.queryHighscore(null,null);
	// Only an empty list clears every row; with fewer than five entries, the rows past the list
	// keep their layout text.
	if(highscoreList.size() == 0) {
	    name1st.setText("");
	    score1st.setText("");
	    name2nd.setText("");
	    score2nd.setText("");
	    name3rd.setText("");
	    score3rd.setText("");
	    name4th.setText("");
	    score4th.setText("");
	    name5th.setText("");
	    score5th.setText("");
	}
	// Entries past the fifth match no branch and are not shown.
	for(int i = 0; i < highscoreList.size(); i++) {
	    if(i == 4) {
		name5th.setText(highscoreList.get(i)[0]);
		score5th.setText(highscoreList.get(i)[1]);
	    } else if(i == 3) {
		name4th.setText(highscoreList.get(i)[0]);
		score4th.setText(highscoreList.get(i)[1]);
	    } else if(i == 2) {
		name3rd.setText(highscoreList.get(i)[0]);
		score3rd.setText(highscoreList.get(i)[1]);
	    } else if(i == 1) {
		name2nd.setText(highscoreList.get(i)[0]);
		score2nd.setText(highscoreList.get(i)[1]);
	    } else if(i == 0) {
		name1st.setText(highscoreList.get(i)[0]);
		score1st.setText(highscoreList.get(i)[1]);
	    }
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highscores_layout);
        // initWidgets and openDatabase must both run before populateList, which writes the views
        // and reads through dbReaderWriter.
        initWidgets();
        openDatabase();
        populateList();
    }

    @Override
    protected void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
	// CLEAR_TOP brings the existing MainActivity forward and closes the activities above it in the
	// task; super.onBackPressed then finishes this screen in both cases.
	if(LevelStats.CURRENT_GAME_STATE != LevelStats.GAME_STATE.GAME_OFF) { 
	    Intent intent = new Intent(this, MainActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
	}
	super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
	// Only the close button is registered with this listener.
	switch(v.getId()) {
	case R.id.highscore_close:
	    if(LevelStats.CURRENT_GAME_STATE != LevelStats.GAME_STATE.GAME_OFF) { 
		Intent intent = new Intent(this, MainActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	    }
	    finish();
	    break;
	}
    }
}
