package com.jieli.bluetoothbox.subfragments;

import android.content.Intent;
import android.view.View;

import com.jieli.bluetoothbox.DeviceMusicDetailsActivity;
import com.jieli.bluetoothbox.R;

/**
 * Device music screen: the Bluetooth screen with its own layout and title, whose song bar opens
 * the device music details screen.
 */
public class SubDeviceMusicFragment extends SubBluetoothFragment implements
        View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.device_music_mode_fragment;
    }

    @Override
    protected int getTitleId() {
        return R.string.title_device_music;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        convertView.findViewById(R.id.bottom_state).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_state) {
            // "Artist-Title.mp3" gives singer "Artist" and song "Title", split at the first dash
            // as the details screen does; a name with no dash there has an unknown singer.
            String name = mBluetoothControl.getPlayingName();
            String singer = getString(R.string.unknown_singer);
            String song = name;
            if (name.indexOf("-") > 0) {
                String[] strings = name.split("-", 2);
                singer = strings[0];
                song = strings[1].length() >= 4
                        ? strings[1].substring(0, strings[1].length() - 4) : strings[1];
            }
            Intent intent = new Intent(getActivity(), DeviceMusicDetailsActivity.class);
            intent.putExtra("song_name", song);
            intent.putExtra("singer_name", singer);
            intent.putExtra("totalTime", mBluetoothControl.getTotalTime());
            intent.putExtra("currentTime", mBluetoothControl.getCurrentTime());
            intent.putExtra("startTime", mBluetoothControl.getStartTime());
            intent.putExtra("state", mBluetoothControl.getDevicePlayStatus());
            startActivity(intent);
        }
    }
}
