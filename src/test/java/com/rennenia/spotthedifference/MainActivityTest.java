/*
 * Robolectric tests of the main menu. Each menu button is clicked and what it leads to is checked:
 * a started intent, a dialog or a toast. For About, the started screen is then built from the
 * intent the menu sent.
 */
package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test-class instance for every test method, so each test gets its own
     * freshly built menu.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Returns null when the button started no activity, which is how tests tell a dialog or a
     * toast apart from a new screen.
     */
    private Intent click(int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuShowsLogoAndEightButtons() {
        assertNotNull(((ImageView) activity.findViewById(R.id.main_logo)).getDrawable());
        int[] buttons = {R.id.main_new_game_btn, R.id.main_high_scores_btn, R.id.main_settings_btn,
                R.id.main_about_btn, R.id.main_help_btn, R.id.main_shop_btn, R.id.main_share_btn,
                R.id.main_other_apps_btn};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void helpShowsTheHowToWithoutTheTickBoxAndOkOnlyCloses() {
        // Help opens a dialog, not an activity.
        assertNull(click(R.id.main_help_btn));
        Dialog help = ShadowDialog.getLatestDialog();
        // From the menu's help the tick box is hidden; the new-game help in the game tests shows
        // it and lets it be ticked.
        assertEquals(View.INVISIBLE, help.findViewById(R.id.showCheck).getVisibility());
        help.findViewById(R.id.buttonok).performClick();
        assertFalse(help.isShowing());
        // OK closes the dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsLinksAndTheVersion() {
        Intent intent = click(R.id.main_about_btn);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        for (int id : new int[] {R.id.about_www_exa, R.id.about_email_exa}) {
            TextView link = about.findViewById(id);
            // Each link's text holds exactly one URL span. The link movement method is what makes
            // that span react to touches.
            assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        }
        assertEquals("Version 1.0.1.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Intent chooser = click(R.id.main_share_btn);
        // Sharing goes through a system chooser; the send intent itself rides inside it as the
        // EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("market://details?id=com.rennenia.spotthedifference", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherAppsOpensTheStore() {
        Intent intent = click(R.id.main_other_apps_btn);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the scheme is checked, so any market link passes.
        assertEquals("market", intent.getData().getScheme());
    }

    @Test
    public void shopBuysNothing() {
        assertNull(click(R.id.main_shop_btn));
        // The shop shows this toast and starts no activity.
        assertEquals("No purchase was made", ShadowToast.getTextOfLatestToast());
    }
}
