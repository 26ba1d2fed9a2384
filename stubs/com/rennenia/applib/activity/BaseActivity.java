package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the maker's application library, which can't be had here. It keeps only the
 * members the activities call. Ads and billing are not rebuilt: no ad is shown and the billing
 * stand-in always answers unpaid.
 */
public class BaseActivity extends Activity {

    /** The library's own settings for the screen; this stand-in uses none of them. */
    protected void onCreate(Bundle savedInstanceState, int... librarySettings) {
	super.onCreate(savedInstanceState);
    }

    /** The library's container background; the theme's is kept. */
    protected void setContainerBackground(int resId) {
    }

    /** The library adds its banner here; there is none to add. */
    protected void onPostSetContentView() {
    }

    protected SharedPreferences getPrefs() {
	return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    protected void share() {
	Intent intent = new Intent(Intent.ACTION_SEND);
	intent.setType("text/plain");
	intent.putExtra(Intent.EXTRA_TEXT, getMarketUri());
	startActivity(Intent.createChooser(intent, null));
    }

    protected void otherApps() {
	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Rennenia")));
    }

    protected String getMarketUri() {
	return "market://details?id=" + getPackageName();
    }

    /** There is no billing service here. */
    protected void initBilling() {
    }

    /** The billing stand-in answers unpaid, so nothing is bought. */
    protected void buyAdblock() {
	Toast.makeText(this, "No purchase was made", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows no ad.
     *
     * @return false, so the caller goes straight on
     */
    protected boolean interstitial(boolean force, AdListener listener, int timeout) {
	return false;
    }
}
