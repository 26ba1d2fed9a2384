/*
 * Process-wide game state: a static CURRENT_GAME_STATE plus one lazily created LevelStats instance
 * that holds the level number, scores, time and hints. Every screen that calls getInstance sees
 * the same values, so the score built up during play is what SubmitHighscore later adds together.
 * Timing constants are in milliseconds and point values are plain ints.
 */
package com.rennenia.spotthedifference.constants;

public class LevelStats {

    public static GAME_STATE CURRENT_GAME_STATE = GAME_STATE.GAME_OFF;
    
    public enum GAME_STATE {
        GAME_OFF, NEW_GAME, GAME_ON, LEVEL_COMPLETED, GAME_PAUSED, GAME_OVER
    }

    private static LevelStats instance = null;

    public static final int SECOND = 1000;
    /**
     * 40 * 1000 = 40000 ms per level, and a bad click is worth 5000 ms.
     */
    public static final int LVL_TIME = 40*SECOND;
    public static final int SECONDS_BAD_CLICK = 5*SECOND;
    public static final int POINTS_GOOD_CLICK = 100;
    public static final int POINTS_BAD_CLICK = 50;
    public static final int POINTS_COMPLETED_LVL = 1000;
    public static final int POINTS_BONUS_HINTS = 300;
    public static final int POINTS_BONUS_TIME = 10;

    private int levelNumber;
    private int totalScore;
    private int levelScore;
    private int levelTime;
    private int hintsLeft;

    /**
     * Protected, so code normally goes through getInstance instead of creating a second copy.
     */
    protected LevelStats(){}

    public static LevelStats getInstance() {
        if (instance == null) instance = new LevelStats();
        return instance;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void addToLevelNumber(int toAdd){
        this.levelNumber += toAdd;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void addToTotalScore(int toAdd){
        this.totalScore += toAdd;
    }

    public int getLevelScore() {
        return levelScore;
    }

    public void setLevelScore(int score) {
        this.levelScore = score;
    }

    public void addToLevelScore(int toAdd){
        this.levelScore += toAdd;
    }

    /**
     * Nothing here clamps the value, so the level score can fall below zero.
     */
    public void subtractFromLevelScore(int toSubtract) {
        this.levelScore -= toSubtract;
    }

    public int getLevelTime() {
        return levelTime;
    }

    public void setLevelTime(int time) {
        this.levelTime = time;
    }

    public void addToLevelTime(int toAdd){
        this.levelTime += toAdd;
    }

    public int getHintsLeft() {
        return hintsLeft;
    }

    public void setHintsLeft(int hints) {
        this.hintsLeft = hints;
    }

    /**
     * There is no lower bound here either, so hintsLeft can go negative.
     */
    public void subtractHintsLeft(int toSubtract) {
        this.hintsLeft -= toSubtract;
    }
}
