/*
 * Shows the end-of-level score breakdown and lets the player continue or quit. onCreate copies the
 * shared LevelStats figures into the text views and may play a fanfare. It then starts a Timer
 * chain of TextZoomTask steps that post to the main-thread handler every 500 ms, zooming one row
 * after another and finally counting up the total. Next and Quit may first show an interstitial on
 * even-numbered levels. Next then opens a new game screen or ends the game through the database
 * high score check, while Quit asks for confirmation first. onDestroy sets the shared state to
 * GAME_ON and cancels the timer.
 */
package com.rennenia.spotthedifference;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.applib.activity.BaseActivity;
import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.customwidgets.TextIncrementerView;
import com.rennenia.spotthedifference.db.DatabaseHelper;
import com.rennenia.spotthedifference.db.DbReaderWriter;
import com.rennenia.spotthedifference.dialogs.DialogHelper;
import com.rennenia.spotthedifference.logic.ImageLogic;
import com.rennenia.spotthedifference.logic.SoundPlayer;
import com.google.android.gms.ads.AdListener;

import java.util.Timer;
import java.util.TimerTask;

public class LevelSummary extends BaseActivity implements View.OnClickListener {

	private static final String PREFS_NAME = "findthedifference_prefs";
	private static final String PREFS_MUSIC = "music";

	private TextView levelNumberTv, levelTv, scoreTv, hintsTv, timeTv,
			prevScoreTv;
	private TextIncrementerView totalScoreTv;
	private Button nextBtn, quitBtn;

	/**
	 * Elapsed milliseconds of the zoom sequence, starting at 0 and advanced by 500 per step; after
	 * onCreate only the Timer thread changes it.
	 */
	private int textZoomCounter;

	private Timer timer;
	private SharedPreferences prefs;

	private boolean interstitial_shown;
	/**
	 * Set by the first summaryNext call so that any later call does nothing.
	 */
	private boolean wentToNext;

	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	private DbReaderWriter dbReaderWriter;
	
	private LevelStats stats;

	private static final String TAG = "Find the difference";

