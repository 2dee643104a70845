package com.jieli.bluetoothbox.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the music details screen.
 */
public class CustomSeekbar extends SeekBar {

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
