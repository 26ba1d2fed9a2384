/*
 * Records every MediaPlayer made under Robolectric so tests can ask whether a raw sound was
 * started, released, or how many times it was created. The hooks are installed in the constructor,
 * so it must be built before the code under test creates its players.
 */
package com.rennenia.spotthedifference;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Lets MediaPlayer.create give a player under Robolectric, and records the sounds started. */
public class PlayedSounds {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    public PlayedSounds() {
        // Gives every source media of 1000 ms with no preparation delay, so creating a player
        // succeeds under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Shadows are kept in the order their players were made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    public boolean played(int rawResId) {
        for (ShadowMediaPlayer player : players) {
            // Counts only a player that is in the started state now; a stopped or released one
            // does not.
            if (player.getSourceResId() == rawResId && player.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    /** True once every player of the sound has been released. */
    public boolean released(int rawResId) {
        boolean any = false;
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() != rawResId) continue;
            // A single player of the sound not yet released makes the answer false.
            if (player.getState() != ShadowMediaPlayer.State.END) return false;
            any = true;
        }
        // False when the sound never had a player.
        return any;
    }

    public int created(int rawResId) {
        int count = 0;
        for (ShadowMediaPlayer player : players) if (player.getSourceResId() == rawResId) count++;
        return count;
    }
}
