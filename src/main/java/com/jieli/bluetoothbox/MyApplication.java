package com.jieli.bluetoothbox;

import android.app.Application;

import com.jieli.bluetoothcontrol.BluetoothControl;

/**
 * Holds what the screens share: the one speaker control, the sub-fragment on show and the
 * volume to go back to after a mute.
 */
public class MyApplication extends Application {
    private final BluetoothControl mBluetoothControl = new BluetoothControl();
    private BaseContainerFragment mCurrentActivityFragment;
    private int mVolumeForSilentReset;
    private boolean mChangeUsbSdFlag;

    public BluetoothControl getBluetoothControl() {
        return mBluetoothControl;
    }

    public BaseContainerFragment getCurrentActivityFragment() {
        return mCurrentActivityFragment;
    }

    public void setCurrentActivityFragment(BaseContainerFragment fragment) {
        mCurrentActivityFragment = fragment;
    }

    public int getVolumeForSilentReset() {
        return mVolumeForSilentReset;
    }

    public void setVolumeForSilentReset(int volume) {
        mVolumeForSilentReset = volume;
    }

    /** The playback bar's volume seek bar is always in use. */
    public boolean getVolumeSeekbar() {
        return true;
    }

    /** Set when the speaker switched its storage device. */
    public void setChangeUsbSdFlag(boolean changed) {
        mChangeUsbSdFlag = changed;
    }
}
