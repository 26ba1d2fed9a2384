/*
 * Runs the main menu, whose buttons lead to high scores, about, settings, help, share, other apps,
 * buyAdblock or a new game. A new game first shows the help dialog unless the "donotshowagain"
 * preference is set. It then sets the shared LevelStats state to NEW_GAME and starts
 * MainGameActivity for a result with request code 77. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, starts the game the same way when AlertActivity's A4UCLOSING
 * action arrives, but only after the play button was pressed. onResume puts the state back to
 * GAME_OFF, which Highscores checks on exit.
 */
package com.rennenia.spotthedifference;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.rennenia.applib.activity.BaseActivity;
import com.rennenia.spotthedifference.constants.LevelStats;
import com.rennenia.spotthedifference.dialogs.DialogHelper;
import com.rennenia.spotthedifference.logic.BitmapProccesser;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logo;
    private Button helpBtn, newGameBtn, highScoresBtn, settingsBtn, aboutUsBtn, shopBtn, shareBtn, otherAppsBtn;

    /**
     * The receiver ignores broadcasts until the new game button sets this.
     */
    private boolean a4u_from_play_button;
    private Dialog helpDialog;

    /**
     * The launch mirrors startGame: state NEW_GAME, CLEAR_TOP and request code 77.
     */
    private BroadcastReceiver a4uReciver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {

	    if (a4u_from_play_button) {
		if (intent.getAction().equals("com.rennenia.applib.activity.AlertActivity.A4UCLOSING")) {
		    LevelStats.CURRENT_GAME_STATE = LevelStats.GAME_STATE.NEW_GAME;
		    Intent i = new Intent(MainActivity.this, MainGameActivity.class);
		    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivityForResult(i, 77);
		}
	    }
	}
    };

    /**
     * Acquire display metrics of the default display
     */
    private void getScreenWidth() {
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Size/set images
     */
    private void initImages() {
	// The size passed to the decoder comes from BitmapProccesser's static imageWidth and
	// imageHeight, read just after readDimens is given the same drawable.
	BitmapProccesser.readDimens(getResources(), R.drawable.logo);
	logo.setImageBitmap(BitmapProccesser.decodeSampledBitmapFromResource(getResources(), R.drawable.logo,
		BitmapProccesser.imageWidth, BitmapProccesser.imageHeight));
    }

    /**
     * Init widgets
     */
    private void initWidgets() {
	// Instantiate image views
	logo = findViewById(R.id.main_logo);

	// Instantiate buttons and set listeners
	newGameBtn = findViewById(R.id.main_new_game_btn);
	newGameBtn.setOnClickListener(this);
	highScoresBtn = findViewById(R.id.main_high_scores_btn);
	highScoresBtn.setOnClickListener(this);
	aboutUsBtn = findViewById(R.id.main_about_btn);
	aboutUsBtn.setOnClickListener(this);
	helpBtn = findViewById(R.id.main_help_btn);
	helpBtn.setOnClickListener(this);
	settingsBtn = findViewById(R.id.main_settings_btn);
	settingsBtn.setOnClickListener(this);
	shopBtn = findViewById(R.id.main_shop_btn);
	shopBtn.setOnClickListener(this);
	shareBtn = findViewById(R.id.main_share_btn);
	shareBtn.setOnClickListener(this);
	otherAppsBtn = findViewById(R.id.main_other_apps_btn);
	otherAppsBtn.setOnClickListener(this);
    }

    /**
     * Show help dialog before the game starts or when help button is pressed.
     * The "do not show again" checkbox is only visible before a game start.
     *
     * @param game
     *            true if dialog prompted on new game start, false if prompted
     *            on help button pressed
     */
    private void showHelpDialog(final boolean game) {
	DialogHelper dialogHelper = DialogHelper.getInstance();
	helpDialog = dialogHelper.showHelpDialog(this);

	// OK dismisses the dialog and starts the game only on the new game path, so the game begins
	// after the player has seen the help.
	helpDialog.findViewById(R.id.buttonok).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		helpDialog.dismiss();
		if (game) {
		    startGame();
		}
	    }
	});

	CheckBox checkbox = helpDialog.findViewById(R.id.showCheck);
	// Each toggle writes "donotshowagain" at once with apply; the new game button reads it to skip
	// this dialog next time.
	checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		getPrefs().edit().putBoolean("donotshowagain", isChecked).apply();
	    }
	});

	// On the help button path the checkbox is hidden with INVISIBLE, which keeps its space in the
	// layout, so the preference can change only before a game.
	if (!game) {
	    checkbox = helpDialog.findViewById(R.id.showCheck);
	    checkbox.setVisibility(View.INVISIBLE);
	}

	helpDialog.show();
    }

    private void startGame() {

	// The state is set before the launch; with CLEAR_TOP, if a MainGameActivity is already in the
	// task, the activities above it are closed before the intent reaches it.
	LevelStats.CURRENT_GAME_STATE = LevelStats.GAME_STATE.NEW_GAME;

	Intent intent = new Intent(this, MainGameActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivityForResult(intent, 77);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	// ---- SETUP ----
	super.onCreate(savedInstanceState, -1, 0, 0);
	setContentView(R.layout.activity_main);

	getScreenWidth();
	initBilling();
	initWidgets();
	initImages();

	IntentFilter filter = new IntentFilter();
	filter.addAction("com.rennenia.applib.activity.AlertActivity.A4UCLOSING");
	registerReceiver(a4uReciver, filter);

	onPostSetContentView();
    }

    @Override
    protected void onResume() {
	// Runs on every return to the menu, so Highscores opened from here sees GAME_OFF and simply
	// finishes on exit.
	LevelStats.CURRENT_GAME_STATE = LevelStats.GAME_STATE.GAME_OFF;
	super.onResume();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	if (a4uReciver != null) {
	    // Pairs with the registration in onCreate, so the receiver does not outlive this activity.
	    unregisterReceiver(a4uReciver);
	}
	super.onDestroy();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.main_high_scores_btn:
	    startActivity(new Intent(this, Highscores.class));
	    break;
	case R.id.main_new_game_btn:
	    a4u_from_play_button = true;
	    // The preference defaults to false, so the help dialog keeps showing until the player
	    // checks its box.
	    if (!getPrefs().getBoolean("donotshowagain", false)) {
		showHelpDialog(true);
	    } else {
		startGame();
	    }
	    break;
	case R.id.main_share_btn:
	    share();
	    break;
	case R.id.main_other_apps_btn:
	    otherApps();
	    break;
	case R.id.main_about_btn:
	    startActivity(new Intent(this, AboutUsActivity.class));
	    break;
	case R.id.main_help_btn:
	    showHelpDialog(false);
	    break;
	case R.id.main_shop_btn:
	    buyAdblock();
	    break;
	case R.id.main_settings_btn:
	    startActivity(new Intent(this, SettingsActivity.class));
	    break;
	}
    }

    @Override
    protected void otherApps() {
	super.otherApps();
    }

    @Override
    protected String getMarketUri() {
	return getString(R.string.applib_app_market_uri);
    }

}
