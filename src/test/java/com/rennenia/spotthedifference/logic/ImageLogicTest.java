/*
 * Checks how touches on two stacked 320x190 pictures match the palms pair's differences. A touch
 * returns the index it hits, -1 for a miss or -2 for one already found, and getIfAllPoints turns
 * true once all are hit.
 */
package com.rennenia.spotthedifference.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennenia.spotthedifference.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ImageLogicTest {

    private Activity activity;
    private ImageView first, second;
    private ImageLogic logic;

    /**
     * Two 320x190 pictures, one above the other, showing the palms pair: its difference 0 lies at
     * (48, 36) with no other within 100 px.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        first = new ImageView(activity);
        second = new ImageView(activity);
        layout.addView(first, new LinearLayout.LayoutParams(320, 190));
        layout.addView(second, new LinearLayout.LayoutParams(320, 190));
        activity.setContentView(layout);
        // Runs the pending layout pass so both views have size and place before any touch is
        // worked out.
        shadowOf(Looper.getMainLooper()).idle();
        // The pair a new ImageLogic picks isn't fixed, so the used set is cleared and another is
        // built until palms comes up.
        do {
            ImageLogic.resetUsedImages();
            logic = new ImageLogic();
        } while (logic.getImageFirstResId() != R.drawable.palms_top);
    }

    /**
     * x and y are measured from the layout's top left, so points on the second picture add its 190
     * px top.
     */
    private int touch(float x, float y) {
        return logic.calculateIfPointClicked(activity.getResources(), first, second, x, y);
    }

    @Test
    public void aHitReachesThirtyFiveDpAndCountsOnce() {
        assertEquals(-1, touch(48 + 36, 36));
        assertEquals(-1, touch(48, 190 + 36 + 36));
        // At the default density a dp is a pixel, so 35 px away still hits and 36 misses.
        assertEquals(0, touch(48 + 35, 36));
        // Touching difference 0 again, even on the other picture, gives -2 and no second count.
        assertEquals(-2, touch(48, 190 + 36));
        assertFalse(logic.getIfAllPoints());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aHitReachesFiftyDpOnATablet() {
        assertEquals(-1, touch(48 + 51, 36));
        assertEquals(0, touch(48 + 50, 36));
    }

    @Test
    public void findingEveryDifferenceSetsAllPoints() {
        // palms: (15,19) (4,93) (25,83) (47,21) in per cent of the picture.
        assertEquals(1, touch(13, 190 + 176));
        assertEquals(2, touch(80, 157));
        assertEquals(3, touch(150, 190 + 39));
        assertFalse(logic.getIfAllPoints());
        assertEquals(0, touch(48, 36));
        assertTrue(logic.getIfAllPoints());
    }
}
