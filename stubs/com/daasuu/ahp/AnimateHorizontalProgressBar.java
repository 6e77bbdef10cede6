package com.daasuu.ahp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for AnimateHorizontalProgressBar (com.daasuu.ahp): only the members this app calls. A
 * horizontal ProgressBar (drawn by the platform) whose setProgressWithAnim moves the progress with
 * a ValueAnimator over the set duration and interpolator, telling the AnimateProgressListener when
 * the move starts and ends. A plain setProgress stops a running move, so the value given stands.
 */
public class AnimateHorizontalProgressBar extends ProgressBar {

    /**
     * Told with the bar's progress and max when a move starts and when it ends (or is cancelled).
     */
    public interface AnimateProgressListener {
        void onAnimationStart(int progress, int max);

        void onAnimationEnd(int progress, int max);
    }

    private ValueAnimator progressAnimator;
    private long animDuration = 1000;
    private TimeInterpolator animInterpolator;
    private AnimateProgressListener animateProgressListener;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Horizontal unless the layout gives another style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    public void setAnimInterpolator(TimeInterpolator interpolator) {
        this.animInterpolator = interpolator;
    }

    /**
     * Null stops the telling; the listener is read at each start and end, so a move already
     * running tells the listener set last.
     */
    public void setAnimateProgressListener(AnimateProgressListener listener) {
        this.animateProgressListener = listener;
    }

    public void setProgressWithAnim(int progress) {
        cancelAnimation();
        progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
        progressAnimator.setDuration(animDuration);
        if (animInterpolator != null) {
            progressAnimator.setInterpolator(animInterpolator);
        }
        progressAnimator.addUpdateListener(animation ->
                AnimateHorizontalProgressBar.super.setProgress((int) animation.getAnimatedValue()));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animateProgressListener != null) {
                    animateProgressListener.onAnimationStart(getProgress(), getMax());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animateProgressListener != null) {
                    animateProgressListener.onAnimationEnd(getProgress(), getMax());
                }
            }
        });
        progressAnimator.start();
    }

    public void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Also called by ProgressBar's constructor, before this class's fields are set.
        cancelAnimation();
        super.setProgress(progress);
    }
}
