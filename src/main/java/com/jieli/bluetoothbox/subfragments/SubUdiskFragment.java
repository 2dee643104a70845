package com.jieli.bluetoothbox.subfragments;

import com.jieli.bluetoothbox.R;

/**
 * USB disk screen: the Bluetooth screen with its own layout and title.
 */
public class SubUdiskFragment extends SubBluetoothFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.udisk_mode_fragment;
    }

    @Override
    protected int getTitleId() {
        return R.string.title_udisk;
    }
}
