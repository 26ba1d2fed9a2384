package com.rennenia.spotthedifference;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Lets MediaPlayer.create give a player under Robolectric, and records the sounds started. */
public class PlayedSounds {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    public PlayedSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    public boolean played(int rawResId) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == rawResId && player.getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }
}
