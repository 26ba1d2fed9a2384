package com.rennenia.spotthedifference;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutUsActivity extends Activity {

    private TextView www, email;
    
    /**
     * Init widgets
     */
    private void initWidgets() {
	// www
	www = findViewById(R.id.about_www_exa);
	// LinkMovementMethod makes link spans in the text respond to taps; without it they would be
	// drawn but do nothing.
	www.setMovementMethod(LinkMovementMethod.getInstance());
	
	// email
	email = findViewById(R.id.about_email_exa);
	email.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.activity_about_us);
	super.onCreate(savedInstanceState);

	// ---- SETUP ----
	// init widgets
	initWidgets();
	
	// show version nr
	try {
	    // Any exception while building the version line is printed and skipped, so the screen
	    // still opens without it.
	    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	    String ver = getString(R.string.applib_version_nr) + " " + pInfo.versionName + "." + pInfo.versionCode + "." + getResources().getInteger(R.integer.applib_version);
		((TextView) findViewById(R.id.about_version)).setText(ver);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    @Override
    public void onStart() {
	super.onStart();
    }

    @Override
    public void onStop() {
	super.onStop();
    }
    
}
