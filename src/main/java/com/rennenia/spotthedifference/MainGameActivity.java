/*
 * Runs one level of a two-image difference game. Touches on either image are checked by
 * ImageLogic: hits draw circles on both images and add score, and misses cost score and level
 * time. The hint buttons reveal the next point not yet found. A CountDownTimer spends the
 * remaining level time one SECOND at a time, slides the progress bar, and fails the level when
 * time runs out. The static CURRENT_GAME_STATE and the LevelStats singleton carry state between
 * this screen, its pause and failure dialogs, LevelSummary and SubmitHighscore, so each handler
 * updates them before moving to another screen.
 */
package com.rennenia.spotthedifference;

import static com.rennenia.spotthedifference.constants.LevelStats.CURRENT_GAME_STATE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.applib.activity.BaseActivity;
import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.constants.LevelStats.GAME_STATE;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;
import com.rennenia.spotthedifference.dialogs.DialogHelper;
import com.rennenia.spotthedifference.logic.BitmapProccesser;
import com.rennenia.spotthedifference.logic.ImageLogic;
import com.rennenia.spotthedifference.logic.SoundPlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the touch listener for both images and as the click listener for all three hint views.
 */
public class MainGameActivity extends BaseActivity implements OnTouchListener, OnClickListener{
	
	private static final String TAG = "Find the difference";
	
	/**
	 * Length in milliseconds of the vibration on a missed touch.
	 */
	private static final int VIBRATE_TIME = 100;
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private DbReaderWriter dbReaderWriter;
	
	private ImageLogic imageLogic;
	private LevelStats stats;
	private TextView scoreTv;
	private ImageView imageFirst, imageSecond;
	private RelativeLayout imageFirstLayout, imageSecondLayout;
	private ImageView hint1st, hint2nd, hint3rd;
	private ImageView progressBar;
	/**
	 * progressNewPosition is where the last progress animation ended and where the next one
	 * starts; progressRawXPosition is the fixed start that each tick's offset is measured from.
	 */
	private float progressNewPosition, progressRawXPosition;
	
	private int screenWidth;
	private int screenHeight;
	private float screenWidthPerSecond;
	
	/**
	 * Raw screen coordinates of the latest touch, used both for the hit test and to place the
	 * floating points text.
	 */
	private float clickedPointX, clickedPointY;
	/**
	 * True while the pause dialog is up or the level has ended, so pauseGame does not stack a
	 * second dialog.
	 */
	private boolean gamePaused;
	/**
	 * Set once the level is cleared; after that, pauseGame and hint clicks do nothing.
	 */
	private boolean complete;
	
	private Vibrator vibrator;
	
	private RelativeLayout parentLayout;
	
	private CountDownTimer countDownTimer;
	/**
	 * Built with the activity on the UI thread; MoveTvTask runs on a Timer thread and posts its
	 * view work through this handler.
	 */
	Handler moveHandler = new Handler();
	
	static public Activity instance;
	
	private static final String PREFS_NAME = "findthedifference_prefs";
	private static final String PREFS_VIBRATE = "vibrate";
	private static final String PREFS_MUSIC = "music";
	private SharedPreferences prefs;
	
	private void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void disableScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Initialization of sharedPreferences object.
	 */
	private void initPrefs() {
		//getting SharedPreferences and init vibration if enabled
		prefs = getSharedPreferences(PREFS_NAME, 0);
		// getBoolean defaults to true when unset; with vibration off, vibrator stays null and
		// onTouch checks for that.
		if(prefs.getBoolean(PREFS_VIBRATE, true)) {
			vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		}
	}
	
	/**
	 * Initialization of database variables and opening db.
	 * Good place to create new db helper instance.
	 */
	private void openDatabase() {
		// Opened only to check a high score; each call is paired with closeDatabase in the same
		// branch that uses it.
		this.dbHelper = new DatabaseHelper(this);
		this.db = dbHelper.getWritableDatabase();
		this.dbReaderWriter = new DbReaderWriter(this.db);
	}
	
