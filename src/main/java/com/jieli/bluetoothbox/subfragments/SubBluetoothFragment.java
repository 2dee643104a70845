package com.jieli.bluetoothbox.subfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.Topbar;

/**
 * Bluetooth screen: its title and the name of the song the speaker reports. Playback goes
 * through the main screen's playback bar. The device music and USB disk screens extend it and
 * change only their layout and title.
 */
public class SubBluetoothFragment extends BaseContainerFragment {
    public static final String TAG = "SubBluetoothFragment";

    protected View convertView;
    protected Context mContext;
    private TextView tvCurrentMusic;

    /**
     * Layout inflated in onCreateView; it holds top_bar and current_music.
     */
    protected int getLayoutId() {
        return R.layout.bluetooth_mode_fragment;
    }

    /**
     * String resource shown in the top bar.
     */
    protected int getTitleId() {
        return R.string.title_bluetooth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        convertView = inflater.inflate(getLayoutId(), container, false);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initComponents();
    }

    public void initComponents() {
        Topbar mTopbar = (Topbar) convertView.findViewById(R.id.top_bar);
        mTopbar.setLeftVisible(false);
        mTopbar.setTitle(getTitleId());
        mTopbar.setRightVisible(false);
        tvCurrentMusic = (TextView) convertView.findViewById(R.id.current_music);
    }

    @Override
    public void updatePlayingInfo(Object obj) {
        super.updatePlayingInfo(obj);
        // The view is looked up in onActivityCreated, which comes before the first call from
        // onResume.
        if (tvCurrentMusic != null) {
            tvCurrentMusic.setText(mBluetoothControl.getPlayingName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so device messages reach this screen while it is in front.
        mBluetoothControl.setMsgHandler(mHandler);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 12321: // device media not ready
                    Log.i(TAG, "device media not ready");
                    Intent intent = new Intent(Constants.ACTION_DEVICE_NO_READY);
                    mContext.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
