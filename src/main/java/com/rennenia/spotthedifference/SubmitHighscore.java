/*
 * End-of-game screen that shows the final score and the place it would take in the stored table.
 * The score is the sum of the total score and the current level score in the shared LevelStats.
 * onCreate must set up the widgets and the database before checkRank, because checkRank reads both
 * and may play applause when music is on. The submit button stores the typed name with that score,
 * opens the high-score list and finishes this screen. The back key instead asks for confirmation
 * and returns to MainActivity without saving.
 */
package com.rennenia.spotthedifference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;
import com.rennenia.spotthedifference.dialogs.DialogHelper;
import com.rennenia.spotthedifference.logic.SoundPlayer;

import java.util.ArrayList;

public class SubmitHighscore extends Activity implements View.OnClickListener {

    private static final String PREFS_NAME = "findthedifference_prefs";
    private static final String PREFS_MUSIC = "music";
    private SharedPreferences prefs;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    private LevelStats levelStats;
    private DbReaderWriter dbReaderWriter;
    private TextView rankTv, pointsTv;
    private EditText nameEt;
    private Button submitBtn;

    private void initPrefs(){
        prefs = getSharedPreferences(PREFS_NAME, 0);
    }

    private void initWidgets() {
        rankTv = findViewById(R.id.submit_highscore_rank);
        nameEt = findViewById(R.id.submit_highscore_et);
        nameEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter hides the keyboard and returns true, which consumes the key on both its
                // down and up events so it never reaches the field. Any other key returns false
                // and is typed normally.
                boolean isKeyDown = false;
                if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(rankTv.getWindowToken(), 0);
                    isKeyDown = true;
                } return isKeyDown;
            }
        });
        pointsTv = findViewById(R.id.submit_highscore_points);
        levelStats = LevelStats.getInstance();
        pointsTv.setText(" " +(levelStats.getTotalScore() + levelStats.getLevelScore()));
        submitBtn = findViewById(R.id.submit_highscore_submit);
        submitBtn.setOnClickListener(this);
        // Forces the soft keyboard open as soon as the screen appears, so the name can be typed at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private void openDatabase() {
        dbHelper = new DatabaseHelper(this);
        db = dbHelper.getWritableDatabase();
        dbReaderWriter = new DbReaderWriter(db);
    }

    private void closeDatabase() {
        try {
            dbHelper .close();
            dbHelper = null;
            db.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void showAreYouSureDialog() {
        DialogHelper dialogHelper = DialogHelper.getInstance();
        final Dialog dialog = dialogHelper.showAreYouSureDialog(this);
        // Not cancelable, so neither the back key nor a tap outside can close it; only yes or no
        // can.
        dialog.setCancelable(false);
        Button yes = dialog.findViewById(R.id.are_you_sure_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(SubmitHighscore.this, MainActivity.class);
                // If a MainActivity is already in the task, CLEAR_TOP finishes every activity
                // above it, this one included, and the score is never inserted.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        Button no = dialog.findViewById(R.id.are_you_sure_dialog_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void checkRank(){
        levelStats = LevelStats.getInstance();
        // Element 1 of each row is parsed as the stored score; a non-numeric value would throw
        // NumberFormatException.
        ArrayList<String[]> highscoreList = dbReaderWriter.queryHighscore(null, null);
        if(highscoreList.size()!= 0){
            for(int i=0; i<highscoreList.size(); i++){
                // The rank is the position of the first row whose score is strictly lower, so a
                // tie ranks below the stored entry. For example, rows of 500, 300 and 200 with a
                // score of 350 give rank 2, and applause plays because 2 is at most 5.
                if((levelStats.getTotalScore() + levelStats.getLevelScore()) > Integer.parseInt(highscoreList.get(i)[1])){
                    rankTv.setText(" " + (i+1));
                    if((i+1) <= 5){
                        if(prefs.getBoolean(PREFS_MUSIC, true))
                            SoundPlayer.playApplauseSound(this);
                    }
                    break;
                } else if(i == highscoreList.size()-1){
                    rankTv.setText(" " + (highscoreList.size()+1));
                    if(prefs.getBoolean(PREFS_MUSIC, true))
                        SoundPlayer.playApplauseSound(this);
                }
            }
        } else {
            // With an empty table the score takes first place, and no sound plays.
            rankTv.setText(" 1");
        }
    }

    private void submitToDb(){
        String name = nameEt.getText().toString();
        // The name is stored exactly as typed, even when it is empty.
        dbReaderWriter.insertHighscore(name, levelStats.getTotalScore() + levelStats.getLevelScore());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_highscore_layout);
        initPrefs();
        initWidgets();
        openDatabase();
        checkRank();
    }

    @Override
    public void onBackPressed() {
        showAreYouSureDialog();
    }

    @Override
    protected void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only submitBtn uses this listener, so the view id is not checked. Calling finish means
        // pressing back on the high-score list does not return here.
        submitToDb();
        startActivity(new Intent(this, Highscores.class));
        finish();
    }
}
