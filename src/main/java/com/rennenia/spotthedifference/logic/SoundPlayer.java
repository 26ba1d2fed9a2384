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
     * Each call creates a new player and keeps only the latest; earlier players are not released
     * here.
     */
    public static void playGoodSound(Context context) {

        // Errors, including a null from create, are printed and swallowed so sound never stops the
        // game.
        try {
            
            goodSound = MediaPlayer.create(context, R.raw.ok_sound);
            goodSound.start();

        } catch(Exception exc) {
            exc.printStackTrace();
        }
        
    }
    
    public static void playBadSound(Context context) {

        try {

            badSound = MediaPlayer.create(context, R.raw.bad);
            badSound.start();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        
    }
    
    public static void playFanfareSound(Context context) {
        try {

            fanfareSound = MediaPlayer.create(context, R.raw.fanfare);
            fanfareSound.start();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
    public static void playApplauseSound(Context context) {
        try {

            applauseSound = MediaPlayer.create(context, R.raw.applause);
            applauseSound.start();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
    public static void playGameMusic(Context context) {
        
        // Music is recreated only if absent or not playing, so a paused player is replaced by a
        // new one.
        if (gameMusic == null || !gameMusic.isPlaying()) {
            try {

                gameMusic = MediaPlayer.create(context, R.raw.game_music);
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
    
    /**
     * With no player yet, the null call is caught and printed.
     */
    public static void pauseGameMusic() {
        try {

            gameMusic.pause();
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
    public static void stopGameMusic() {
        try {

            // Releasing and nulling lets the next playGameMusic build a fresh player.
            gameMusic.stop();
            gameMusic.release();
            gameMusic = null;
            
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }
    
}
