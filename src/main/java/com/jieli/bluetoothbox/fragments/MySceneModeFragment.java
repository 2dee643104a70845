package com.jieli.bluetoothbox.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothcontrol.BluetoothControl;

/**
 * Scene mode page: lists the scenes; a tap on scene i sends (1, 2, 2, {i}). While resumed it marks
 * the scene named by a Constants.ACTION_CHANGE_LIGHT broadcast.
 */
public class MySceneModeFragment extends MyLightControlFragment {
    private static final String EXTRA_LIGHT_STATE = "light_state";

    public MySceneModeFragment() {
        mItemsId = R.array.scene_modes;
        mCommand = 2;
    }

    /**
     * Broadcasts the speaker's light state; the page, while resumed, marks the scene when it
     * receives it.
     */
    public void updateUI(Context context, BluetoothControl bluetoothControl) {
        Intent intent = new Intent(Constants.ACTION_CHANGE_LIGHT);
        intent.putExtra(EXTRA_LIGHT_STATE, bluetoothControl.getCurrentLightState() & 0xff);
        context.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_CHANGE_LIGHT));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mListView.setItemChecked(intent.getIntExtra(EXTRA_LIGHT_STATE, 0), true);
        }
    };
}
