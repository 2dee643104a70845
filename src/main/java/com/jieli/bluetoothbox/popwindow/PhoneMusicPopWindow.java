/*
 * Extends the volume popup with a line showing song position over song length. The constructor and
 * setPhoneMusicPopWindow store the position and length, and updateUI turns them into text, so the
 * text changes only on the next updateUI after new values are set.
 */
package com.jieli.bluetoothbox.popwindow;

import android.content.Context;
import android.widget.TextView;

import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.utils.FormatHelper;
import com.jieli.bluetoothbox.utils.NatureService.NatureBinder;
import com.jieli.bluetoothcontrol.BluetoothControl;

/**
 * The phone music popup: the speaker volume bar of LineinPopWindow, plus the position and length
 * of the song as the screen hands them in (milliseconds).
 */
public class PhoneMusicPopWindow extends LineinPopWindow {
    private int currentPosition;
    private int currentMax;

    public PhoneMusicPopWindow(Context context, BluetoothControl bluetoothControl,
                               NatureBinder natureBinder, int currentMusic, int currentPosition,
                               int currentMax) {
        super(context, bluetoothControl, R.layout.phone_music_pop_window);
        setPhoneMusicPopWindow(context, bluetoothControl, natureBinder, currentMusic,
                currentPosition, currentMax);
    }

    public void setPhoneMusicPopWindow(Context context, BluetoothControl bluetoothControl,
                                       NatureBinder natureBinder, int currentMusic,
                                       int currentPosition, int currentMax) {
        setLineinPopWindow(context, bluetoothControl);
        this.currentPosition = currentPosition;
        this.currentMax = currentMax;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        TextView musicTime = (TextView) getContentView().findViewById(R.id.pop_music_time);
        // Milliseconds are cut to whole seconds by integer division before formatting, e.g. 65999
        // ms is passed as 65 and a length of 240000 ms as 240.
        musicTime.setText(FormatHelper.formatDurationDeviceMusic(currentPosition / 1000) + " / "
                + FormatHelper.formatDurationDeviceMusic(currentMax / 1000));
    }
}
