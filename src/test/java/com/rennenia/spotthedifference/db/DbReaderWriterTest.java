package com.rennenia.spotthedifference.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennenia.spotthedifference.constants.LevelStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbReaderWriterTest {

    private DbReaderWriter dbReaderWriter;
    /**
     * The same LevelStats instance is shared by every test, so qualifies sets both values on each
     * call.
     */
    private final LevelStats stats = LevelStats.getInstance();

    @Before
    public void setUp() {
        dbReaderWriter = new DbReaderWriter(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
    }

    /** The final score is the banked total plus the level in progress. */
    private boolean qualifies(int total, int level) {
        stats.setTotalScore(total);
        stats.setLevelScore(level);
        return dbReaderWriter.checkHighscore();
    }

    @Test
    public void checkHighscoreWantsAPositiveScoreInTheTopFive() {
        assertFalse(qualifies(0, 0));
        // -50 plus 60 gives 10, which is positive.
        assertTrue(qualifies(-50, 60));
        for (int score : new int[] {500, 400, 300, 200}) dbReaderWriter.insertHighscore("a", score);
        // Fewer than five rows leave room for any positive score.
        assertTrue(qualifies(1, 0));
        dbReaderWriter.insertHighscore("b", 100);
        // Tying the fifth score of 100 is not enough; 101 is.
        assertFalse(qualifies(100, 0));
        assertTrue(qualifies(100, 1));
        dbReaderWriter.insertHighscore("c", 50);
        // Beating only the sixth row is not enough.
        assertFalse(qualifies(60, 0));
        assertTrue(qualifies(600, 0));
    }
}
