/*
 * Clips the image to the largest circle centred in the view and spins it through an endless linear
 * animator on the rotation property, ten seconds a turn. Pausing and resuming that animator keeps
 * the angle where it stopped.
 */
package com.jieli.bluetoothbox.lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An image cut to a circle, which can spin like a record while music plays.
 */
public class CircleImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final ObjectAnimator mRotation;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mRotation.setDuration(10000);
        mRotation.setInterpolator(new LinearInterpolator());
        mRotation.setRepeatCount(ValueAnimator.INFINITE);
    }

    /** Spins from where it stopped, one turn in ten seconds. */
    public void startRotation() {
        // A paused animator still counts as started, so this check must come first or resume would
        // never be reached.
        if (mRotation.isPaused()) {
            mRotation.resume();
        } else if (!mRotation.isStarted()) {
            mRotation.start();
        }
    }

    public void stopRotation() {
        mRotation.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // The radius is half the shorter side: a 200 by 120 view gets a circle of radius 60
        // centred at (100, 60).
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