	private void closeDatabase() {
		// The helper is closed before the database, and any exception is printed and ignored so
		// quitting or failing still goes on.
		try {
			dbHelper.close();
			dbHelper = null;
			db.close();
		} catch(Exception exc) {
			exc.printStackTrace();
		}

	}
	
	/**
	 * Function used to convert a size in Dips to pixels.
	 * 
	 * @param v view from which resources are taken
	 * @return size in pixels
	 */
	private int getPixelsFromDips(View v, float dipSize) {
		float scale = v.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 20 dp at density 1.5 gives
		// 30.5, which becomes 30; 40 dp at density 2.0 gives 80.
		return (int) (dipSize * scale + 0.5f);
	}
	
	/**
	 * Method initializes all statistics things and sets state of the game.
	 * Good place to initialize stats when new game is starting from main activity
	 * and when new level in current game is starting.
	 */
	private void initGameStats() {

		// Used images are cleared only for a new game, and before the new ImageLogic is built; the
		// next level of the same game keeps the list.
		if(CURRENT_GAME_STATE == GAME_STATE.NEW_GAME) ImageLogic.resetUsedImages();
		
		imageLogic = new ImageLogic();
		stats = LevelStats.getInstance();
		
		if(CURRENT_GAME_STATE == GAME_STATE.NEW_GAME) {
			// The level is set to 0 because addToLevelNumber(1) below makes it 1; for a next
			// level, the total score and hints carry over unchanged.
			stats.setLevelNumber(0);
			stats.setTotalScore(0);
			stats.setHintsLeft(3);
		}
		
		// Every start, new game or next level, ends in GAME_ON with zero elapsed time and a zero
		// level score.
		CURRENT_GAME_STATE = GAME_STATE.GAME_ON;
		stats.setLevelTime(0);
		stats.addToLevelNumber(1);
		stats.setLevelScore(0);
		
	}
	
