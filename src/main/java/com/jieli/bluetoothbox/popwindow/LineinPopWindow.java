/*
 * Shows a bottom popup whose seek bar mirrors the speaker volume and sends a new level when the
 * user lets go. The subclass constructor takes another layout holding the same seek bar; updateUI
 * reads the level from the BluetoothControl and onStopTrackingTouch sends it back, so
 * setLineinPopWindow swaps the context and control both of them use.
 */
package com.jieli.bluetoothbox.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothcontrol.BluetoothControl;

/**
 * Popup from the bottom of the screen with the speaker's volume (0..30) on a seek bar. Releasing
 * the bar sends the level to the speaker.
 */
public class LineinPopWindow extends PopupWindow implements SeekBar.OnSeekBarChangeListener {
    protected Context mContext;
    protected BluetoothControl mBluetoothControl;
    private final SeekBar mVolumeSeekBar;

    public LineinPopWindow(Context context, BluetoothControl bluetoothControl) {
        this(context, bluetoothControl, R.layout.volume_pop_window);
    }

    /**
     * For popups with more on them: the layout must hold the SeekBar pop_volume_seekbar.
     */
    protected LineinPopWindow(Context context, BluetoothControl bluetoothControl, int layoutId) {
        // Focusable popup as wide as the screen and as tall as its content.
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        mBluetoothControl = bluetoothControl;
        // With a background set and outside touches allowed, a tap outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        mVolumeSeekBar = (SeekBar) getContentView().findViewById(R.id.pop_volume_seekbar);
        mVolumeSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setLineinPopWindow(Context context, BluetoothControl bluetoothControl) {
        mContext = context;
        mBluetoothControl = bluetoothControl;
    }

    /** Shows the volume the speaker reports. */
    public void updateUI() {
        updateVolumeStatus(mBluetoothControl.getDevicePlayVolume());
    }

    public void updateVolumeStatus(int volume) {
        mVolumeSeekBar.setProgress(volume);
    }

    public void changeVolume(int volume) {
        updateVolumeStatus(volume);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends only when the drag ends, not on each step; the level goes as one byte with command
        // 131, e.g. progress 30 becomes {30}.
        byte[] param = {(byte) (seekBar.getProgress() & 0xff)};
        mBluetoothControl.tryToSendControlCmd((short) 131, param);
    }
}
