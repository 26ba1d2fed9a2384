/*
 * Plays MainGameActivity the way a player would: a new game from the menu, touches on the two
 * pictures, hints, letting the level clock run out, and back. After each step it checks the score
 * text, the shared LevelStats, and the dialog or screen that follows. Time moves only when a test
 * idles the main looper in 100 ms steps while the choreographer is paused, so the level time can
 * be checked to the millisecond. Touch positions are worked out from ImageLogic's difference
 * points, read from the game by reflection and scaled from percentages to the view's size. Every
 * test builds the menu in setUp and starts the game through startGame or the same steps by hand.
 */
package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.constants.LevelStats.GAME_STATE;
import com.rennenia.spotthedifference.logic.ImageLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainGameActivityTest {

    private MainActivity main;
    private MainGameActivity game;
    private final LevelStats stats = LevelStats.getInstance();

    @Before
    public void setUp() {
        // The game's time bar animates for ever; a paused choreographer keeps the clock where the
        // test puts it.
        ShadowChoreographer.setPaused(true);
        // Built after pausing, so the menu and every later activity share the held choreographer.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts a game from the menu as a player does: new game, then OK on the help dialog. */
    private void startGame() {
        main.findViewById(R.id.main_new_game_btn).performClick();
        // With the tick box left unticked, the help dialog appears before each new game, and OK is
        // what starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonok).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        game = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        // Half a second of idling lets the game's start-up work queued on the main looper run
        // before the test touches anything.
        idle(500);
    }

    /** Lets time pass in small steps, so that frames run in time and don't hold the timer back. */
    private void idle(long millis) {
        // Steps are always 100 ms, so a length that isn't a multiple rounds up: 150 runs two
        // steps, or 200 ms.
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private ImageLogic logic() throws Exception {
        // The field is private, so it is read by name; renaming it in the activity breaks every
        // touch helper.
        Field field = MainGameActivity.class.getDeclaredField("imageLogic");
        field.setAccessible(true);
        return (ImageLogic) field.get(game);
    }

    private String score() {
        return ((TextView) game.findViewById(R.id.game_score)).getText().toString();
    }

    private void touch(View picture, float x, float y) {
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Touches difference i on a picture, a little off its centre where another difference lies
     * within the 35 px either way that counts as a hit.
     */
    private void touchDifference(int i, int pictureId) throws Exception {
        View picture = game.findViewById(pictureId);
        int[] position = new int[2];
        picture.getLocationOnScreen(position);
        // Points are percentages of the picture: a point (50, 20) on a 400 x 300 view lands at
        // (200, 60).
        List<int[]> points = logic().getPoints();
        int w = picture.getWidth(), h = picture.getHeight();
        // Nine tries: the centre first, then 30 px either way on each axis.
        int[] offsets = {0, 30, -30};
        for (int dx : offsets) {
            for (int dy : offsets) {
                float x = w * points.get(i)[0] / 100f + dx, y = h * points.get(i)[1] / 100f + dy;
                // A spot outside the picture's height can't be used.
                boolean alone = y >= 0 && y < h;
                for (int j = 0; j < points.size(); j++) {
                    // 36 is one pixel beyond the 35 px hit range, so a spot right at the edge of
                    // another difference's range is not taken.
                    if (j != i && Math.abs(x - w * points.get(j)[0] / 100f) <= 36
                            && Math.abs(y - h * points.get(j)[1] / 100f) <= 36) alone = false;
                }
                if (alone) {
                    touch(picture, x, position[1] + y);
                    return;
                }
            }
        }
        throw new AssertionError("no free spot for difference " + i);
    }

    /** A spot on the first picture more than 35 px away from every difference. */
    private void touchMiss() throws Exception {
        View picture = game.findViewById(R.id.game_image_first);
        List<int[]> points = logic().getPoints();
        int w = picture.getWidth(), h = picture.getHeight();
        // Scans a 10 px grid from the top-left corner and touches the first point that clears
        // every difference by more than 36 px on some axis.
        for (int x = 0; x < w; x += 10) {
            for (int y = 0; y < h; y += 10) {
                boolean clear = true;
                for (int[] point : points) {
                    if (Math.abs(x - w * point[0] / 100f) <= 36 && Math.abs(y - h * point[1] / 100f) <= 36) clear = false;
                }
                if (clear) {
                    touch(picture, x, y);
                    return;
                }
            }
        }
        throw new AssertionError("no spot clear of the differences");
    }

    /** The summary is started from a thread of the game's own after a second. */
    private Intent awaitStarted() throws InterruptedException {
        Intent intent = null;
        // Polls for up to 30 tries of 100 ms, three seconds of real time in all, and returns null
        // if nothing was started.
        for (int i = 0; i < 30 && intent == null; i++) {
            Thread.sleep(100);
            intent = shadowOf(game).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void newGameShowsHelpUntilTickedThenStartsLevelOne() {
        main.findViewById(R.id.main_new_game_btn).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Ticking the box stops the help from showing before later new games.
        help.findViewById(R.id.showCheck).performClick();
        help.findViewById(R.id.buttonok).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), intent.getComponent().getClassName());

        game = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
        idle(500);
        assertEquals(1, stats.getLevelNumber());
        // The score view shows a leading space before the number.
        assertEquals(" 0", score());
        assertEquals(3, stats.getHintsLeft());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_hint_1).getVisibility());
        assertNotNull(game.findViewById(R.id.game_image_first).getBackground());
        int time = stats.getLevelTime();
        idle(3000);
        // While playing, the level time grows by exactly the time idled.
        assertEquals(time + 3000, stats.getLevelTime());

        // Ticked: the next new game starts at once.
        main.findViewById(R.id.main_new_game_btn).performClick();
        // The same dialog object, so no new help was shown, and the game started at once.
        assertSame(help, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void findingAllFourDifferencesCompletesTheLevel() throws Exception {
        // Created before the game so its players are recorded.
        PlayedSounds sounds = new PlayedSounds();
        startGame();
        ViewGroup first = game.findViewById(R.id.game_layout_first_img);
        ViewGroup second = game.findViewById(R.id.game_layout_second_img);

        touchDifference(0, R.id.game_image_first);
        assertEquals(" 100", score());
        // Each picture's layout gains one child, the circle, beside the picture.
        assertEquals(2, first.getChildCount());
        assertEquals(2, second.getChildCount());
        // Each circle has its own place on its own picture.
        assertNotSame(first.getChildAt(1).getLayoutParams(), second.getChildAt(1).getLayoutParams());
        // The same difference on the other picture counts nothing.
        touchDifference(0, R.id.game_image_second);
        assertEquals(" 100", score());
        assertEquals(2, first.getChildCount());

        touchDifference(1, R.id.game_image_second);
        touchDifference(2, R.id.game_image_first);
        // Read before the last find, because the time bonus is taken from the time at completion.
        int time = stats.getLevelTime();
        touchDifference(3, R.id.game_image_second);
        assertEquals(" 400", score());
        assertEquals(GAME_STATE.LEVEL_COMPLETED, LevelStats.CURRENT_GAME_STATE);
        // The total adds 400 points, 300 for each of the 3 hints left, the 1000 bonus and a point
        // per 100 ms left of 40000: with 2000 ms used that is 400 + 900 + 1000 + 380 = 2680.
        assertEquals(400 + 3 * 300 + 1000 + (40000 - time) / 100, stats.getTotalScore());
        assertEquals(LevelSummary.class.getName(), awaitStarted().getComponent().getClassName());
        // Each good sound's player is released once it has played.
        idle(1000);
        // One ok sound per find, four in all.
        assertEquals(4, sounds.created(R.raw.ok_sound));
        assertTrue(sounds.released(R.raw.ok_sound));
    }

    @Test
    public void missCostsPointsAndTimeAndVibratesUntilTheLevelFails() throws Exception {
        PlayedSounds sounds = new PlayedSounds();
        startGame();
        int time = stats.getLevelTime();
        touchMiss();
        assertEquals(" -50", score());
        // A miss costs 50 points and adds 5 seconds to the level time.
        assertEquals(time + 5000, stats.getLevelTime());
        ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // The vibration lasts 100 ms.
        assertEquals(100, vibrator.getMilliseconds());

        // Stops at the first state change, so no extra touch lands once the level has failed.
        for (int i = 0; i < 8 && LevelStats.CURRENT_GAME_STATE == GAME_STATE.GAME_ON; i++) touchMiss();
        assertEquals(GAME_STATE.GAME_OVER, LevelStats.CURRENT_GAME_STATE);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.findViewById(R.id.level_failed_again).isShown());

        // Try again: the dialog closes, and the failed level's clock no longer runs into the new one.
        failed.findViewById(R.id.level_failed_again).performClick();
        assertFalse(failed.isShowing());
        // The next game is built from the intent Try again started.
        game = Robolectric.buildActivity(MainGameActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        time = stats.getLevelTime();
        idle(3000);
        // Exactly the idled time is added, so nothing from the failed level's clock adds to the
        // new one.
        assertEquals(time + 3000, stats.getLevelTime());
        assertTrue(sounds.released(R.raw.bad));
    }

    @Test
    public void hintMarksTheNextDifference() throws Exception {
        startGame();
        // A hint counts as a find: 100 points and one hint fewer.
        game.findViewById(R.id.game_hint_1).performClick();
        assertEquals(" 100", score());
        assertEquals(2, stats.getHintsLeft());
        // Hint icons are swapped as hints are used: the first is hidden, the second shown.
        assertEquals(View.GONE, game.findViewById(R.id.game_hint_1).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_hint_2).getVisibility());
        ViewGroup first = game.findViewById(R.id.game_layout_first_img);
        assertEquals(2, first.getChildCount());
        assertNotSame(first.getChildAt(1).getLayoutParams(),
                ((ViewGroup) game.findViewById(R.id.game_layout_second_img)).getChildAt(1).getLayoutParams());
        // Difference 0 is marked: finding it by touch counts nothing.
        touchDifference(0, R.id.game_image_first);
        assertEquals(" 100", score());
    }

    @Test
    public void timeOutWithATopFiveScoreGoesToHighScoreEntry() throws Exception {
        startGame();
        touchDifference(0, R.id.game_image_first);
        // Past the level's length. The 100 points rank in the top five because the table starts
        // empty.
        idle(41000);
        assertEquals(GAME_STATE.GAME_OVER, LevelStats.CURRENT_GAME_STATE);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SubmitHighscore.class.getName(), intent.getComponent().getClassName());
        // The failed level's 100 points count once in the final score.
        assertEquals(100, stats.getTotalScore() + stats.getLevelScore());
    }

    @Test
    public void timeOutWithNoScoreOffersQuitAndTryAgain() throws Exception {
        startGame();
        // With no score the game offers the failed-level dialog instead of the entry screen.
        idle(41000);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());

        failed.findViewById(R.id.level_failed_quit).performClick();
        assertTrue(game.isFinishing());
        // Quit finishes the game and starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Clicked on the same dialog after quitting, so Try again's effect can be checked on its
        // own.
        failed.findViewById(R.id.level_failed_again).performClick();
        assertEquals(MainGameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Try again marks the shared state as a new game for the activity it starts.
        assertEquals(GAME_STATE.NEW_GAME, LevelStats.CURRENT_GAME_STATE);
    }

    @Test
    public void backPausesNoResumesAndYesEndsTheGame() throws Exception {
        startGame();
        game.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.findViewById(R.id.quit_dialog_no).isShown());
        // Back pauses the game while its quit dialog is open.
        assertEquals(GAME_STATE.GAME_PAUSED, LevelStats.CURRENT_GAME_STATE);
        int time = stats.getLevelTime();
        idle(3000);
        // While paused, the level time does not move.
        assertEquals(time, stats.getLevelTime());

        quit.findViewById(R.id.quit_dialog_no).performClick();
        assertFalse(quit.isShowing());
        assertEquals(GAME_STATE.GAME_ON, LevelStats.CURRENT_GAME_STATE);
        idle(2000);
        assertEquals(time + 2000, stats.getLevelTime());

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_dialog_yes).performClick();
        // Yes ends the game and, with no score, starts no other screen.
        assertEquals(GAME_STATE.GAME_OVER, LevelStats.CURRENT_GAME_STATE);
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withVibrationAndMusicOffTheGameIsStillAndSilent() throws Exception {
        PlayedSounds sounds = new PlayedSounds();
        main.findViewById(R.id.main_settings_btn).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Each click flips a stored setting; these two clicks turn vibration and music off.
        settings.findViewById(R.id.settings_vibe).performClick();
        settings.findViewById(R.id.settings_music).performClick();
        settings.findViewById(R.id.settings_close).performClick();

        startGame();
        touchMiss();
        touchDifference(0, R.id.game_image_first);
        // One miss and one find: -50 + 100 = 50.
        assertEquals(" 50", score());
        assertFalse(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // None of the game's sounds is started with music off.
        for (int sound : new int[] {R.raw.game_music, R.raw.bad, R.raw.ok_sound}) assertFalse(sounds.played(sound));
    }
}
