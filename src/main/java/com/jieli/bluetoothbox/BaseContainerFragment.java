/*
 * Connects a playback control bar in the host activity's layout to the application's shared
 * BluetoothControl. onAttach gets the controller, onActivityCreated wires the previous, next,
 * play/pause, volume-step and mute buttons, and onResume sets up the volume seek bar and then
 * reads device state through updatePlayingInfo. Clicks and seek-bar releases become
 * tryToSendControlCmd calls. updatePlayingInfo turns the controller's status and volume back into
 * the play/pause background, mute-button visibility and seek-bar progress. The last nonzero volume
 * is stored in MyApplication so the unmute button can restore it.
 */
package com.jieli.bluetoothbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jieli.bluetoothbox.utils.ConfirmDialog;
import com.jieli.bluetoothcontrol.BluetoothControl;

public class BaseContainerFragment extends Fragment {
    private static final String TAG = "BaseContainerFragment";
    /**
     * Gates every Log call in this class, so with false nothing is logged.
     */
    private boolean DBG = false;
    private String name;
    public BluetoothControl mBluetoothControl;
    /**
     * Holds the status from the latest updatePlayingInfo call, but only once the play/pause button
     * has been found.
     */
    private byte mDevicePlayStatus = -1;
    private Button btn_play_prev;
    private Button btn_play_next;
    private Button mButtonPlayPause;
    private Button btn_vol_inc;
    private Button btn_vol_dec;
    private ImageView mImageViewForVolume;
    private TextView mTextViewForVolume;
    private Toast mToastShort;
    private Toast mToastLong;
    /**
     * Holds the last device volume that passed the change test in updatePlayingInfo. It starts at
     * 0, so the first nonzero reading always refreshes the seek bar.
     */
    private int mLastVolume = 0;
    private Button btn_volume;
    private Button btn_volume_silent;
    /**
     * Counts updatePlayingInfo calls since the last onResume. A value of 0 marks the first call
     * after resuming.
     */
    private int getVolumeTimes = 0;
    private MyApplication mApplication;
    private Handler mMsgHandler = new Handler();
    private LinearLayout mLayoutForVolume;
    /**
     * Hides the volume overlay. showVolumeBar removes any pending copy before posting it again
     * after 750 ms, so the overlay disappears 750 ms after the latest show rather than the first.
     */
    private final Runnable mRunnableForVolumeBar = new Runnable() {
        @Override
        public void run() {
            mLayoutForVolume.setVisibility(View.GONE);
            mMsgHandler.removeCallbacks(mRunnableForVolumeBar);
        }
    };
    private SeekBar volume_seekBar;
    /**
     * While true, the next accepted volume change skips the seek-bar refresh once and clears the
     * flag.
     */
    private boolean flag_explore_show_volume = false;

