/*
 * Keeps the scale's position as mOffset, with ticks mStep pixels (8 dp) apart, so the selected
 * tenths are the minimum plus mOffset / mStep, rounded. Drags move the offset and report each
 * change. On release the scale either snaps to the nearest tick or flings through a Scroller,
 * whose frames run on mFlingRunnable and snap when it stops. Every change clamps the offset to the
 * range from the minimum up to 108.0 MHz. onDraw draws only the ticks that fit in the view around
 * the mark.
 */
package com.jieli.bluetoothbox.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Horizontal FM scale from the minimum value up to 108.0 MHz in steps of 0.1 MHz. The value under
 * the centre mark is the selected one. Values are kept in tenths of a MHz, so 98.7 is 987.
 */
public class ScrollRadioView extends View {
    private static final String TAG = "ScrollRadioView";
    private static final int MAX_TENTHS = 1080;
    private static final int STEP_DP = 8;

    /**
     * 87.5 MHz until setMinValue changes it.
     */
    private int mMinTenths = 875;
    // Distance in px from the minimum's tick to the centre mark.
    private float mOffset;
    private final float mStep;
    private float mLastX;
    private boolean mTouching;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener mListener;

    public interface OnValueChangeListener {
        /**
         * value is in tenths, selected in MHz.
         */
        void onChange(ScrollRadioView view, int value, float selected);

        /**
         * Called once a release without a fling has snapped; the value is in MHz.
         */
        void onActionUp(float value);

        /**
         * Called once a fling has stopped and snapped; the value is in MHz.
         */
        void onFling(float value);
    }

    public ScrollRadioView(Context context) {
        this(context, null);
    }

    public ScrollRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 a step is 16 px, so one MHz spans 160 px.
        mStep = STEP_DP * density;
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mPaint.setStrokeWidth(density);
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * The value under the mark stays where it is, unless it is now below the minimum.
     */
    public void setMinValue(float minValue) {
        // Read before the minimum changes, because the tenths come from the old minimum: with
        // minimum 875 and 16 steps the selection is 891, and a new minimum of 760 gives 131 steps,
        // still 891.
        int selected = getSelectedTenths();
        mMinTenths = Math.round(minValue * 10);
        setSelectedTenths(selected);
    }

    /**
     * Ignored while the user drags or a fling runs, so a refresh does not pull the scale away.
     */
    public void setSelectedValue(float value) {
        if (!mTouching && mScroller.isFinished()) {
            // Rounds to the nearest tick: 98.75 becomes 988.
            setSelectedTenths(Math.round(value * 10));
        }
    }

    private void setSelectedTenths(int tenths) {
        // A value below the minimum gives a negative offset, which clampOffset raises to 0,
        // selecting the minimum.
        mOffset = (tenths - mMinTenths) * mStep;
        clampOffset();
        invalidate();
    }

    private int getSelectedTenths() {
        // Rounds to the nearest tick, so during a drag the value changes when the offset passes
        // half a step.
        return mMinTenths + Math.round(mOffset / mStep);
    }

    private float getSelectedValue() {
        return getSelectedTenths() / 10f;
    }

    private void clampOffset() {
        // The highest offset puts 108.0 under the mark; with minimum 875 that is 205 steps.
        mOffset = Math.max(0, Math.min(mOffset, (MAX_TENTHS - mMinTenths) * mStep));
    }

    /**
     * Positive dx raises the value; the listener hears of every move, even when clamping left the
     * offset unchanged.
     */
    private void moveBy(float dx) {
        mOffset += dx;
        clampOffset();
        invalidate();
        if (mListener != null) {
            mListener.onChange(this, getSelectedTenths(), getSelectedValue());
        }
    }

    // Puts the nearest tick exactly under the mark.
    private void settle() {
        // With a 16 px step, an offset of 1000 px becomes 62.5 steps, rounded to 63, so 1008 px.
        mOffset = Math.round(mOffset / mStep) * mStep;
        invalidate();
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances the scroller to the current time; false means it had already finished.
            boolean more = mScroller.computeScrollOffset();
            mOffset = mScroller.getCurrX();
            clampOffset();
            invalidate();
            if (more && !mScroller.isFinished()) {
                // One frame at a time until the scroller stops, then the scale snaps and reports
                // once.
                postOnAnimation(this);
            } else {
                settle();
                Log.i(TAG, "onFling:" + getSelectedValue());
                if (mListener != null) {
                    mListener.onFling(getSelectedValue());
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling, so the scale stays under the finger.
                removeCallbacks(mFlingRunnable);
                mScroller.forceFinished(true);
                mTouching = true;
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger moving left brings higher frequencies under the mark.
                moveBy(mLastX - x);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                moveBy(mLastX - x);
                mTouching = false;
                // Pixels per second, capped at the system maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getXVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because a finger moving left, a negative velocity, must
                    // raise the offset as in moveBy; the bounds match clampOffset.
                    mScroller.fling((int) mOffset, 0, -velocity, 0, 0,
                            (int) ((MAX_TENTHS - mMinTenths) * mStep), 0, 0);
                    postOnAnimation(mFlingRunnable);
                } else {
                    settle();
                    Log.i(TAG, "onActionUp:" + getSelectedValue());
                    if (mListener != null) {
                        mListener.onActionUp(getSelectedValue());
                    }
                }
                // Released here and rebuilt on the next touch, so each gesture measures its own
                // velocity.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                settle();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getWidth() / 2f;
        int height = getHeight();
        // Only ticks within half a width of the mark, plus one, are drawn: width 320, offset 160
        // and step 16 give ticks 0 to 21.
        int first = Math.max(0, (int) ((mOffset - centre) / mStep));
        int last = Math.min(MAX_TENTHS - mMinTenths, (int) ((mOffset + centre) / mStep) + 1);
        mPaint.setColor(Color.DKGRAY);
        for (int i = first; i <= last; i++) {
            int tenths = mMinTenths + i;
            // Tick i sits i steps right of the minimum's tick, which itself lies mOffset left of
            // the centre.
            float x = centre - mOffset + i * mStep;
            // Whole MHz get a long tick and a label, half MHz a middle one.
            float length = tenths % 10 == 0 ? height / 2f : tenths % 5 == 0 ? height / 3f : height / 5f;
            canvas.drawLine(x, height - length, x, height, mPaint);
            if (tenths % 10 == 0) {
                // The label's baseline sits half a text size above the middle; 100.0 MHz is
                // labelled 100.
                canvas.drawText(String.valueOf(tenths / 10), x, height / 2f - mPaint.getTextSize() / 2, mPaint);
            }
        }
        mPaint.setColor(Color.RED);
        // The mark is two stroke widths wide and drawn last, so it lies over the ticks.
        canvas.drawRect(centre - mPaint.getStrokeWidth(), 0, centre + mPaint.getStrokeWidth(), height, mPaint);
    }
}
