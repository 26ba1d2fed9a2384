/*
 * Robolectric tests of LevelSummary, the screen shown between levels. It reads the finished level
 * from the LevelStats singleton and shows how the total is made up. It then counts the total up on
 * screen and, through Next or Quit, moves to the next level, the highscore entry screen, the menu,
 * or nowhere. setUp fills the shared stats and clears ImageLogic's static record of used pictures.
 * Tests that change either, or that fill the highscore table, do so before building the summary,
 * because the summary reads them as it starts.
 */
package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;
import com.rennenia.spotthedifference.logic.ImageLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LevelSummaryTest {

    /**
     * The same singleton the activities use, so values written here are what the summary and the
     * game read, and the test can read back what they wrote.
     */
    private final LevelStats stats = LevelStats.getInstance();

    /** Level 2 done with 300 points, one hint left and 25 s used, after 5000 points before. */
    @Before
    public void setUp() {
        // Cleared so the count of used pictures starts from none and Next finds a picture for
        // another level.
        ImageLogic.resetUsedImages();
        stats.setLevelNumber(2);
        stats.setLevelScore(300);
        stats.setHintsLeft(1);
        stats.setLevelTime(25000);
        // A total of 6750 is 5000 from before plus 300 level score, 300 for the one hint left, a
        // 1000 level bonus and 150 for time, where (40000 - 25000) / 100 = 150.
        stats.setTotalScore(5000 + 300 + 300 + 1000 + 150);
    }

    /**
     * Each call builds a fresh summary through create, start and resume, so the summary reads the
     * stats as they are at that moment.
     */
    private LevelSummary summary() {
        return Robolectric.buildActivity(LevelSummary.class).setup().get();
    }

    private String text(LevelSummary summary, int id) {
        return ((TextView) summary.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent from the activity's queue of started intents, so two calls see two
     * different starts. Returns null when the summary started nothing.
     */
    private String started(LevelSummary summary) {
        Intent intent = shadowOf(summary).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsThePartsOfTheScoreAndCountsTheTotalUp() throws Exception {
        // Built before the summary, because the constructor installs the hook that records media
        // players as they are created.
        PlayedSounds sounds = new PlayedSounds();
        LevelSummary summary = summary();
        assertEquals("Level 2", text(summary, R.id.summary_level_number));
        assertEquals("1000", text(summary, R.id.summary_level));
        assertEquals("300", text(summary, R.id.summary_score));
        assertEquals("300", text(summary, R.id.summary_hints));
        assertEquals("150", text(summary, R.id.summary_time));
        // The previous score is derived as 6750 - 300 - 300 - 1000 - 150 = 5000.
        assertEquals("5000", text(summary, R.id.summary_prev_score));
        assertTrue(sounds.played(R.raw.fanfare));

        // The rows pulse one by one every half second; the count-up starts at the sixth step.
        Thread.sleep(3300);
        // Both kinds of time are advanced. Sleeping alone leaves the updates posted to the paused
        // main looper unrun, and idling alone does not move wall-clock time.
        shadowOf(Looper.getMainLooper()).idle();
        // Strictly below the final value, which shows the total is being counted up, not set at
        // once.
        assertTrue(Integer.parseInt(text(summary, R.id.summary_total)) < 6750);
        // Thirty steps of 100 ms give the count-up three more seconds of looper time to reach the
        // end.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("6750", text(summary, R.id.summary_total));
        assertTrue(sounds.released(R.raw.fanfare));
    }

    @Test
    public void nextStartsTheNextLevelKeepingHintsAndTotal() {
        // The game activity is built only so the test can see Next finish it. Frames are held so
        // its time bar does not run on its own.
        ShadowChoreographer.setPaused(true);
        MainGameActivity finished = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // Run again after the game activity is built, so the summary reads the finished level-2
        // values rather than what starting a game wrote into the shared stats.
        setUp();
        LevelSummary summary = summary();
        summary.findViewById(R.id.summary_next).performClick();
        assertTrue(summary.isFinishing());
        // Next finishes the game activity behind the summary as well as the summary itself.
        assertTrue(finished.isFinishing());
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), next.getComponent().getClassName());

        // Building the game from Next's intent moves to level 3. It keeps the one hint left and
        // the 6750 total and starts the level score at 0.
        Robolectric.buildActivity(MainGameActivity.class, next).setup();
        assertEquals(3, stats.getLevelNumber());
        assertEquals(1, stats.getHintsLeft());
        assertEquals(6750, stats.getTotalScore());
        assertEquals(0, stats.getLevelScore());
    }

    @Test
    public void nextEndsTheGameWhenEveryPictureIsUsed() {
        // Each ImageLogic constructed marks pictures as used, and this many leave none, so Next
        // has no level to start.
        for (int i = 0; i < 31; i++) new ImageLogic();
        LevelSummary summary = summary();
        summary.findViewById(R.id.summary_next).performClick();
        Intent entry = shadowOf(summary).getNextStartedActivity();
        assertEquals(SubmitHighscore.class.getName(), entry.getComponent().getClassName());
        // The entry screen shows the total the summary counted up to, with no level score added.
        SubmitHighscore submit = Robolectric.buildActivity(SubmitHighscore.class, entry).setup().get();
        // The points text carries a leading space, the same form as the game's score view.
        assertEquals(" 6750", ((TextView) submit.findViewById(R.id.submit_highscore_points)).getText().toString());

        // With nothing scored, Next finishes the summary without opening the entry screen or any
        // other.
        stats.setTotalScore(0);
        stats.setLevelScore(0);
        summary = summary();
        summary.findViewById(R.id.summary_next).performClick();
        assertTrue(summary.isFinishing());
        assertNull(started(summary));
    }

    @Test
    public void quitAsksThenDropsTheLevelScore() {
        stats.setLevelNumber(1);
        LevelSummary summary = summary();
        summary.findViewById(R.id.summary_quit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only closes the confirmation; the summary stays open.
        dialog.findViewById(R.id.are_you_sure_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(summary.isFinishing());

        summary.findViewById(R.id.summary_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_dialog_yes).performClick();
        // Quitting drops the unfinished level's 300 points: 6750 - 300 = 6450.
        assertEquals(6450, stats.getTotalScore());
        assertEquals(SubmitHighscore.class.getName(), started(summary));
        assertTrue(summary.isFinishing());

        // A score below the top five goes back to the menu.
        DbReaderWriter db = new DbReaderWriter(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        // Five scores of 10000 fill the top five above 6450, so this time there is nothing to
        // enter.
        for (int i = 0; i < 5; i++) db.insertHighscore("best", 10000);
        summary = summary();
        summary.findViewById(R.id.summary_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_dialog_yes).performClick();
        Intent intent = shadowOf(summary).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