	private void initLevelAccomplished() {
		Log.d("Spot", "heh");
		// complete is set first so that pauseGame and onClick ignore anything that arrives while
		// the summary is pending.
		complete = true;
		CURRENT_GAME_STATE = GAME_STATE.LEVEL_COMPLETED;
		
		if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.stopGameMusic();
		
		if(countDownTimer != null) countDownTimer.cancel();
		
		// Clears the all-points flag that ImageLogic raised for the last hit.
		imageLogic.setIfAllPoints(false);
		
		if(countDownTimer != null) countDownTimer.cancel();

		// Total gains the level score, a bonus per unused hint, a completion bonus, and one point
		// per 100 ms left: with 12000 ms remaining, (LVL_TIME - levelTime)/100 adds 120.
		stats.addToTotalScore(stats.getLevelScore() + stats.getHintsLeft()*LevelStats.POINTS_BONUS_HINTS +LevelStats.POINTS_COMPLETED_LVL + (LevelStats.LVL_TIME-stats.getLevelTime())/100);
		
		// The summary opens one SECOND later, and the wait runs on a separate thread so the UI
		// thread stays free.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(LevelStats.SECOND);
				} catch (InterruptedException exc) {
					exc.printStackTrace();
				}
				startActivity(new Intent(MainGameActivity.this, LevelSummary.class));
			}
		}).start();
		
	}
	
	private void initLevelFailed() {
		// GAME_OVER makes a still-running timer's next tick call onFinish, which does nothing in
		// that state.
		CURRENT_GAME_STATE = GAME_STATE.GAME_OVER;
		
		if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.stopGameMusic();
		
		// A level failed by misses still has its timer running; it must not tick on into the next
		// level.
		if(countDownTimer != null) countDownTimer.cancel();
		
		openDatabase();
		
		// A qualifying score goes to SubmitHighscore; otherwise the database is closed before the
		// failure dialog offers a retry or quit.
		if(dbReaderWriter.checkHighscore()) {
			startActivity(new Intent(MainGameActivity.this, SubmitHighscore.class));
			closeDatabase();
		} else {
			closeDatabase();
			showLevelFailedDialog();
		}
	}

	/**
	 * Init all widgets used for the game.
	 */
	private void initWidgets() {
		
		progressBar = findViewById(R.id.game_progress);
		// Both positions start at the bar's left edge as read when the widgets are set up.
		progressNewPosition = progressBar.getLeft();
		progressRawXPosition = progressBar.getLeft();
		
		imageFirst = findViewById(R.id.game_image_first);
    	imageFirst.setOnTouchListener(this);
    	
    	imageSecond = findViewById(R.id.game_image_second);
    	imageSecond.setOnTouchListener(this);
    	
    	imageFirstLayout = findViewById(R.id.game_layout_first_img);
    	imageSecondLayout = findViewById(R.id.game_layout_second_img);
    	
    	scoreTv = findViewById(R.id.game_score);
    	scoreTv.setText(" " + stats.getLevelScore());
    	scoreTv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
    	
    	hint1st = findViewById(R.id.game_hint_1);
    	hint1st.setOnClickListener(this);
    	hint2nd = findViewById(R.id.game_hint_2);
    	hint2nd.setOnClickListener(this);
    	hint3rd = findViewById(R.id.game_hint_3);
    	hint3rd.setOnClickListener(this);
    	// Hints disappear from the first one on: 2 left hides hint 1, 1 left hides hints 1 and 2,
    	// 0 hides all three, and 3 or more shows all.
    	if(stats.getHintsLeft() == 2) hint1st.setVisibility(View.GONE);
    	else if(stats.getHintsLeft() == 1) {
    		hint1st.setVisibility(View.GONE);
    		hint2nd.setVisibility(View.GONE);
    	} else if(stats.getHintsLeft() == 0) {
    		hint1st.setVisibility(View.GONE);
    		hint2nd.setVisibility(View.GONE);
    		hint3rd.setVisibility(View.GONE);
    	}

	}
	
	/**
	 * Loads both level images from ImageLogic, sampled to the dimensions
	 * read by BitmapProccesser.
	 */
	private void initImages() {
		// readDimens must run first; it sets the static imageWidth and imageHeight that both
		// decodes use, so the second image is sampled to the first image's dimensions.
		BitmapProccesser.readDimens(getResources(), imageLogic.getImageFirstResId());
		imageFirst.setBackgroundDrawable(new BitmapDrawable(getResources(), 
				BitmapProccesser.decodeSampledBitmapFromResource(getResources(), 
						imageLogic.getImageFirstResId(), BitmapProccesser.imageWidth, BitmapProccesser.imageHeight)));
		

		imageSecond.setBackgroundDrawable(new BitmapDrawable(getResources(), 
				BitmapProccesser.decodeSampledBitmapFromResource(getResources(), 
						imageLogic.getImageSecondResId(), BitmapProccesser.imageWidth, BitmapProccesser.imageHeight)));

	}
	
	/**
	 * Retrieves the width of screen to calculate things in percentage
	 */
	private void getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// One fortieth of the width, one step per second of the 40-second level. It
		// uses integer division, so a 1080-pixel width gives 27.
		screenWidthPerSecond = screenWidth/40;
	}
	
	/**
	 * Shows level failed dialog
	 * 
	 */
	private void showLevelFailedDialog() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		final DialogHelper dialogHelper = DialogHelper.getInstance();
		final Dialog dialog = dialogHelper.showLevelFailedDialog(this);
		
		Button tryAgain = dialog.findViewById(R.id.level_failed_again);
		tryAgain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// NEW_GAME makes the restarted activity's initGameStats reset the level, total
				// score, hints and used images.
				CURRENT_GAME_STATE = GAME_STATE.NEW_GAME;
				dialog.dismiss();
				MainGameActivity.this.finish();
				startActivity(new Intent(MainGameActivity.this, MainGameActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		
		Button quit = dialog.findViewById(R.id.level_failed_quit);
		quit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainGameActivity.this.finish();
			}
		});
		
		// With both cancel paths off, only the two buttons can close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Shows quit dialog
	 */
	private void showPauseDialog() { 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Marks the game paused for the whole time the dialog is shown.
		CURRENT_GAME_STATE = GAME_STATE.GAME_PAUSED;
		final DialogHelper dialogHelper = DialogHelper.getInstance();
		final Dialog dialog = dialogHelper.showQuitDialog(this);
		
		Button yes = dialog.findViewById(R.id.quit_dialog_yes);
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CURRENT_GAME_STATE = GAME_STATE.GAME_OVER;
				
				openDatabase();
				
				// Quitting is treated as game over: with a high score, SubmitHighscore opens and
				// this screen stays under it; otherwise the screen finishes.
				if(dbReaderWriter.checkHighscore()) {
					startActivity(new Intent(MainGameActivity.this, SubmitHighscore.class));
					closeDatabase();
					dialog.dismiss();
				}else {
					closeDatabase();
					dialog.dismiss();
					MainGameActivity.this.finish();
				}
			}
		});
		
		Button no = dialog.findViewById(R.id.quit_dialog_no);
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.playGameMusic(MainGameActivity.this);
				
				CURRENT_GAME_STATE = GAME_STATE.GAME_ON;
				// The new timer runs for LVL_TIME - levelTime, so time spent in the dialog is not
				// counted; it restarts only if a timer was started before.
				if(countDownTimer != null) startCountDownTimer();
				dialog.dismiss();
				// Cleared last so that a later pause can show the dialog again.
				gamePaused = false;
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_game_layout);
		
		initPrefs();
		// Stats must exist before initWidgets reads the level score and hints, and before
		// initImages uses imageLogic.
		initGameStats();
		initWidgets();
		initImages();
		// Screen size is read before the timer starts, because each tick uses
		// screenWidthPerSecond.
		getScreenWidth();
		
		startCountDownTimer();
		
		if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.playGameMusic(MainGameActivity.this);
		
		instance = this;
		
		onPostSetContentView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The screen is kept on while the activity is visible and released in onStop.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected synchronized void onResume() {
		
		keepScreenOn();
		
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		
		// Leaving the app pauses the game and leaves the pause dialog up for when the player
		// returns.
		pauseGame();
		
		super.onPause();
	}

	private void pauseGame() {
		Log.d("Spot", "lol");
		// Nothing happens after the level is complete or while a pause is already in effect.
		if(!complete) {
			disableScreenOn();
			if(!gamePaused) {
				gamePaused = true;
				Log.d(TAG, "Game paused");
				if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.stopGameMusic();
				// Only a running game becomes paused; GAME_OVER or LEVEL_COMPLETED is kept as it
				// is.
				if(CURRENT_GAME_STATE == GAME_STATE.GAME_ON) {
					CURRENT_GAME_STATE = GAME_STATE.GAME_PAUSED;
				}
				
				if(countDownTimer != null) countDownTimer.cancel();
				
				showPauseDialog();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Music, timer and state are reset only when the game is not running.
		if(CURRENT_GAME_STATE != GAME_STATE.GAME_ON) {
			if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.stopGameMusic();
			CURRENT_GAME_STATE = GAME_STATE.GAME_OFF;
			if(countDownTimer != null) countDownTimer.cancel();
		}
		
		//recycling bitmaps
    	((BitmapDrawable)imageFirst.getBackground()).getBitmap().recycle();
    	((BitmapDrawable)imageSecond.getBackground()).getBitmap().recycle();
		
		// Both image bitmaps were recycled just above.
		super.onDestroy();
	}
	
	@Override 
	public void onBackPressed() {
		// Back opens the pause dialog instead of leaving; quitting goes through that dialog's
		// buttons.
		pauseGame();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		parentLayout = findViewById(R.id.game_parent_layout);
		
		if(v.getId() == R.id.game_image_first || v.getId() == R.id.game_image_second) {
			clickedPointX = event.getRawX();
			clickedPointY = event.getRawY();
			
			// -1 is a miss and -2 is ignored here; any other value is the index of the point
			// found, used in both pixel-point lists.
			int result = imageLogic.calculateIfPointClicked(getResources(), imageFirst, imageSecond, clickedPointX, clickedPointY);
			
			if(result == -1 || result == -2) {
				if(result == -1) {
					if(vibrator != null) vibrator.vibrate(VIBRATE_TIME);
					if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.playBadSound(MainGameActivity.this);
					
					TextView pointsTv = new TextView(MainGameActivity.this);
					pointsTv.setTextSize(20);
					pointsTv.setText("-50");
					pointsTv.setTypeface(null, Typeface.BOLD);
					pointsTv.setTextColor(0xFFFF0000);
					pointsTv.startAnimation(AnimationUtils.loadAnimation(MainGameActivity.this, R.anim.scale_points_tv));
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = (int)clickedPointX;
					params.topMargin = (int)clickedPointY; 
					parentLayout.addView(pointsTv, params);
					
					Timer moveTv = new Timer();
					MoveTvTask moveTvTask = new MoveTvTask();
					moveTvTask.setTv(pointsTv);
					moveTv.schedule(moveTvTask, 300);
					
					// A miss adds SECONDS_BAD_CLICK to the elapsed level time, which shortens the
					// time left.
					stats.addToLevelTime(LevelStats.SECONDS_BAD_CLICK);
					
					// If the penalty uses up the time, the level fails at once and no score is
					// subtracted; for example, LVL_TIME - levelTime of 0 or less counts as failed.
					if(LevelStats.LVL_TIME - stats.getLevelTime() <= 0) {
						gamePaused = true;
						initLevelFailed();
					} else {
						if(countDownTimer != null) {
							// The timer is rebuilt so its length matches the shorter remaining
							// time.
							countDownTimer.cancel();
							startCountDownTimer();
						}
						stats.subtractFromLevelScore(LevelStats.POINTS_BAD_CLICK);
						
						scoreTv.setText(" " + stats.getLevelScore());
						scoreTv.startAnimation(AnimationUtils.loadAnimation(MainGameActivity.this, R.anim.scale_anim));
					}
					
				}
			}
			else {
				
				if(prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.playGoodSound(MainGameActivity.this);
				
				stats.addToLevelScore(LevelStats.POINTS_GOOD_CLICK);

				scoreTv.setText(" " + stats.getLevelScore());
				scoreTv.startAnimation(AnimationUtils.loadAnimation(MainGameActivity.this, R.anim.scale_anim));
				
				// The same index picks the matching point in the first and second image.
				int imageFirstPointX = imageLogic.getPixelPointsFirst().get(result)[0];
				int imageFirstPointY = imageLogic.getPixelPointsFirst().get(result)[1];
				int imageSecondPointX = imageLogic.getPixelPointsSecond().get(result)[0];
				int imageSecondPointY = imageLogic.getPixelPointsSecond().get(result)[1];
				
				View view = new View(this);
				view.setBackgroundResource(R.drawable.circle_user);
				
				// Each circle is 40 dp square and offset by 20 dp, so it is centred on the point.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPixelsFromDips(view, 40), getPixelsFromDips(view, 40));
				params.leftMargin = imageFirstPointX - getPixelsFromDips(view, 20);
				params.topMargin = imageFirstPointY - getPixelsFromDips(view, 20);
				params.rightMargin = 3000;
				params.bottomMargin = 3000;
				imageFirstLayout.addView(view, params);
				
				View view2 = new View(this);
				view2.setBackgroundResource(R.drawable.circle_user);
				
				// The second circle gets params of its own, so setting its margins leaves the first
				// circle where it is.
				params = new RelativeLayout.LayoutParams(getPixelsFromDips(view, 40), getPixelsFromDips(view, 40));
				params.leftMargin = imageSecondPointX - getPixelsFromDips(view, 20);
				params.topMargin = imageSecondPointY - getPixelsFromDips(view, 20);
				params.rightMargin = 3000;
				params.bottomMargin = 3000;
				imageSecondLayout.addView(view2, params);
				
				//position the new view
				
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params2.leftMargin = (int)clickedPointX;
				params2.topMargin = (int)clickedPointY; 
				
				TextView pointsTv = new TextView(MainGameActivity.this);
				pointsTv.setTextSize(20);
				pointsTv.setText("+100");
				pointsTv.setTypeface(null, Typeface.BOLD);
				pointsTv.setTextColor(0xFF00FF00);
				pointsTv.startAnimation(AnimationUtils.loadAnimation(MainGameActivity.this, R.anim.scale_points_tv));
				parentLayout.addView(pointsTv, params2);
				
				Timer moveTv = new Timer();
				MoveTvTask moveTvTask = new MoveTvTask();
				moveTvTask.setTv(pointsTv);
				moveTv.schedule(moveTvTask, 300);
				
				// When ImageLogic reports every point found, the level ends as completed.
				if(imageLogic.getIfAllPoints()) { //all points approved
					gamePaused = true;
					initLevelAccomplished();
				}
			}
		}
		
		// Returning false leaves the event unconsumed.
		return false;
		
	}

	private void startCountDownTimer() {
		// The timer runs for the time still left and ticks once per SECOND, so after a pause or a
		// miss it resumes from the shortened remainder.
		countDownTimer = new CountDownTimer(LevelStats.LVL_TIME - stats.getLevelTime() , LevelStats.SECOND ) {
            public void onTick(long millisUntilFinished) {
            	
            	// In an ended state, onFinish is called directly from the tick; the timer itself
            	// is not cancelled here.
            	if(CURRENT_GAME_STATE == GAME_STATE.LEVEL_COMPLETED) onFinish();
                else if(CURRENT_GAME_STATE == GAME_STATE.GAME_OFF) onFinish();
                else if(CURRENT_GAME_STATE == GAME_STATE.GAME_OVER) onFinish();
            	
            	// Each tick adds one SECOND to levelTime, the same value used for the remaining
            	// time and the score bonus.
            	stats.addToLevelTime(LevelStats.SECOND);
            	
            	// The bar slides from its last position to start minus screenWidthPerSecond times
            	// elapsed seconds: at 27 pixels per second, after 10 seconds it ends 270 pixels
            	// left of its start.
            	TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, progressNewPosition, Animation.ABSOLUTE,  progressRawXPosition - screenWidthPerSecond * (stats.getLevelTime()/LevelStats.SECOND), Animation.ABSOLUTE, progressBar.getTop(), Animation.ABSOLUTE, progressBar.getTop());
    			anim.setFillAfter(true);
    	    	anim.setDuration(LevelStats.SECOND);
    	    	progressBar.startAnimation(anim);
    	    	
    	    	progressNewPosition = progressRawXPosition - screenWidthPerSecond * (stats.getLevelTime()/LevelStats.SECOND);
            }

            public void onFinish() {
            	// Set first so that pauseGame does not open a dialog over the failure or summary
            	// screen.
            	gamePaused = true;
            	
            	// Time running out while playing fails the level, a completed level opens the
            	// summary, and any other state does nothing.
            	switch(CURRENT_GAME_STATE) {
            	case GAME_ON: {
            		try {
            			initLevelFailed();
            		} catch (Exception exc) {
            			exc.printStackTrace();
            		}
            		break;
            	}
            	case LEVEL_COMPLETED: {
            		startActivity(new Intent(MainGameActivity.this, LevelSummary.class));
            		break;
            	}
            	default: {
            		
            	}
            	}
            }
         }.start();
	}

	@Override
	public void onClick(View v) {
		
		if(!complete) {
		
			// Finds the lowest index from 0 to 3 not yet approved, marks it approved and reveals
			// it; if all four are approved, pointApproved stays 0 and nothing is added.
			ArrayList<Integer> pointList = imageLogic.getPointsApproved();
			int pointApproved = 0;
			for(int i=0; i<=4-1; i++) {
				boolean pointExist = false;
				for(int j=0; j<pointList.size(); j++) {
					// get returns an Integer that is unboxed to compare with i, so this compares
					// values.
					if(pointList.get(j) == i) pointExist = true;
				}
				if(!pointExist) {
					imageLogic.addToPointsApproved(i);
					pointApproved = i;
					break;
				}
			}
			
			// A hint scores the same as a correct touch.
			stats.addToLevelScore(LevelStats.POINTS_GOOD_CLICK);

			scoreTv.setText(" " + stats.getLevelScore());
			scoreTv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
			
				// Image positions and pixel points are refreshed before the lists are read below.
				imageLogic.getImagePosition(imageFirst, imageSecond);
				imageLogic.getImagePixelPoints();
				
				int imageFirstPointX = imageLogic.getPixelPointsFirst().get(pointApproved)[0];
				int imageFirstPointY = imageLogic.getPixelPointsFirst().get(pointApproved)[1];
				int imageSecondPointX = imageLogic.getPixelPointsSecond().get(pointApproved)[0];
				int imageSecondPointY = imageLogic.getPixelPointsSecond().get(pointApproved)[1];
				
				View view = new View(this);
				view.setBackgroundResource(R.drawable.circle_hint);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPixelsFromDips(view, 40), getPixelsFromDips(view, 40));
				params.leftMargin = imageFirstPointX - getPixelsFromDips(view, 20);
				params.topMargin = imageFirstPointY - getPixelsFromDips(view, 20);
				params.rightMargin = 3000;
				params.bottomMargin = 3000;
				imageFirstLayout.addView(view, params);
				
				View view2 = new View(this);
				view2.setBackgroundResource(R.drawable.circle_hint);
				
				// The second circle gets params of its own with the same size and 3000 margins, so
				// the first circle keeps its place.
				params = new RelativeLayout.LayoutParams(getPixelsFromDips(view, 40), getPixelsFromDips(view, 40));
				params.leftMargin = imageSecondPointX - getPixelsFromDips(view, 20);
				params.topMargin = imageSecondPointY - getPixelsFromDips(view, 20);
				params.rightMargin = 3000;
				params.bottomMargin = 3000;
				imageSecondLayout.addView(view2, params);
				
				// A hint is used up only after its circles are drawn, and the same visibility rule
				// as in initWidgets then hides one more button.
				stats.subtractHintsLeft(1);
				
		    	if(stats.getHintsLeft() == 2) hint1st.setVisibility(View.GONE);
		    	else if(stats.getHintsLeft() == 1) {
		    		hint1st.setVisibility(View.GONE);
		    		hint2nd.setVisibility(View.GONE);
		    	} else if(stats.getHintsLeft() == 0) {
		    		hint1st.setVisibility(View.GONE);
		    		hint2nd.setVisibility(View.GONE);
		    		hint3rd.setVisibility(View.GONE);
		    	}
				
				// The level ends when the approved list is as long as the full point list, whether
				// the last point came from a touch or a hint.
				if(imageLogic.getPointsApproved().size() == imageLogic.getPoints().size()) initLevelAccomplished();
	    }
		
	}
	
	/**
	 * Animates a floating points text away; it is scheduled 300 ms after the text is added.
	 */
	private class MoveTvTask extends TimerTask {
		
		TextView tv;
		
		public void setTv(TextView tv) {
			this.tv = tv;
		}

		@Override
		public void run() {
			// The Timer thread cannot touch views, so the animation is posted to the UI thread
			// through moveHandler.
			moveHandler.post(new Runnable() {
				
				@Override
				public void run() {
					AnimationSet animSet = new AnimationSet(false);
					
					Animation alpha = new AlphaAnimation(1, 0);
					alpha.setInterpolator(new AccelerateInterpolator());
					alpha.setDuration(700);
					
					// Moves the text 150 pixels right and a full screen height down over 1500 ms,
					// while it fades out over the first 700 ms.
					TranslateAnimation move = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 150.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, screenHeight);
					move.setDuration(1500);
					move.setFillAfter(true);
					
					animSet.addAnimation(alpha);
					animSet.addAnimation(move);
					
					tv.startAnimation(animSet);
					// The view is removed from parentLayout right after its animation starts.
					parentLayout.removeView(tv);
				}
			});
			
		}
		
	}
	
}
