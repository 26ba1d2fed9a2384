/*
 * Counts the shown number up from 0 to a target score, then shows the exact score and plays a
 * scale animation. animateText resets the count and posts incrementer on the view's Handler. Each
 * run adds one hundredth of the score and reposts itself after delay ms until the count reaches
 * the score, so a count takes about 100 steps, roughly one second at the default 10 ms. setContext
 * must be called first, because the last step loads the animation from that stored context.
 */
package com.rennenia.spotthedifference.customwidgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rennenia.spotthedifference.R;

/**
 * @description Class responsible for animating the score.
 */
public class TextIncrementerView extends TextView {

    private float score;
    private Context context;
    private float currentNumber = 0.0f;
    private long delay = 10;
    private Handler handler = new Handler();

    private Runnable incrementer = new Runnable() {
        @Override
        public void run() {
            // A score of 250 gives steps of 2.5; a score of 0 gives step 0, so the first run goes
            // straight to the final branch, which also replaces any float drift with the exact
            // score.
            currentNumber += (score / 100f);
            setText("" + (int) currentNumber);
            if (currentNumber < score) {
                handler.postDelayed(incrementer, delay);
            } else {
                setText("" + (int) score);
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_anim));
            }
        }
    };

    public TextIncrementerView(Context context) {
        super(context);
    }

    public TextIncrementerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(int score) {
        this.score = score;
        currentNumber = 0.0f;
        setText("0");
        // Cancels a count still running, so two counts never post into the same view.
        handler.removeCallbacks(incrementer);
        handler.postDelayed(incrementer, delay);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * delay is read at each repost, so a change takes effect on the next step.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
