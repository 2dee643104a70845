package com.jieli.bluetoothbox.popwindow;

import android.content.Context;
import android.widget.SeekBar;

import com.jieli.bluetoothcontrol.BluetoothControl;

/**
 * Volume popup of the radio screen: the line-in popup, plus a listener told after the bar has
 * sent a volume.
 */
public class RadioPopWindow extends LineinPopWindow {
    private OnUpdateStateListener mUpdateStateListener;

    public interface OnUpdateStateListener {
        void set();
    }

    public RadioPopWindow(Context context, BluetoothControl bluetoothControl) {
        super(context, bluetoothControl);
    }

    public void setRadioPopWindow(Context context, BluetoothControl bluetoothControl) {
        setLineinPopWindow(context, bluetoothControl);
    }

    public void setUpdateStateListener(OnUpdateStateListener listener) {
        mUpdateStateListener = listener;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (mUpdateStateListener != null) {
            mUpdateStateListener.set();
        }
    }
}
