/*
 * Builds a fixed title bar in code, not from a layout: a left icon, a centred title and a right
 * icon, each placed by RelativeLayout rules in the constructor. Callers then set the title, icons
 * and visibility, and hand in one listener per icon; a tap on an icon is forwarded to that icon's
 * own listener.
 */
package com.jieli.bluetoothbox.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jieli.bluetoothbox.R;

/**
 * A screen's title bar: a left icon, the title in the middle and a right icon. Each icon tells
 * its own listener when it is tapped.
 */
public class Topbar extends RelativeLayout {
    private final ImageView mLeftView;
    private final TextView mTitleView;
    private final ImageView mRightView;

    public interface OnLeftClickListener {
        void onClick(View v);
    }

    public interface OnRightClickListener {
        void onClick(View v);
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp turned into pixels for this screen, e.g. 96 px at density 2.0; the same size is
        // the bar's minimum height and the side of both square icons.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(size);
        setBackgroundColor(getResources().getColor(R.color.bar_button));

        mLeftView = new ImageView(context);
        mLeftView.setId(R.id.topbar_left);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mTitleView = new TextView(context);
        mTitleView.setId(R.id.topbar_title);
        mTitleView.setTextColor(getResources().getColor(R.color.white));
        // With no unit given, the size is read as 18 sp.
        mTitleView.setTextSize(18);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, not between the icons, so hiding an icon does not move the
        // title.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        mRightView = new ImageView(context);
        mRightView.setId(R.id.topbar_right);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightView, rightParams);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setLeftVisible(boolean visible) {
        // GONE frees the icon's space; the title keeps its place because it is centred in the
        // parent.
        mLeftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        mRightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftIcon(int resId) {
        mLeftView.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        mRightView.setImageResource(resId);
    }

    /**
     * Each call replaces the earlier click listener; the listener must not be null, since every
     * tap calls it without a check.
     */
    public void setOnLeftClickListener(final OnLeftClickListener listener) {
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setOnRightClickListener(final OnRightClickListener listener) {
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
