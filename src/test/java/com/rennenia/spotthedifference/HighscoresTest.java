/*
 * Robolectric tests of the Highscores screen. Each test first writes rows into the app database
 * through DbReaderWriter and sets the static LevelStats.CURRENT_GAME_STATE. Only then does it
 * build the activity, whose start-up reads both. The tests then compare the five name and score
 * rows with the expected ranking and check where leaving the screen goes.
 */
package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighscoresTest {

    /**
     * Row i holds the name view and the score view for place i + 1, so tests index it directly by
     * rank.
     */
    private static final int[][] ROWS = {
        {R.id.highscore_1_name, R.id.highscore_1_score}, {R.id.highscore_2_name, R.id.highscore_2_score},
        {R.id.highscore_3_name, R.id.highscore_3_score}, {R.id.highscore_4_name, R.id.highscore_4_score},
        {R.id.highscore_5_name, R.id.highscore_5_score}};

    private String text(Highscores activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopFiveHighestFirstAndCloseReturnsToTheMenu() {
        DbReaderWriter db = new DbReaderWriter(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        // The six rows go in out of order. Sorted highest first they are f 600, e 500, d 400, c
        // 300, b 200, a 100, so "a" falls off a five-row list. That checks both the ordering and
        // the cap.
        String[] names = {"c", "f", "a", "e", "b", "d"};
        int[] scores = {300, 600, 100, 500, 200, 400};
        for (int i = 0; i < names.length; i++) db.insertHighscore(names[i], scores[i]);
        // Set before the activity is built so the screen sees a finished game. The other test uses
        // GAME_OFF, and there leaving starts nothing.
        LevelStats.CURRENT_GAME_STATE = LevelStats.GAME_STATE.GAME_OVER;

        Highscores activity = Robolectric.buildActivity(Highscores.class).setup().get();
        String[] expected = {"f", "e", "d", "c", "b"};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], text(activity, ROWS[i][0]));
            // Place i expects 600 - 100 * i, for example 600 at the top and 200 at fifth.
            assertEquals(String.valueOf(600 - 100 * i), text(activity, ROWS[i][1]));
        }

        activity.findViewById(R.id.highscore_close).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The menu is reached by clearing the activities above it rather than by stacking a new
        // copy.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyTableShowsBlankRowsAndBackFromTheMenuJustLeaves() {
        // No rows are inserted, so the table is empty and every row view keeps empty text.
        LevelStats.CURRENT_GAME_STATE = LevelStats.GAME_STATE.GAME_OFF;
        Highscores activity = Robolectric.buildActivity(Highscores.class).setup().get();
        for (int[] row : ROWS) {
            assertEquals("", text(activity, row[0]));
            assertEquals("", text(activity, row[1]));
        }
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
