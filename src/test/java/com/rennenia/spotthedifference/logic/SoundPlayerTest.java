/*
 * Checks that pausing the game music and playing it again keeps the same player instead of
 * creating a second one.
 */
package com.rennenia.spotthedifference.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rennenia.spotthedifference.PlayedSounds;
import com.rennenia.spotthedifference.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void pausedMusicResumesWhereItStopped() {
        PlayedSounds sounds = new PlayedSounds();
        Context context = RuntimeEnvironment.getApplication();
        // SoundPlayer's state is static, so music left by another test is stopped first.
        SoundPlayer.stopGameMusic();
        SoundPlayer.playGameMusic(context);
        // Lets playback run for 300 ms before it is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SoundPlayer.pauseGameMusic();
        SoundPlayer.playGameMusic(context);
        // One creation in all shows the second play resumed the paused player.
        assertEquals(1, sounds.created(R.raw.game_music));
        assertTrue(sounds.played(R.raw.game_music));
        SoundPlayer.stopGameMusic();
    }
}
