/*
 * Settings screen that flips the vibration and music flags in the shared preferences file and
 * offers to wipe the high-score table. onCreate loads the preferences first, then the buttons,
 * whose icons mirror the stored flags, and then a writable database. Each click updates both the
 * preference editor and the button icon, and the editor is committed at the end of every click.
 * Clearing scores goes through a confirmation dialog, and the database opened in onCreate is
 * closed again in onDestroy.
 */
package com.rennenia.spotthedifference;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;
import com.rennenia.spotthedifference.dialogs.DialogHelper;

public class SettingsActivity extends Activity implements View.OnClickListener {

    private static final String PREFS_NAME= "findthedifference_prefs";
    private static final String PREFS_VIBRATE= "vibrate";
    private static final String PREFS_MUSIC= "music";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;
    private DbReaderWriter dbReaderWriter;

    private Button vibeBtn, musicBtn, clearBtn, closeBtn;

    private void initPrefs(){
        // Mode 0 is MODE_PRIVATE. SubmitHighscore reads the same file name and music key, so the
        // names must stay in step between the two screens.
        prefs = getSharedPreferences(PREFS_NAME, 0);
        // One editor is kept for the activity's whole life and committed after every click, rather
        // than a new one being made for each change.
        editor= prefs.edit();
    }

    private void initWidgets() {
        vibeBtn = findViewById(R.id.settings_vibe);
        vibeBtn.setOnClickListener(this);
        // A missing key defaults to true, so on a first run both icons show the on state.
        if (prefs.getBoolean(PREFS_VIBRATE, true)) vibeBtn.setBackgroundResource(R.drawable.vibe_on);
        else vibeBtn.setBackgroundResource(R.drawable.vibe_off);

        musicBtn = findViewById(R.id.settings_music);
        musicBtn.setOnClickListener(this);
        if (prefs.getBoolean(PREFS_MUSIC, true)) musicBtn.setBackgroundResource(R.drawable.music_on);
        else musicBtn.setBackgroundResource(R.drawable.music_off);

        clearBtn = findViewById(R.id.highscore_clear);
        clearBtn.setOnClickListener(this);

        closeBtn = findViewById(R.id.settings_close);
        closeBtn.setOnClickListener(this);
    }

    private void openDatabase() {
        dbHelper = new DatabaseHelper(this);
        // Writable because the confirmation dialog deletes rows through dbReaderWriter.
        db = dbHelper.getWritableDatabase();
        dbReaderWriter = new DbReaderWriter(db);
    }

    private void closeDatabase() {
        // Any exception is printed and swallowed so that onDestroy still goes on to
        // super.onDestroy.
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
        Button yes = dialog.findViewById(R.id.are_you_sure_dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the dbReaderWriter that openDatabase created in onCreate.
                dbReaderWriter.clearHighscores();
                dialog.dismiss();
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

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        initPrefs();
        initWidgets();
        openDatabase();
    }

    /**
     * The override is empty, so the back key is ignored and the close button is the only way to
     * leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.settings_vibe:
                // The current value is read back from prefs, which holds the last committed state.
                // For example, an absent key reads as true, so the first tap stores false and
                // shows vibe_off.
                if (prefs.getBoolean(PREFS_VIBRATE, true)) {
                    editor.putBoolean(PREFS_VIBRATE, false);
                    vibeBtn.setBackgroundResource(R.drawable.vibe_off);
                } else {
                    editor.putBoolean(PREFS_VIBRATE, true);
                    vibeBtn.setBackgroundResource(R.drawable.vibe_on);
                } break;
            case R.id.settings_music:
                if (prefs.getBoolean(PREFS_MUSIC, true)) {
                    editor.putBoolean(PREFS_MUSIC, false);
                    musicBtn.setBackgroundResource(R.drawable.music_off);
                } else {
                    editor.putBoolean(PREFS_MUSIC, true);
                    musicBtn.setBackgroundResource(R.drawable.music_on);
                } break;
            case R.id.highscore_clear:
                showAreYouSureDialog();
                break;
            case R.id.settings_close:
                finish();
                break;
        }
        // Runs for every button, including clear and close, where nothing is pending. commit
        // writes synchronously on the UI thread.
        editor.commit();
    }
}