	/**
	 * This Handler is built while the activity is constructed, so handleMessage runs on that
	 * thread and may touch views, which TextZoomTask on the Timer thread may not. A "counter"
	 * value from 0 to 4 picks the row to zoom, and 5 starts the count-up of the total score.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getInt("counter") == 0) {
				levelTv.startAnimation(AnimationUtils.loadAnimation(
						LevelSummary.this, R.anim.scale_anim));
			} else if (msg.getData().getInt("counter") == 1) {
				scoreTv.startAnimation(AnimationUtils.loadAnimation(
						LevelSummary.this, R.anim.scale_anim));
			} else if (msg.getData().getInt("counter") == 2) {
				hintsTv.startAnimation(AnimationUtils.loadAnimation(
						LevelSummary.this, R.anim.scale_anim));
			} else if (msg.getData().getInt("counter") == 3) {
				timeTv.startAnimation(AnimationUtils.loadAnimation(
						LevelSummary.this, R.anim.scale_anim));
			} else if (msg.getData().getInt("counter") == 4) {
				prevScoreTv.startAnimation(AnimationUtils.loadAnimation(LevelSummary.this, R.anim.scale_anim));
			} else if (msg.getData().getInt("counter") == 5) {
				Log.d(TAG, "Total score should be: "
						+ stats.getTotalScore());
				totalScoreTv.animateText(stats
						.getTotalScore());
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each run handles one step and schedules the next run 500 ms later on the same timer, rather
	 * than using a repeating schedule. Counter values 0, 500, and so on up to 2500 send indices 0
	 * to 5, and the run that finds 3000 cancels the timer. Since the first run comes 500 ms after
	 * onCreate, levelTv zooms at about 0.5 s, the total starts counting at about 3 s and the timer
	 * stops at about 3.5 s.
	 */
	private class TextZoomTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			try {
				if (textZoomCounter == 0) {
					bundle.putInt("counter", 0);
					msg.setData(bundle);
					handler.sendMessage(msg);
					timer.schedule(new TextZoomTask(), 500);
					textZoomCounter += 500;
				} else if (textZoomCounter == 500) {
					bundle.putInt("counter", 1);
					msg.setData(bundle);
					handler.sendMessage(msg);
					timer.schedule(new TextZoomTask(), 500);
					textZoomCounter += 500;
				} else if (textZoomCounter == 1000) {
					bundle.putInt("counter", 2);
					msg.setData(bundle);
					handler.sendMessage(msg);
					timer.schedule(new TextZoomTask(), 500);
					textZoomCounter += 500;
				} else if (textZoomCounter == 1500) {
					bundle.putInt("counter", 3);
					msg.setData(bundle);
					handler.sendMessage(msg);
					timer.schedule(new TextZoomTask(), 500);
					textZoomCounter += 500;
				} else if (textZoomCounter == 2000) {
					bundle.putInt("counter", 4);
					msg.setData(bundle);
					handler.sendMessage(msg);
					timer.schedule(new TextZoomTask(), 500);
					textZoomCounter += 500;
				} else if (textZoomCounter == 2500) {
					bundle.putInt("counter", 5);
					msg.setData(bundle);
					handler.sendMessage(msg);
					timer.schedule(new TextZoomTask(), 500);
					textZoomCounter += 500;
				} else {
					timer.cancel();
				}
			} catch (IllegalStateException exc) {
				// onDestroy cancelled the timer while this step ran; the chain ends here.
			}
		}
	}

	/**
	 * Open the database
	 */
	private void openDatabase() {
		// Opened only around the high score check in the quit dialog and in summaryNext, and
		// closed again on each branch there.
		dbHelper = new DatabaseHelper(this);
		db = dbHelper.getWritableDatabase();
		dbReaderWriter = new DbReaderWriter(db);
	}

	/**
	 * Close the database
	 */
	private void closeDatabase() {
		// The helper is closed before the database; any failure is printed and swallowed, so the
		// navigation that follows still runs.
		try {
			dbHelper.close();
			dbHelper = null;
			db.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Init preferences
	 */
	private void initPrefs() {
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	}

	/**
	 * Init widgets
	 */
	private void initWidgets() {
		levelNumberTv = findViewById(R.id.summary_level_number);
		levelTv = findViewById(R.id.summary_level);
		scoreTv = findViewById(R.id.summary_score);
		hintsTv = findViewById(R.id.summary_hints);
		timeTv = findViewById(R.id.summary_time);
		prevScoreTv = findViewById(R.id.summary_prev_score);
		totalScoreTv = findViewById(R.id.summary_total);
		totalScoreTv.setContext(this);

		nextBtn = findViewById(R.id.summary_next);
		nextBtn.setOnClickListener(this);

		quitBtn = findViewById(R.id.summary_quit);
		quitBtn.setOnClickListener(this);
	}

	/**
	 * Set values
	 */
	private void setValues() {
		// Kept in a field because onClick and summaryNext read the level number and scores later.
		stats = LevelStats.getInstance();
		
		levelNumberTv.setText(getResources().getString(R.string.level)
				+ " " + stats.getLevelNumber());
		levelTv.setText(LevelStats.POINTS_COMPLETED_LVL + "");
		scoreTv.setText(stats.getLevelScore() + "");
		// Hints bonus is the hints left times POINTS_BONUS_HINTS, e.g. 3 hints at 50 points shows
		// 150.
		hintsTv.setText(stats.getHintsLeft() * LevelStats.POINTS_BONUS_HINTS + "");
		// Time bonus is LVL_TIME minus the level time, integer-divided by 100 so the remainder is
		// dropped: with 5000 and 1234 it shows 37.
		timeTv.setText((LevelStats.LVL_TIME - stats.getLevelTime()) / 100
				+ "");
		// The previous score is derived, not stored: it is the total minus the four bonuses shown
		// above, which assumes the total already contains them. E.g. a total of 1000 with 100,
		// 300, 150 and 37 shown gives 413.
		prevScoreTv
				.setText((stats.getTotalScore() - LevelStats.POINTS_COMPLETED_LVL - stats
						.getLevelScore()
						- stats.getHintsLeft()
						* LevelStats.POINTS_BONUS_HINTS - (LevelStats.LVL_TIME - stats
							.getLevelTime()) / 100)
						+ "");
	}

	/**
	 * Set game state to GAME_ON
	 */
	private void setGameResumed() {
		// Called only from onDestroy; Highscores compares this shared state with GAME_OFF to
		// decide whether its exits go to MainActivity.
		LevelStats.CURRENT_GAME_STATE = LevelStats.GAME_STATE.GAME_ON;
	}

	
	/**
	 * Show are you sure dialog
	 */
	private void showAreYouSureDialog() {
		DialogHelper dialogHelper = DialogHelper
				.getInstance();
		final Dialog dialog = dialogHelper.showAreYouSureDialog(this);
		// Not cancelable, so back presses and outside taps cannot close it and only Yes or No ends
		// it.
		dialog.setCancelable(false);

		Button yes = dialog.findViewById(R.id.are_you_sure_dialog_yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				LevelStats stats = LevelStats.getInstance();
				// Quitting drops this level's score from the total before the high score check,
				// just as the game-end path in summaryNext does.
				stats.setTotalScore(stats.getTotalScore()
						- stats.getLevelScore());

				openDatabase();

				// A qualifying total leads to name entry. Otherwise MainActivity comes forward
				// with CLEAR_TOP, closing the screens stacked above it. Either way the database is
				// closed before this screen finishes.
				if (dbReaderWriter.checkHighscore()) {
					startActivity(new Intent(LevelSummary.this,
							SubmitHighscore.class));
					closeDatabase();
					finish();
				} else {
					closeDatabase();
					Intent intent = new Intent(LevelSummary.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});

		Button no = dialog.findViewById(R.id.are_you_sure_dialog_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ---- SETUP -----
		super.onCreate(savedInstanceState, 0);
		setContentView(R.layout.summary_layout);
		
		setContainerBackground(0);
		initPrefs();
		// initWidgets must come before setValues, which writes into the views it binds; the zoom
		// chain starts last, once the values are shown.
		initWidgets();
		setValues();
		// The music preference defaults to true, so the fanfare plays unless false has been
		// stored.
		if (prefs.getBoolean(PREFS_MUSIC, true)) SoundPlayer.playFanfareSound(this);

		nextBtn.setEnabled(true);
		// onDestroy cancels this timer; until then each TextZoomTask step schedules its successor
		// on it.
		timer = new Timer();
		timer.schedule(new TextZoomTask(), 500);
	}

	@Override
	protected void onDestroy() {
		setGameResumed();
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Overridden to disable back button.
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.summary_quit:
			// Interstitials are tried only on even-numbered levels, e.g. after level 4 but not
			// level 3. When interstitial returns true, nothing more happens here and the dialog
			// opens from the listener once the ad closes or fails to load. When it returns false,
			// the dialog opens at once.
			if (stats.getLevelNumber() % 2 == 0) {
				if (interstitial_shown == false) {
					if (interstitial(true, new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();

							showAreYouSureDialog();

						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);

							showAreYouSureDialog();
						}
					}, 10000)) {

					} else {
						showAreYouSureDialog();
					}
				} else {

					showAreYouSureDialog();
				}
			} else {
				showAreYouSureDialog();
			}

			break;

		case R.id.summary_next:
			// Same even-level rule as Quit, with summaryNext run either from the ad listener or
			// directly.
			if (stats.getLevelNumber() % 2 == 0) {
				if (interstitial(true, new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();

						summaryNext();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);

						summaryNext();
					}
				}, 10000)) {

				} else {
					summaryNext();
				}
			} else {
				summaryNext();
			}

			break;
		}
	}

	/**
	 * Moves past this summary, either into a new MainGameActivity or, when every image has been
	 * used, to the game's end.
	 */
	private void summaryNext() {
		if (wentToNext == false) {
			wentToNext = true;
			// Closes the finished level's game screen, so it does not stay behind the next screen.
			if (MainGameActivity.instance != null) {
				MainGameActivity.instance.finish();
				MainGameActivity.instance = null;
			}
			// When all images are used the game ends: to high score entry if the score qualifies,
			// otherwise this screen just finishes. As on quit, the total already holds the level
			// score, which the high score check and entry add again.
			if (ImageLogic.checkIfAllImgsUsed()) {
				stats.setTotalScore(stats.getTotalScore() - stats.getLevelScore());
				openDatabase();

				if (dbReaderWriter.checkHighscore()) {
					startActivity(new Intent(this, SubmitHighscore.class));
					closeDatabase();
				} else {
					closeDatabase();
					finish();
				}
			} else {
				Intent intent = new Intent(this, MainGameActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
		}
	}
}
