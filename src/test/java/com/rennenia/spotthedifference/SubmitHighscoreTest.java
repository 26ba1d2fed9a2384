/*
 * Drives the high-score entry screen under Robolectric with a final score of 400. Each test seeds
 * the highscore table through the class the screen uses and starts the screen. It then checks
 * either the shown rank and applause and the stored row after submitting, or the dialog that
 * guards the back key.
 */
package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubmitHighscoreTest {

    /**
     * A shared instance; setUp rewrites both scores before every test, so values left by other
     * tests can't change the expected 400.
     */
    private final LevelStats stats = LevelStats.getInstance();
    private DbReaderWriter db;

    /** A game that ended with 350 banked and 50 in the level that was running: 400 in all. */
    @Before
    public void setUp() {
        // Each test begins with no highscore rows, as the rank of 1 on an untouched table shows.
        db = new DbReaderWriter(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        stats.setTotalScore(350);
        stats.setLevelScore(50);
    }

    private SubmitHighscore submit() {
        // setup() runs create, start and resume, so the points and rank views are filled before
        // they are read.
        return Robolectric.buildActivity(SubmitHighscore.class).setup().get();
    }

    private String rank(SubmitHighscore activity) {
        return ((TextView) activity.findViewById(R.id.submit_highscore_rank)).getText().toString();
    }

    @Test
    public void showsScoreAndRankAndStoresTheNameOnSubmit() {
        PlayedSounds sounds = new PlayedSounds();
        db.insertHighscore("first", 500);
        db.insertHighscore("third", 300);
        SubmitHighscore activity = submit();
        assertEquals(" 400", ((TextView) activity.findViewById(R.id.submit_highscore_points)).getText().toString());
        // 400 falls between the stored 500 and 300, so one score is above it; the text keeps a
        // leading space.
        assertEquals(" 2", rank(activity));
        assertTrue(sounds.played(R.raw.applause));
        // Moves the main looper's clock on by a second, within which the applause is expected to
        // be released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(sounds.released(R.raw.applause));

        ((EditText) activity.findViewById(R.id.submit_highscore_et)).setText("Ann");
        activity.findViewById(R.id.submit_highscore_submit).performClick();
        // Rows come back as name then score; Ann is at index 1 because the 500 row sorts ahead of
        // her 400.
        assertEquals("Ann", db.queryHighscore(null, null).get(1)[0]);
        assertEquals("400", db.queryHighscore(null, null).get(1)[1]);
        assertEquals(Highscores.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingWithoutSaving() {
        SubmitHighscore activity = submit();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.are_you_sure_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_dialog_yes).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP returns to an existing main screen instead of stacking a new one; nothing is
        // stored on this path.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, db.queryHighscore(null, null).size());
    }

    @Test
    public void rankPutsATieBelowTheStoredScore() {
        assertEquals(" 1", rank(submit()));
        db.insertHighscore("same", 400);
        // An equal stored 400 counts as above, so the new score takes rank 2, not a shared 1.
        assertEquals(" 2", rank(submit()));
        db.insertHighscore("best", 900);
        db.insertHighscore("low", 300);
        assertEquals(" 3", rank(submit()));
    }
}
