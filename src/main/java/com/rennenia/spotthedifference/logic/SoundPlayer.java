/*
 * Plays the game's sound effects and background music through static MediaPlayer fields. Each
 * effect call creates a new player, keeps only the newest one in its field and lets
 * RELEASE_WHEN_DONE free it after playback. The music uses one looping player that is resumed if
 * paused and released by stopGameMusic. Every call catches and prints exceptions, so a failed
 * MediaPlayer.create, which returns null, only logs a stack trace.
 */
package com.rennenia.spotthedifference.logic;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.rennenia.spotthedifference.R;

public class SoundPlayer {
    
    private static MediaPlayer goodSound;
    private static MediaPlayer badSound;
    private static MediaPlayer gameMusic;
    private static MediaPlayer fanfareSound;
    private static MediaPlayer applauseSound;
    
    /**
     * Releases a sound's player once it has played, so players dropped for newer ones don't pile up.
     */
    private static final MediaPlayer.OnCompletionListener RELEASE_WHEN_DONE = new MediaPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A released player cannot be used again, so a field may still point at a freed player
            // once its sound has finished.
            mp.release();
        }
    };
    
    /**
     * Each call creates a new player and keeps only the latest; each player releases itself when it
     * has played.
     */
    public static void playGoodSound(Context context) {

        try {
            
            goodSound = MediaPlayer.create(context, R.raw.ok_sound);
            // The listener is set before start, so even a very short clip releases itself.
            goodSound.setOnCompletionListener(RELEASE_WHEN_DONE);
            goodSound.start();

        } catch(Exception exc) {
            exc.printStackTrace();
        }
        
    }
    
    public static void playBadSound(Context context) {

        try {

            badSound = MediaPlayer.create(context, R.raw.bad);
            badSound.setOnCompletionListener(RELEASE_WHEN_DONE);
            badSound.start();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        
    }
    
    public static void playFanfareSound(Context context) {
        try {

            fanfareSound = MediaPlayer.create(context, R.raw.fanfare);
            fanfareSound.setOnCompletionListener(RELEASE_WHEN_DONE);
            fanfareSound.start();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
    public static void playApplauseSound(Context context) {
        try {

            applauseSound = MediaPlayer.create(context, R.raw.applause);
            applauseSound.setOnCompletionListener(RELEASE_WHEN_DONE);
            applauseSound.start();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
    public static void playGameMusic(Context context) {
        
        // Music is created only if absent; a paused player is resumed where it stopped.
        if (gameMusic == null || !gameMusic.isPlaying()) {
            try {

                if (gameMusic != null) {
                    gameMusic.start();
                    return;
                }

                gameMusic = MediaPlayer.create(context, R.raw.game_music);
                // Looping means playback never completes, so this player stays alive until
                // stopGameMusic.
                gameMusic.setLooping(true);
                gameMusic.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("Butelka", "Error occured during playing game music + what: " + what + " extra: " + extra);
                        return false;
                    }
                });
                gameMusic.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.d("Butelka", "Info occured during playing game music + what: " + what + " extra: " + extra);
                        return false;
                    }
                });
                gameMusic.start();
                
            } catch(Exception exc) {
                exc.printStackTrace();
            }
        }
    }
    
    public static void pauseGameMusic() {
        try {

            // With no player yet, the null dereference is caught and only printed.
            gameMusic.pause();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
    public static void stopGameMusic() {
        try {

            // A stopped player cannot simply be started again, so it is released and the field
            // cleared; the next playGameMusic then creates a fresh one.
            gameMusic.stop();
            gameMusic.release();
            gameMusic = null;
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
}