    /**
     * @param fragment
     * @param addToBackStack
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // Uses the child manager, so nested fragments live in this fragment's own container.
        // executePendingTransactions runs the commit at once, so the new fragment is already in
        // place when the method returns.
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (addToBackStack) {
            trans.addToBackStack(null);
        }
        trans.replace(R.id.base_container_framelayout, fragment);
        trans.commit();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Returns true only when the child back stack had an entry. popBackStack is asynchronous, so
     * the old fragment can still be attached when this returns.
     */
    public boolean popFragment() {
        boolean isPop = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            getChildFragmentManager().popBackStack();
        }
        return isPop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initButtonBarListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Supplies no view of its own. All controls are looked up in the host activity's view
        // hierarchy instead.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initSeekbar runs first so the seek bar is found and enabled before updatePlayingInfo may
        // set its progress. Resetting the counter makes the next call count as the first one.
        initSeekbar();
        getVolumeTimes = 0;
        updatePlayingInfo(null);
    }

    public void showToastShort(String msg) {
        if (getActivity() != null) {
            // Reuses one Toast, so quick repeated messages replace the text instead of queuing
            // several toasts.
            if (mToastShort != null) {
                mToastShort.setText(msg);
            } else {
                mToastShort = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            }
            mToastShort.show();
        }
    }

    public void showToastShort(int msg) {
        // getResources throws when the fragment is not attached, so the lookup is skipped in that
        // case.
        if (isAdded()) {
            showToastShort(getResources().getString(msg));
        }
    }

    public void showToastLong(String msg) {
        if (getActivity() != null) {
            if (mToastLong != null) {
                mToastLong.setText(msg);
            } else {
                mToastLong = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
            }
            mToastLong.show();
        }
    }

    public void showToastLong(int msg) {
        if (isAdded()) {
            showToastLong(getResources().getString(msg));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mApplication = (MyApplication) activity.getApplication();
        // The controller is taken here, before onActivityCreated and onResume, which both depend
        // on it.
        mBluetoothControl = mApplication.getBluetoothControl();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void updatePlayingInfo(Object obj) {
        // The argument is ignored. Status and volume are always read fresh from the controller.
        byte status = mBluetoothControl.getDevicePlayStatus();
        if (DBG)
            Log.i(TAG, "status = " + status);
        if (mButtonPlayPause != null) {
            mDevicePlayStatus = status;
            updatePlayPauseButton(status);
        }

        byte currentVolume = mBluetoothControl.getDevicePlayVolume();
        // Both buttons must exist before their visibility is toggled, because either may be
        // missing from the layout.
        if ((btn_volume_silent != null) && (btn_volume != null)) {
            // Only a volume of 0 shows the silent button.
            if (currentVolume == 0) {
                //音量是0
                btn_volume_silent.setVisibility(View.VISIBLE);
                btn_volume.setVisibility(View.GONE);
            } else {
                btn_volume_silent.setVisibility(View.GONE);
                btn_volume.setVisibility(View.VISIBLE);
            }
        }

        // A zero volume counts only after the first call since resume, and only a value different
        // from mLastVolume counts. For example, right after onResume with mLastVolume 8: a reading
        // of 0 is ignored, a reading of 5 refreshes the bar, and on a later call 0 also refreshes
        // it.
        if (((currentVolume != 0) || (getVolumeTimes != 0)) && (currentVolume != mLastVolume)) {
            mLastVolume = currentVolume;
            if (flag_explore_show_volume) {
                flag_explore_show_volume = false;
            } else {
                setSeekBarProgress();
            }
        }
        getVolumeTimes++;
    }

    public void updatePlayPauseButton(byte status) {
        // Statuses 0 and 6 show the pause drawable and 1 shows the play drawable. Any other value
        // leaves the button as it was.
        switch (status) {
            case 0:
                mButtonPlayPause.setBackgroundResource(R.drawable.button_playing_pause);
                mButtonPlayPause.setEnabled(true);
                break;
            case 1:
                mButtonPlayPause.setBackgroundResource(R.drawable.button_playing_play);
                mButtonPlayPause.setEnabled(true);
                break;
            case 6:
                mButtonPlayPause.setBackgroundResource(R.drawable.button_playing_pause);
                mButtonPlayPause.setEnabled(true);
                break;
        }
    }

    private void hideVolumeBar() {
        if (mLayoutForVolume != null) {
            mLayoutForVolume.setVisibility(View.GONE);
        }
    }

    private void showVolumeBar() {
        if (mLayoutForVolume != null) {
            // The volume shown is the raw signed byte from the controller, read at the moment of
            // the call.
            byte volume = mBluetoothControl.getDevicePlayVolume();
            mLayoutForVolume.setVisibility(View.VISIBLE);
            mTextViewForVolume.setText(Integer.toString(volume));

            mMsgHandler.removeCallbacks(mRunnableForVolumeBar);
            mMsgHandler.postDelayed(mRunnableForVolumeBar, 750);
        }
    }

    private void initButtonBarListener() {
        // Views come from the activity's layout, and each one is null-checked, so a layout without
        // some of these buttons still works.
        mApplication = (MyApplication) getActivity().getApplication();
        btn_play_prev = (Button) getActivity().findViewById(R.id.btn_playing_prev);
        if (btn_play_prev != null) {
            btn_play_prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Each button sends a fixed command code to the controller without looking at
                    // the current play status.
                    mBluetoothControl.tryToSendControlCmd((short) 0);
                }
            });
        }

        btn_play_next = (Button) getActivity().findViewById(R.id.btn_playing_next);
        if (btn_play_next != null) {
            btn_play_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mBluetoothControl.tryToSendControlCmd((short) 1);
                }
            });
        }

        mButtonPlayPause = (Button) getActivity().findViewById(R.id.btn_playing_playpause);
        if (mButtonPlayPause != null) {
            mButtonPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mBluetoothControl.tryToSendControlCmd((short) 2);
                }
            });
        }

        btn_vol_dec = (Button) getActivity().findViewById(R.id.btn_playing_vol_dec);
        if (btn_vol_dec != null) {
            btn_vol_dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBluetoothControl.tryToSendControlCmd((short) 22061);
                }
            });
        }

        btn_vol_inc = (Button) getActivity().findViewById(R.id.btn_playing_vol_inc);
        if (btn_vol_inc != null) {
            btn_vol_inc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBluetoothControl.tryToSendControlCmd((short) 22059);
                }
            });
        }

        //设备静音按钮
        btn_volume = (Button) getActivity().findViewById(R.id.iv_playing_vol);
        if (btn_volume != null) {
            btn_volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSilent();
                }
            });
        }

        //取消静音
        btn_volume_silent = (Button) getActivity().findViewById(R.id.iv_playing_vol_silent);
        if (btn_volume_silent != null) {
            btn_volume_silent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetVolFromSilent();
                }
            });
        }
    }

    private void setSilent() {
        byte[] volumeBuf = new byte[4];
        // Sends command 22061 with a four-byte buffer whose first byte is 0. This is the same
        // request the seek bar sends when released at 0.
        mBluetoothControl.tryToSendControlCmd((short) 22061, volumeBuf);
    }

    private void resetVolFromSilent() {
        byte[] volumeBuf = new byte[4];
        // Only the low byte of the stored volume is sent, in the first slot. The other three bytes
        // stay 0.
        volumeBuf[0] = (byte) (mApplication.getVolumeForSilentReset() & 0xff);
        mBluetoothControl.tryToSendControlCmd((short) 22061, volumeBuf);
    }

    private void setSeekBarProgress() {
        name = mBluetoothControl.getPlayModeName(mBluetoothControl.getDevicePlayMode());
        if (DBG)
            Log.e(TAG, "setSeekBarProgress = --" + name);
        byte currentVolume = mBluetoothControl.getDevicePlayVolume();
        // Masking maps the signed byte onto 0..255, so a byte of -1 becomes progress 255 rather
        // than a negative value.
        int currentProgress = currentVolume & 0xff;
        volume_seekBar = (SeekBar) getActivity().findViewById(R.id.volume_seekBar);
        if (volume_seekBar != null) {
            // The bar can be dragged only when the application flag allows it and the current play
            // mode name is not "udisk". Otherwise it only displays the volume.
            if (mApplication.getVolumeSeekbar() && !name.equals("udisk")) {
                volume_seekBar.setEnabled(true);
            } else {
                volume_seekBar.setEnabled(false);
            }
            volume_seekBar.setProgress(currentProgress);
            //记录静音前的音量
            if (currentProgress > 0 && mApplication != null) {
                mApplication.setVolumeForSilentReset(currentProgress);
            }
        }
    }

    private void initSeekbar() {
        volume_seekBar = (SeekBar) getActivity().findViewById(R.id.volume_seekBar);
        if (volume_seekBar != null) {
            if (DBG)
                Log.e(TAG, "boolean = " + mApplication.getVolumeSeekbar() + ",name = " + name);

            name = mBluetoothControl.getPlayModeName(mBluetoothControl.getDevicePlayMode());
            if (mApplication != null) {
                // Uses the same enable rule as setSeekBarProgress, so both paths agree on when the
                // bar can be dragged.
                if (mApplication.getVolumeSeekbar() && !name.equals("udisk")) {
                    volume_seekBar.setEnabled(true);
                } else {
                    volume_seekBar.setEnabled(false);
                }
            }
            // Only onStopTrackingTouch sends anything, so one drag produces a single command at
            // release rather than one per step.
            volume_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    if (DBG)
                        Log.d(TAG, "onStartTrackingTouch" + seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    if (DBG)
                        Log.e(TAG, "onStopTrackingTouch===>" + seekBar.getProgress());
                    int progress = seekBar.getProgress();
                    byte[] volume = new byte[4];

                    // For example, releasing at 12 sends command 22059 with buffer {12,0,0,0}.
                    // Releasing at 0 sends 22061 with an all-zero buffer.
                    volume[0] = (byte) (progress & 0xff);

                    if (progress > 0) {
                        mBluetoothControl.tryToSendControlCmd((short) 22059, volume);
                    } else if (progress <= 0) {
                        mBluetoothControl.tryToSendControlCmd((short) 22061, volume);

                    }
                }

            });
        }
    }

    /**
     * The positive button dismisses the dialog and finishes the host activity; the negative one
     * only dismisses it.
     */
    public void showExitNoticeDialog(String info) {
        ConfirmDialog exitDialog = new ConfirmDialog(getActivity(), info);
        exitDialog.setNotifyVisibility(View.VISIBLE);
        exitDialog.setNotify(getActivity().getString(R.string.dialog_notify));
        exitDialog.setNotifyIcon(android.R.drawable.ic_dialog_info);
        exitDialog.setDialogOkAndCancelVisibility(View.VISIBLE);
        exitDialog.setLeft(R.string.dialog_notify_btn_no);
        exitDialog.setRight(R.string.dialog_notify_btn_yes);
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
        // The listener is attached right after show, on the same thread, so it is in place before
        // any button click is handled.
        exitDialog.setOnClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    getActivity().finish();
                } else if (button == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reports every key as handled without acting on it. Subclasses can override this to react to
     * keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
