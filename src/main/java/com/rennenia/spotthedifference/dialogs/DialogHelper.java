/*
 * Turns a layout resource into a title-less Dialog tied to the given activity. Each of the four
 * dialog methods is a one-line call into the shared private builder and returns the dialog
 * unshown. Callers reach them through the lazily made single instance.
 */
package com.rennenia.spotthedifference.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.rennenia.spotthedifference.R;

/**
 * Builds the game's dialogs; callers set the button listeners and call show() themselves.
 */
public class DialogHelper {

    private static DialogHelper instance = null;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
	// Made on the first call and reused after that. The helper holds no fields besides this one,
	// so every caller gets the same stateless builder.
	if (instance == null) instance = new DialogHelper();
	return instance;
    }

    private Dialog createDialog(Activity activity, int layoutResId) {
	Dialog dialog = new Dialog(activity);
	// Window features must be requested before any content is set, so this has to come before
	// setContentView. Android rejects a feature request made after the content is in place.
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(layoutResId);
	return dialog;
    }

    public Dialog showHelpDialog(Activity activity) {
	return createDialog(activity, R.layout.help_dialog);
    }

    public Dialog showQuitDialog(Activity activity) {
	return createDialog(activity, R.layout.quit_dialog_layout);
    }

    public Dialog showLevelFailedDialog(Activity activity) {
	return createDialog(activity, R.layout.level_failed_dialog);
    }

    public Dialog showAreYouSureDialog(Activity activity) {
	return createDialog(activity, R.layout.are_you_sure_dialog_layout);
    }
}
