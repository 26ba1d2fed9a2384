/*
 * Robolectric tests of the settings screen, opened from the menu as a player would open it. The
 * vibration and music buttons each flip a boolean in the "findthedifference_prefs" preferences,
 * and the button art follows the stored value. Clearing the highscores needs a Yes on a
 * confirmation. The screen closes only through its close button.
 */
package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Each call builds a new menu and a new settings screen, so a second call shows what the
     * screen reads from storage.
     */
    private SettingsActivity openFromMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_settings_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private int art(SettingsActivity settings, int buttonId) {
        // The shadow tells which drawable resource the button's background was made from.
        return shadowOf(settings.findViewById(buttonId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void togglesAreKeptAndTheArtFollows() {
        SettingsActivity settings = openFromMenu();
        // Must be the file name the settings screen writes to, or the checks read an empty store.
        SharedPreferences prefs = settings.getSharedPreferences("findthedifference_prefs", Context.MODE_PRIVATE);
        assertEquals(R.drawable.vibe_on, art(settings, R.id.settings_vibe));
        settings.findViewById(R.id.settings_vibe).performClick();
        assertEquals(R.drawable.vibe_off, art(settings, R.id.settings_vibe));
        // The default is the opposite of the expected value, so the check fails unless the key was
        // actually written.
        assertFalse(prefs.getBoolean("vibrate", true));
        settings.findViewById(R.id.settings_vibe).performClick();
        assertEquals(R.drawable.vibe_on, art(settings, R.id.settings_vibe));
        assertTrue(prefs.getBoolean("vibrate", false));

        assertEquals(R.drawable.music_on, art(settings, R.id.settings_music));
        settings.findViewById(R.id.settings_music).performClick();
        assertFalse(prefs.getBoolean("music", true));
        // Kept: the screen opens again with music off.
        assertEquals(R.drawable.music_off, art(openFromMenu(), R.id.settings_music));
    }

    @Test
    public void clearAsksFirstAndOnlyCloseLeaves() {
        DbReaderWriter db = new DbReaderWriter(new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        db.insertHighscore("a", 100);
        SettingsActivity settings = openFromMenu();
        settings.findViewById(R.id.highscore_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_dialog_no).performClick();
        // No leaves the one row in place.
        assertEquals(1, db.queryHighscore(null, null).size());
        settings.findViewById(R.id.highscore_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_dialog_yes).performClick();
        assertEquals(0, db.queryHighscore(null, null).size());

        // Back does not close the settings screen; only the close button does.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.settings_close).performClick();
        assertTrue(settings.isFinishing());
    }
}
