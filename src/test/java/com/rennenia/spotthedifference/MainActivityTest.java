package com.rennenia.spotthedifference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuShowsLogoAndEightButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.main_logo)).getDrawable());
        int[] buttons = {R.id.main_new_game_btn, R.id.main_high_scores_btn, R.id.main_settings_btn,
                R.id.main_about_btn, R.id.main_help_btn, R.id.main_shop_btn, R.id.main_share_btn,
                R.id.main_other_apps_btn};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
