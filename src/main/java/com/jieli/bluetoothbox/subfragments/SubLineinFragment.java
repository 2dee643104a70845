/*
 * Drives the line-in screen: a play/pause button, a disc image that rotates while the device
 * plays, and a popup window for volume and more controls. Device state comes in through
 * updatePlayingInfo and the handler's message cases. User actions (button taps, volume keys in
 * onKeyDown and volume broadcasts) change local state first and then post a delayed handler
 * message that sends the command. The shared flags Constants.UPDATE_BTN and UPDATE_VOLUME are
 * cleared when the user acts and reset in onResume, so device reports don't overwrite a pending
 * user change. The broadcast receiver is registered in onResume and unregistered in onPause.
 */
package com.jieli.bluetoothbox.subfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.lib.CircleImageView;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.MyWindowManager;
import com.jieli.bluetoothbox.lib.Topbar;
import com.jieli.bluetoothbox.popwindow.LineinPopWindow;

public class SubLineinFragment extends BaseContainerFragment implements
        View.OnClickListener {
    public static final String TAG = "SubLineinFragment";

    private View convertView;
    private ImageView lineinMoreIcon;
    private LineinPopWindow lineinPopWindow = null;
    private Button lineinBtnStartStop;

    private byte mDevicePlayStatus = -1;
    private CircleImageView circleImageView;
    private Context mContext;
    /**
     * Holds the light state masked to its low 8 bits, so the value lies in 0..255.
     */
    private int suspensionState;
    private RelativeLayout bottomState;
    /**
     * The device play mode, passed as the second argument of the play/pause command.
     */
    private int switchMode;

    /**
     * Debounce window. Each new action removes the pending message before posting another, so
     * three volume presses within 300 ms send only the last value.
     */
    private final long DELAY_TIME = 300;
    /**
     * A handler message id. It only has to differ from the other ids handled below (1, 12321,
     * 12312 and 12374).
     */
    private final int MSG_UPDATE_VOLUME = 0x000000c1;
    /**
     * Volume is kept in 0..30; the receiver and key handlers clamp with it.
     */
    private final int MAX_VOLUME=30;

    /**
     * The local volume value. It starts at 0 until updatePlayingInfo or message 12312 reads the
     * device volume.
     */
    private int currentProgress;
    /**
     * Tracks whether the disc is rotating, so that startRotation and stopRotation are called only
     * when the state changes.
     */
    private boolean isRunning=false;
    /**
     * Read from the device in updatePlayingInfo. Only the values 0 and 1 make PLAY_PAUSE send
     * anything.
     */
    private int currentPlayState=-1;//当前播放状态;
    private final int PLAY_PAUSE=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        convertView = inflater.inflate(R.layout.linein_mode_fragment,
                container, false);

        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        initComponents();

    }

    public void initComponents() {
        bottomState = (RelativeLayout) convertView
                .findViewById(R.id.bottom_state);
        bottomState.setOnClickListener(this);
        lineinMoreIcon = (ImageView) convertView
                .findViewById(R.id.linein_more_icon);
        lineinMoreIcon.setOnClickListener(this);

        lineinBtnStartStop = (Button) convertView
                .findViewById(R.id.linein_btnStartStop);
        lineinBtnStartStop.setOnClickListener(this);
        Topbar mTopbar = (Topbar) convertView.findViewById(R.id.top_bar);
        mTopbar.setLeftVisible(false);
        mTopbar.setTitle(R.string.line_in);
        mTopbar.setRightVisible(false);
        circleImageView = (CircleImageView) convertView
                .findViewById(R.id.circleImageView);
        // A new view starts still, so the next playing status starts its rotation.
        isRunning = false;

    }

    @Override
    public void updatePlayingInfo(Object obj) {
        super.updatePlayingInfo(obj);
        byte status = mBluetoothControl.getDevicePlayStatus();
        currentPlayState=mBluetoothControl.getCurrentPlayState();
        Log.i(TAG, "当前播放状态:currentPlayState"
                + currentPlayState);
        // Masking with 0xff keeps only the low byte, so a byte value of -1 is stored as 255.
        suspensionState = mBluetoothControl.getCurrentLightState() & 0xff;
        Log.i(TAG, "---suspensionState:"
                + suspensionState);
        switchMode = mBluetoothControl.getDevicePlayMode();
        Log.i(TAG, "---switchMode:"
                + switchMode);
        Log.e(TAG, "status:" + status);
        // UPDATE_BTN is false after a tap on the play button, so device reports don't redraw the
        // button until onResume sets the flag again.
        if (Constants.UPDATE_BTN) {
            updatePlayPauseButton(status);
        }
        // With UPDATE_VOLUME false after a local volume change, the device value doesn't replace
        // currentProgress while a user change is still pending.
        if (Constants.UPDATE_VOLUME) {
            // 更新音量
            currentProgress = mBluetoothControl.getDevicePlayVolume();
        }


        // The popup exists only after it was first opened or a volume broadcast arrived. It gets
        // the fresh control state before redrawing.
        if (lineinPopWindow != null) {
            lineinPopWindow.setLineinPopWindow(mContext, mBluetoothControl);
            lineinPopWindow.updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. The getActivity check avoids calling unregister
        // once the fragment is detached.
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyWindowManager.showSmallWindow(mContext);
        registerBroadcastReceiver();
        // Resets both flags, so device reports again update the button and the volume after a
        // return to this screen.
        Constants.UPDATE_BTN = true;
        Constants.UPDATE_VOLUME = true;
        mBluetoothControl.setMsgHandler(mHandler);

    }

    public void registerBroadcastReceiver() {
        Log.i(TAG, "getActivity():" + getActivity());
        // With no activity attached, no receiver is registered.
        if (getActivity() != null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(Constants.ACTION_VOLUME_UP);
            myIntentFilter.addAction(Constants.ACTION_VOLUME_DOWN);
            Log.i(TAG, "mReceiver");
            // 注册广播
            getActivity().registerReceiver(mReceiver, myIntentFilter);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive:" + action);
            if (action.equals(Constants.ACTION_VOLUME_UP)) {
                Log.i(TAG, "receive Constants.ACTION_VOLUME_UP");
                // Clears the flag so the next updatePlayingInfo leaves the user's new volume in
                // place. Example: at 30, one more step stays clamped at 30 but 30 is still sent
                // again after the delay.
                Constants.UPDATE_VOLUME = false;
                currentProgress++;
                if (currentProgress > MAX_VOLUME)
                    currentProgress = MAX_VOLUME;

                mHandler.removeMessages(MSG_UPDATE_VOLUME);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(
                        MSG_UPDATE_VOLUME, currentProgress), DELAY_TIME);
                // The popup is created here if needed, even when it is not shown, so it already
                // holds the current volume when it is opened later.
                if (lineinPopWindow == null) {
                    lineinPopWindow = new LineinPopWindow(mContext,
                            mBluetoothControl);

                }
                lineinPopWindow.updateVolumeStatus(currentProgress);

                showToastShort(getString(R.string.current_volume,
                        currentProgress));
            } else if (action.equals(Constants.ACTION_VOLUME_DOWN)) {
                // Mirrors the volume-up branch: clamps at 0 and still schedules a send and a
                // toast.
                Constants.UPDATE_VOLUME = false;
                currentProgress--;
                if (currentProgress < 0)
                    currentProgress = 0;


                mHandler.removeMessages(MSG_UPDATE_VOLUME);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(
                        MSG_UPDATE_VOLUME, currentProgress), DELAY_TIME);
                if (lineinPopWindow == null) {
                    lineinPopWindow = new LineinPopWindow(mContext,
                            mBluetoothControl);

                }
                lineinPopWindow.updateVolumeStatus(currentProgress);

                showToastShort(getString(R.string.current_volume,
                        currentProgress));
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 12321: // device media not ready
                    Intent intent = new Intent(Constants.ACTION_DEVICE_NO_READY);
                    mContext.sendBroadcast(intent);
                    break;
                // Sends the opposite of the current state: state 0 sends 0x01 (logged as pause)
                // and state 1 sends 0x00 (logged as play). The state is read when the delayed
                // message runs, not when the button was tapped.
                case PLAY_PAUSE:
                    if(currentPlayState==0)
                    {
                        byte[] param = {0x01};
                        Log.e(TAG, "pause");
                        mBluetoothControl.tryToSendControlCmd(
                                (short) 1,
                                (short)switchMode,
                                (short) 2, param);
                    }
                    else if(currentPlayState==1)
                    {                byte[] param = {0x00};

                        Log.e(TAG, "play");
                        mBluetoothControl.tryToSendControlCmd(
                                (short) 1,
                                (short)switchMode,
                                (short) 2, param);
                    }
                    break;
                case MSG_UPDATE_VOLUME:
                    // For any value of 0 or below, a zero byte is sent instead. For example, -1
                    // masked with 0xff would otherwise become 0xff. Values 1..30 go out unchanged.
                    byte[] param = {(byte) (currentProgress & 0xff)};
                    if (currentProgress > 0) {
                        mBluetoothControl.tryToSendControlCmd(
                                (short) 131, param);
                    } else if (currentProgress <= 0) {
                        byte[] paramTemp = {0};
                        mBluetoothControl.tryToSendControlCmd(
                                (short) 131,
                                paramTemp);
                    }

                    break;
                // Adopts the device's volume whenever it differs from the local value and pushes
                // it to the popup only while the popup is showing. This case ignores
                // UPDATE_VOLUME.
                case 12312:
                    // 播放模式返回
                    mBluetoothControl.getPlayModeName(mBluetoothControl
                            .getDevicePlayMode());
                    // 音量返回
                    int vol = mBluetoothControl.getDevicePlayVolume();
                    if (currentProgress != vol) {

                        currentProgress = vol;
                        if (lineinPopWindow != null
                                && lineinPopWindow.isShowing()) {
                            lineinPopWindow.changeVolume(currentProgress & 0xff);
                        }

                    }
                    break;
                case 12374: // play state changed
                    byte status = mBluetoothControl.getDevicePlayStatus();
                    Log.i(TAG, "--------------Flags.MESSAGE_PLAY_STATE----status:"
                            +currentPlayState);
                    // Unlike updatePlayingInfo, this path redraws the button whatever the value of
                    // UPDATE_BTN.
                    updatePlayPauseButton(status);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here (true is returned). All other keys go to the base class.
        boolean eventBack = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            currentProgress++;
            // At a bound the value is only clamped and nothing is scheduled. For example, at 30
            // another up press keeps 30 and sends no command, unlike the broadcast path.
            if (currentProgress > MAX_VOLUME)
                currentProgress = MAX_VOLUME;
            else {
                mHandler.removeMessages(MSG_UPDATE_VOLUME);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(
                        MSG_UPDATE_VOLUME, currentProgress), DELAY_TIME);
                // Unlike the receiver, this path does not create the popup. It only updates one
                // that already exists.
                if (lineinPopWindow != null)
                    lineinPopWindow.updateVolumeStatus(currentProgress);

            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentProgress--;
            if (currentProgress < 0)
                currentProgress = 0;
            else {
                mHandler.removeMessages(MSG_UPDATE_VOLUME);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(
                        MSG_UPDATE_VOLUME, currentProgress), DELAY_TIME);
                if (lineinPopWindow != null)
                    lineinPopWindow.updateVolumeStatus(currentProgress);

            }

        } else {
            eventBack = super.onKeyDown(keyCode, event);
        }

        return eventBack;
    }

    @Override
    public void updatePlayPauseButton(byte status) {
        // Any status other than 0 or 1 leaves the button and the rotation unchanged.
        switch (status) {
            case 0: // playing
                lineinBtnStartStop
                        .setBackgroundResource(R.drawable.pause_drawable);
                lineinBtnStartStop.setEnabled(true);
                // The isRunning guard keeps repeated "playing" reports from restarting the
                // rotation.
                if(!isRunning)
                {
                    circleImageView.startRotation();
                    isRunning=true;
                }

                break;
            case 1: // paused
                lineinBtnStartStop
                        .setBackgroundResource(R.drawable.play_drawable);
                lineinBtnStartStop.setEnabled(true);
                if(isRunning)
                {
                    circleImageView.stopRotation();
                    isRunning=false;
                }
                break;

        }
    }

    public void showPopFromBottom(View v) {
        // The popup is created once and reused. updateUI runs only at creation, and later
        // refreshes come from updatePlayingInfo.
        if (lineinPopWindow == null) {
            lineinPopWindow = new LineinPopWindow(mContext, mBluetoothControl);
            lineinPopWindow.updateUI();

        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        lineinPopWindow.getWidth();
        lineinPopWindow.getHeight();

        v.getLocationOnScreen(location);
        // The popup is shown only if it is not already visible, centered at the bottom of the
        // anchor view's window.
        if (lineinPopWindow != null && !lineinPopWindow.isShowing()) {

            lineinPopWindow.showAtLocation(v, Gravity.BOTTOM
                    | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linein_btnStartStop:
                Log.e(TAG, "mBluetoothControl.getDevicePlayStatus():"+mBluetoothControl.getDevicePlayStatus());
                // The tap doesn't toggle playback right away. It blocks button redraws from device
                // reports and schedules PLAY_PAUSE, so rapid taps within 300 ms result in a single
                // command.
                Constants.UPDATE_BTN = false;
                mHandler.removeMessages(PLAY_PAUSE);
                mHandler.sendEmptyMessageDelayed(PLAY_PAUSE, DELAY_TIME);
                break;

            case R.id.linein_more_icon:
                // The popup is anchored to the activity's main view, not to this fragment's own
                // layout.
                showPopFromBottom(getActivity().findViewById(R.id.main_view));
                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed before the view is torn down, so it is not left showing without
        // its fragment view.
        if (lineinPopWindow != null && lineinPopWindow.isShowing()) {
            lineinPopWindow.dismiss();
        }
        super.onDestroyView();
    }

}
