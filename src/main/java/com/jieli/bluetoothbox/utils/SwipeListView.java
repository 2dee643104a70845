package com.jieli.bluetoothbox.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.jieli.bluetoothbox.R;

/**
 * A list whose rows slide left on a swipe to show their right part, right_width pixels wide, and
 * slide back on a swipe the other way or a touch on another row. Rows are laid out as a left part
 * the width of the list followed by the right part.
 */
public class SwipeListView extends ListView {
    private final int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** The row under the finger. */
    private View mTouchedRow;
    /** The row that shows its right part. */
    private View mOpenRow;
    private boolean mSwiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        mRightViewWidth = a.getDimensionPixelSize(R.styleable.SwipeListView_right_width, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && isHorizontalDrag(ev)) {
                    mSwiping = true;
                }
                if (mSwiping && mTouchedRow != null) {
                    int start = mTouchedRow == mOpenRow ? mRightViewWidth : 0;
                    int scroll = Math.max(0, Math.min(mRightViewWidth, start + (int) (mDownX - ev.getX())));
                    mTouchedRow.scrollTo(scroll, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchedRow != null) {
                        boolean open = mTouchedRow.getScrollX() > mRightViewWidth / 2;
                        mTouchedRow.scrollTo(open ? mRightViewWidth : 0, 0);
                        mOpenRow = open ? mTouchedRow : null;
                    }
                    // The swipe is no tap: the list drops its pressed row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (mOpenRow != null && mOpenRow != mTouchedRow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }
}
