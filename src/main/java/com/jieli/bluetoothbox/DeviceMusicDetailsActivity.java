/*
 * Shows the track that a connected Bluetooth speaker is playing from its own storage: title and
 * singer, a rotating cover, elapsed and total time on a seek bar, and previous, play/pause and
 * next buttons. Device events reach mHandler, which onResume registers with BluetoothControl, and
 * timers on background threads post runnables to the same handler, so every view change runs on
 * the main thread. The flag isProgressing gates progress stepping, currentPlayTime mirrors the
 * seek bar position, and ConfigManager keeps total time and progress across pause and resume.
 * onPause cancels the timers that onResume rebuilds, and a mode poll closes the screen once the
 * device leaves device-music mode.
 */
package com.jieli.bluetoothbox;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetoothbox.lib.CircleImageView;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.CustomSeekbar;
import com.jieli.bluetoothbox.lib.ImageGauss;
import com.jieli.bluetoothbox.popwindow.DeviceMusicPopWindow;
import com.jieli.bluetoothbox.utils.ConfigManager;
import com.jieli.bluetoothbox.utils.ConfirmDialog;
import com.jieli.bluetoothbox.utils.FormatHelper;
import com.jieli.bluetoothcontrol.BluetoothControl;
import com.jieli.bluetoothcontrol.DataTypeChangeHelper;
import com.jieli.bluetoothcontrol.FilePathItem;
import com.jieli.bluetoothcontrol.ID3v2Info;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Views are bound in init(), which runs from onResume rather than onCreate, so every handler path
 * that touches a view relies on onResume having run at least once.
 */
public class DeviceMusicDetailsActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Tracks a held button: 0 for none, 1 for previous held, 2 for next held. The long-click
     * listeners set it, ACTION_UP and onResume clear it, and timeRunnable repeats a fast-seek
     * command while it is nonzero.
     */
    private int longClick = 0;
    private TextView music_details_music_name;
    private TextView music_details_musicer_name;

    private CircleImageView musice_details_img;
    private RelativeLayout mMusicDetailsLayout;

    private ImageView music_details_left_icon;

    private Button music_details_previous;
    private Button music_details_play_stop;
    private Button music_details_next;

    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private CustomSeekbar seekBarPlayTime;

    private Context mContext;
    private BluetoothControl mBluetoothControl;
    private MyApplication mApplication;

    /**
     * Last value of arg1 from message 12361, also written to ConfigManager through saveUpdateMenu.
     */
    private int currentDevice;
    private Drawable mDrawable;
    private Bitmap mBitmap;

    private DeviceMusicPopWindow deviceMusicPopWindow;
    private DisThread dt;
    private int clickState;

    private ID3v2Info musicMessage;
    private ProgressDialog mProgressDialog;

    /**
     * True while the cover is rotating, so startRotation and stopRotation are called only when the
     * state actually changes.
     */
    private boolean isRunning = false;

    private String nowMusicerName;//当前正在播放的歌手名称
    private String nowMusicName;//当前正在播放的歌曲名称
    private boolean mediaChangeResetMusicFile = false;
    /**
     * Set when message 12313 arrives.
     */
    private boolean musicDataUpdate = false;
    private FilePathItem mReadingPathItem;
    private String musicFileName;
    private FilePathItem mShownPathItem;
    private String currentMusicName, currentMusicerName;

    private String title;

    private boolean playPauseFlag = false;
    private boolean nextSong;
    /**
     * One of these strings is broadcast as the "mode" extra by modeRunnable; any value other than
     * DEVICE_MUSIC makes the screen close.
     */
    private static final String DEVICE_MUSIC = "device_music";
    private static final String PHONE_MUSIC = "phone_music";
    private static final String LIGHT = "light";
    private static final String FM = "fm";
    private static final String LINEIN = "linein";
    private static final String UDISK = "usb";
    private static final String BLUE = "blue";
    /**
     * Device play status as polled from BluetoothControl; updateUI treats 0 as playing and 1 as
     * paused.
     */
    private byte status;
    /**
     * Message codes for mHandler. Each is sent delayed after removeMessages, so repeated taps
     * inside the delay collapse into a single command.
     */
    private final int PLAY_PAUSE = 5;
    private final int PLAY_PREVIOUS = 6;
    private final int PLAY_NEXT = 7;
    private final int PLAY_PREVIOUS_FAST = 8;
    private final int PLAY_NEXT_FAST = 9;
    /**
     * Gates stepRunnable and DisThread. Pausing, dragging the seek bar and onPause clear it; play,
     * the skip buttons and message 12361 set it again.
     */
    boolean isProgressing = true;
    //3个时间
    private int totalTime;
    private int startTime;
    /**
     * currentTime is compared against the seek bar maximum before any step. Message 12359 and
     * timeRunnable both overwrite it.
     */
    private int currentTime;
    private String mode = "";
    /**
     * Each Timer is paired with a TimerTask. The start methods create both lazily and the stop
     * methods cancel and null both, because a cancelled Timer or TimerTask can never be scheduled
     * again.
     */
    private Timer currentTimer;
    private Timer playTimer;
    private Timer nextTimer;
    private Timer previousTimer;
    private Timer modeTimer;
    private TimerTask currentTimerTask;
    private TimerTask playTimerTask;
    private TimerTask nextTimerTask;
    private TimerTask previousTimerTask;
    private static final int DOUBLE_CLICK_TIME = 350;
    /**
     * Set by a long press so that a pending PLAY_NEXT or PLAY_PREVIOUS message sends nothing; the
     * matching click listener clears it before queuing a new step.
     */
    private boolean nextFlag = false;
    private boolean previousFlag = false;
    /**
     * The delay lets removeMessages drop an earlier, still pending request, so a burst of taps
     * sends one command.
     */
    private final long DELAY_TIME = 300;//延时时间
    private boolean waitDouble = true;
    /**
     * Ensures the disconnect dialog is shown at most once for this activity.
     */
    private boolean user_exit = false;
    private Bitmap mAlbumImage = null;
    /**
     * Alternates 1, 2 on each timeRunnable tick, so each branch in timeRunnable runs on every
     * second tick.
     */
    private int count = 0;
    private ConfirmDialog mDisconnectNoticeDialog;
    private int switchMode;
    private ProgressDialog mMessageDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_details_layout);
        mApplication = (MyApplication) getApplication();
        mContext = mApplication.getApplicationContext();
        mBluetoothControl = mApplication.getBluetoothControl();
        mApplication.setChangeUsbSdFlag(false);
        // Missing extras fall back to null for the names and -1 for the times and the state;
        // onResume shows the names until the first poll replaces them.
        nowMusicerName = getIntent().getStringExtra("singer_name");
        nowMusicName = getIntent().getStringExtra("song_name");
        Log.i("Nike", "singer_name:" + nowMusicerName);
        totalTime = getIntent().getIntExtra("totalTime", -1);
        currentTime = getIntent().getIntExtra("currentTime", -1);
        startTime = getIntent().getIntExtra("startTime", -1);
        playState = getIntent().getByteExtra("state", (byte) -1);

        // Queues a play-button refresh on the main thread.
        mHandler.post(runUpdate);
        /** 注册广播 **/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED");
        // Unregistered in onDestroy, so the receiver lives for the whole activity, including while
        // it is paused.
        registerReceiver(mReceiver, intentFilter);

    }

    /**
     * 定时器 定时获取当前播放的模式
     */
    private Runnable modeRunnable = new Runnable() {

        @Override
        public void run() {
            // Mapping from switchMode: 0 phone music, 1 device music, 2 light, 3 FM, 4 line-in, 5
            // USB. Any other code keeps the DEVICE_MUSIC default, so 6, for example, leaves the
            // screen open.
            switchMode = mBluetoothControl.getDevicePlayMode();
            Log.i(TAG, "----switchMode:" + switchMode);
            mode = DEVICE_MUSIC;
            if (switchMode == 0) {
                mode = PHONE_MUSIC;
            } else if (switchMode == 1) {
                mode = DEVICE_MUSIC;

            } else if (switchMode == 2) {
                mode = LIGHT;
            } else if (switchMode == 3) {
                mode = FM;
            } else if (switchMode == 4) {
                mode = LINEIN;
            } else if (switchMode == 5) {
                mode = UDISK;
            }
            // The broadcast goes out on every poll, every 2 s, whether or not the mode changed.
            Intent mIntent = new Intent();
            mIntent.setAction(Constants.ACTION_CHANGE_MY_MODE);
            mIntent.putExtra("mode", mode);
            sendBroadcast(mIntent);
            Log.i(TAG, "----mode:" + mode);
            if (!mode.equals(DEVICE_MUSIC)) {
                DeviceMusicDetailsActivity.this.finish();
            }
        }
    };


    /**
     * 设置蓝牙断开的广播接收者
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action must match and user_exit must still be false; it is set before the dialog
            // so a repeated disconnect broadcast does nothing.
            if ("com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED".equals(action) && !user_exit) {
                user_exit = true;
                showDisconnectNoticeDialog(R.string.No_bluetooth_please_connect_with_the_device);

            }
        }
    };


    /**
     * 蓝牙连接断开提示框
     *
     * @param msgId 提示文字的资源id
     */
    private void showDisconnectNoticeDialog(int msgId) {
        // Closes a dialog that is still open before a new one replaces the reference, so no dialog
        // is left without a handle.
        if (mDisconnectNoticeDialog != null && mDisconnectNoticeDialog.isShowing()) {
            mDisconnectNoticeDialog.dismiss();
        }
        mDisconnectNoticeDialog = new ConfirmDialog(this, msgId);
        mDisconnectNoticeDialog.setNotifyVisibility(View.VISIBLE);
        mDisconnectNoticeDialog.setNotify(getString(R.string.dialog_notify));
        mDisconnectNoticeDialog.setNotifyIcon(android.R.drawable.ic_dialog_info);
        // Only the OK button is shown and back cannot dismiss the dialog, so the user has to
        // confirm before the activity closes.
        mDisconnectNoticeDialog.setDialogOkAndCancelVisibility(View.GONE);
        mDisconnectNoticeDialog.setDialogOkVisibility(View.VISIBLE);
        mDisconnectNoticeDialog.setCancelable(false);
        if (!mDisconnectNoticeDialog.isShowing()) {
            mDisconnectNoticeDialog.show();
        }
        mDisconnectNoticeDialog.setOnClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mDisconnectNoticeDialog.dismiss();
                    // Returns RESULT_OK to the caller and closes the screen. If an audio device is
                    // still connected, it then asks for a socket connection to that device's
                    // address.
                    setResult(RESULT_OK);
                    finish();
                    BluetoothDevice autoDevice = mBluetoothControl.getAudioConnectedDevice();
                    if (null != autoDevice) {
                        mBluetoothControl.tryToConnectBluetoothSocket(autoDevice.getAddress());
                    }

                }
            }
        });
    }

    /**
     * Seek bar position in the same unit as the device times. stepRunnable increments it once per
     * step; clicks, the song end and message 12359 reset or resync it.
     */
    private int currentPlayTime;



    /**
     * Uses the given ID3 info, or the playing track's info when null. The file name is split at
     * its first dash into singer and title, and the last four characters are dropped from the
     * title: "Singer-Song.mp3" becomes "Singer" and "Song". A name with no dash, or one starting
     * with a dash, becomes the title and the singer falls back to the unknown-singer string. An
     * embedded picture is decoded into the cover and blurred into the background; with no info
     * buffer, both go back to the defaults.
     */
    private void updateId3Info(ID3v2Info info) {
        if (null != info) {
            musicMessage = info;
        } else {
            musicMessage = mBluetoothControl.getPlayingId3Info();
        }
        if (null != musicMessage && null != musicMessage.mFileName) {
            musicFileName = musicMessage.mFileName;
            int dashIndex = musicFileName.indexOf("-");
            if (dashIndex > 0) {
                String[] strings = musicFileName.split("-", 2);
                currentMusicerName = strings[0];
                currentMusicName = strings[1].substring(0, strings[1].length() - 4);
            } else {
                currentMusicerName = null;
                currentMusicName = musicFileName;
            }
            if (currentMusicerName == null) {
                currentMusicerName = getString(R.string.unknown_singer);
            }
            if (currentMusicName == null) {
                currentMusicName = getString(R.string.song_error);
            }
        }

        Log.i(TAG, "updateId3Info---nowMusicName:" + nowMusicName + "----currentMusicName:" + currentMusicName);

        music_details_music_name.setText(currentMusicName);
        music_details_musicer_name.setText(currentMusicerName);
        if (null != musicMessage) {
            if (null != musicMessage.mInfoBuf) {
                musicMessage.setApicFrameBuf(musicMessage.mInfoBuf);
                musicMessage.mApicInfo.setBuf(musicMessage.mInfoBuf);
                if (null != musicMessage.mApicInfo.mPictureData) {
                    mAlbumImage = BitmapFactory.decodeByteArray(musicMessage.mApicInfo.mPictureData, 0, musicMessage.mApicInfo.mPictureData.length);
                    if (null != mAlbumImage) {
                        musice_details_img.setImageBitmap(mAlbumImage);
                    }
                    mBitmap = mAlbumImage;
                    mDrawable = ImageGauss.BlurImages(mBitmap, this);
                    mMusicDetailsLayout.setBackgroundDrawable(mDrawable);
                }
            } else {
                musicMessage.mInfoBuf = null;
                musice_details_img.setImageResource(R.drawable.default_details_bg_logo);
                mMusicDetailsLayout.setBackgroundResource(R.drawable.music_details_bg);
            }
        }
    }


    private int currentProgress;
    private final int MSG_UPDATE_VOLUME = 193;

    private final int MAX_VOLUME = 30;


    /**
     * Receives a Message as an Object. Only codes 12310 and 12313 do anything, and both schedule
     * runUpdate after DELAY_TIME; any exception is swallowed.
     */
    public void updatePlayingInfo(Object obj) {
        try {
            Message msg = (Message) obj;

            Log.i(TAG, "-updatePlayingInfo -msg.what=" + msg.what + " arg1=" + msg.arg1
                    + " arg2=" + msg.arg2);
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 12310: // 存储设备切换
                    mApplication.setChangeUsbSdFlag(true);
                    Log.d("CRCRC", "-MusicDetailsActivity- Flags.MESSAGE_DEVICE_STORAGE_MEDIA_CHANGED");
                    mHandler.postDelayed(runUpdate, DELAY_TIME);
                    break;
                case 12313: // ID3信息变化
                    musicDataUpdate = true;
                    mHandler.postDelayed(runUpdate, DELAY_TIME);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    //初始化控件
    private void init() {
        seekBarPlayTime = (CustomSeekbar) findViewById(R.id.music_playing_seekbar);
        // Disabled so the user cannot drag it; the position is driven only by the timers and
        // device messages.
        seekBarPlayTime.setEnabled(false);
        seekBarPlayTime.setOnSeekBarChangeListener(seekBarPlaytimeListener);

        startTimeTextView = (TextView) findViewById(R.id.music_start_time);
        endTimeTextView = (TextView) findViewById(R.id.music_end_time);

        music_details_previous = (Button) findViewById(R.id.music_details_previous);

        music_details_previous.setOnClickListener(previousClickListener);
        music_details_previous.setOnLongClickListener(previousOnLongClickListener);
        music_details_previous.setOnTouchListener(previousOnTouchListener);
        music_details_play_stop = (Button) findViewById(R.id.music_details_play_stop);
        music_details_play_stop.setOnClickListener(mPlayPauseBtnClick);

        music_details_next = (Button) findViewById(R.id.music_details_next);
        music_details_next.setOnClickListener(nextClickListener);
        music_details_next.setOnLongClickListener(nextOnLongClickListener);
        music_details_next.setOnTouchListener(nextOnTouchListener);

        music_details_music_name = (TextView) findViewById(R.id.music_details_music_name);
        music_details_musicer_name = (TextView) findViewById(R.id.music_details_musicer_name);

        musice_details_img = (CircleImageView) findViewById(R.id.musice_details_img);
        mMusicDetailsLayout = (RelativeLayout) findViewById(R.id.music_details_layout);
        music_details_left_icon = (ImageView) findViewById(R.id.music_details_left_icon);
        music_details_left_icon.setOnClickListener(topLeftBtnClickListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "----onPause");
        // Clearing isProgressing stops progress stepping while the screen is hidden. The timers
        // are cancelled here and rebuilt in onResume.
        isProgressing = false;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        Log.i(TAG, "----onPause----isScreenOn:" + isScreenOn);
        stopCurrentTimer();
        stopPlayTimer();
        modeTimer.cancel();
    }


    //在onResume中处理播放的时间,包括startTimeTextView和endTimeTextView等
    @Override
    protected void onResume() {
        super.onResume();
        // Turns the periodic button refresh back on after a play/pause click turned it off.
        Constants.UPDATE_BTN = true;
        Log.i(TAG, "----onResume");
        ConfigManager.getInstance(mContext).saveUpdateMenu(5);
        longClick = 0;
        init();
        // From here on, device messages are delivered to mHandler.
        mBluetoothControl.setMsgHandler(mHandler);
        startModeTimer();


        // Restores the position that the seek bar listener saved on every change, together with
        // the saved total time, so the bar reappears where it was before the pause.
        currentPlayTime = ConfigManager.getInstance(mContext).getPlayProgress();
        seekBarPlayTime.setProgress(currentPlayTime);
        seekBarPlayTime.setEnabled(false);
        seekBarPlayTime.setOnSeekBarChangeListener(seekBarPlaytimeListener);
        Log.i(TAG, "-----onResume:" + nowMusicName);
        music_details_music_name.setText(nowMusicName);
        music_details_musicer_name.setText(nowMusicerName);
        startTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(currentPlayTime));
        endTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(ConfigManager.getInstance(mContext).getDeviceTottTime()));
        seekBarPlayTime.setMax(ConfigManager.getInstance(mContext).getDeviceTottTime());
        isProgressing = true;
        // Both timers are nulled in onPause, so they are recreated here; starting them twice
        // without a stop would schedule a task twice, which Timer rejects.
        startPlayTimer();
        startCurrentTimer();
    }

    private void sendID3Request(){
        // Frame layout: two 0xff marker bytes, two CRC bytes, two length bytes, then the payload.
        // The payload is the "JLID" tag, a 4-byte block length (4 here) and the 4-byte "APIC"
        // block, so the length field is 12 and the frame is 6 + 12 = 18 bytes.
        byte[] allData = new byte[18];//包头6个字节，数据部分12个字节
        byte[] allRealData = new byte[12];//数据部分12个字节
        //数据部分JLID部分
        byte[] jlid = DataTypeChangeHelper.StringToByte("JLID");
        System.arraycopy(jlid, 0, allRealData, 0, jlid.length);
        //数据部分数据块部分
        //数据块的子块
        byte[] jlidValue = new byte[4];//APIC占4个字节
        byte[] apic = DataTypeChangeHelper.StringToByte("APIC");
        // The APIC bytes go through int conversion only to produce a 4-byte array; the bytes
        // actually copied into the block are the raw "APIC" bytes.
        int myApiclLength = DataTypeChangeHelper.byteArrayToInt(apic);
        byte[] apicBigLength = DataTypeChangeHelper.little_intToByte(myApiclLength, 4);
        System.arraycopy(apic, 0, jlidValue, 0, apicBigLength.length);
        //数组块的长度
        byte[] jlidLength = DataTypeChangeHelper.int2byte(jlidValue.length);
        int myJlidLength = DataTypeChangeHelper.byteArrayToInt(jlidLength);
        byte[] jlidBigLength = DataTypeChangeHelper.little_intToByte(myJlidLength, 4);

        System.arraycopy(jlidBigLength, 0, allRealData, 4, jlid.length);
        System.arraycopy(jlidValue, 0, allRealData, 8, jlidValue.length);

        //包头
        byte[] packageFlag = new byte[2];
        packageFlag[0] = (byte) 0xff;
        packageFlag[1] = (byte) 0xff;

        byte[] packageFLagBig = DataTypeChangeHelper.little_intToByte(DataTypeChangeHelper.toInt(packageFlag), 2);
        System.arraycopy(packageFLagBig, 0, allData, 0, packageFLagBig.length);
        // The CRC covers only the 12-byte payload, not the marker or length bytes.
        byte[] crc = DataTypeChangeHelper.intToByte(DataTypeChangeHelper.CRC16_Check(allRealData, 2));
        byte[] crcBig = DataTypeChangeHelper.little_intToByte(DataTypeChangeHelper.toInt(crc), 2);
        System.arraycopy(crcBig, 0, allData, 2, crcBig.length);
        byte[] packageLengthBig = DataTypeChangeHelper.little_intToByte(allRealData.length, 2);
        System.arraycopy(packageLengthBig, 0, allData, 4, packageLengthBig.length);
        System.arraycopy(allRealData, 0, allData, 6, allRealData.length);
        byte[] param = new byte[1];
        param[0] = 0x01;
        // Sent with command code 8 and parameter 1; sendTimeRequest uses code 1 and parameter 0
        // with the same frame layout.
        mBluetoothControl.tryToSendEQControlCmd((short) 1, (short) 1, (short) 8, param, allData);
    }


    /**
     * Builds the same frame as sendID3Request with a 16-byte payload: "JLID", a length field of 8,
     * then "CURT" and "TOTT", giving 6 + 16 = 22 bytes. timeRunnable sends it on every other tick,
     * and only while currentPlayState is 0.
     */
    private void sendTimeRequest() {
        byte[] allData = new byte[22];//包头6个字节，数据部分16个字节
        byte[] allRealData = new byte[16];//数据部分16个字节
        //数据部分JLID部分
        byte[] jlid = DataTypeChangeHelper.StringToByte("JLID");
        System.arraycopy(jlid, 0, allRealData, 0, jlid.length);

        //数据部分数据块部分
        //数据块的子块
        byte[] jlidValue = new byte[8];//CURT占4个字节 ,tott占4个字节
        byte[] curt = DataTypeChangeHelper.StringToByte("CURT");
        int myCurtLength = DataTypeChangeHelper.byteArrayToInt(curt);
        byte[] curtBigLength = DataTypeChangeHelper.little_intToByte(myCurtLength, 4);
        byte[] tott = DataTypeChangeHelper.StringToByte("TOTT");
        int myTottLength = DataTypeChangeHelper.byteArrayToInt(tott);
        byte[] tottBigLength = DataTypeChangeHelper.little_intToByte(myTottLength, 4);

        System.arraycopy(curt, 0, jlidValue, 0, curtBigLength.length);
        System.arraycopy(tott, 0, jlidValue, 4, tottBigLength.length);

        //数组块的长度
        byte[] jlidLength = DataTypeChangeHelper.int2byte(jlidValue.length);
        int myJlidLength = DataTypeChangeHelper.byteArrayToInt(jlidLength);
        byte[] jlidBigLength = DataTypeChangeHelper.little_intToByte(myJlidLength, 4);

        System.arraycopy(jlidBigLength, 0, allRealData, 4, jlid.length);
        System.arraycopy(jlidValue, 0, allRealData, 8, jlidValue.length);


        //包头
        byte[] packageFlag = new byte[2];
        packageFlag[0] = (byte) 0xff;
        packageFlag[1] = (byte) 0xff;

        byte[] packageFLagBig = DataTypeChangeHelper.little_intToByte(DataTypeChangeHelper.toInt(packageFlag), 2);
        System.arraycopy(packageFLagBig, 0, allData, 0, packageFLagBig.length);
        byte[] crc = DataTypeChangeHelper.intToByte(DataTypeChangeHelper.CRC16_Check(allRealData, 2));
        byte[] crcBig = DataTypeChangeHelper.little_intToByte(DataTypeChangeHelper.toInt(crc), 2);
        System.arraycopy(crcBig, 0, allData, 2, crcBig.length);
        byte[] packageLengthBig = DataTypeChangeHelper.little_intToByte(allRealData.length, 2);
        System.arraycopy(packageLengthBig, 0, allData, 4, packageLengthBig.length);
        System.arraycopy(allRealData, 0, allData, 6, allRealData.length);
        byte[] param = new byte[1];
        param[0] = 0x00;
        mBluetoothControl.tryToSendEQControlCmd((short) 1, (short) 1, (short) 1, param, allData);
    }

    /**
     * 开启定时器获取当前播放时间
     */
    public void startCurrentTimer() {
        // Schedules timeRunnable on the main thread after 500 ms and then every 1000 ms.
        if (currentTimer == null) {
            currentTimer = new Timer();
        }
        if (currentTimerTask == null) {
            currentTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(timeRunnable);
                }
            };
        }
        if (currentTimer != null && currentTimerTask != null) {
            currentTimer.schedule(currentTimerTask, 500, 1000);
        }
    }


    /**
     * After 2 s, and every 2 s after that, steps the bar and sends fast-forward (command 3,
     * parameter 2) until stopNextTimer.
     */
    public void startNextTimer() {
        if (nextTimer == null) {
            nextTimer = new Timer();
        }
        Log.i(TAG, "----------startNextTimer----nextTimerTask---open--A:" + nextTimerTask);
        if (nextTimerTask == null) {
            nextTimerTask = new TimerTask() {
                @Override
                public void run() {
                    byte[] paramNextFast = {2};
                    Log.i(TAG, "next fast:" + currentPlayTime);
                    step();
                    mBluetoothControl.tryToSendControlCmd((short) 1,
                            (short) 1, (short) 3, paramNextFast);
                }
            };
        }
        if (nextTimer != null && nextTimerTask != null) {
            Log.i(TAG, "----------startNextTimer----nextTimerTask---open--B");
            nextTimer.schedule(nextTimerTask, 2000, 2000);
        }
    }

    /**
     * 定时器 timer 获取当前播放时间
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
                // Runs once a second. It reads play state, name, times and status from
                // BluetoothControl and rewrites the title and singer each time.
                currentPlayState = mBluetoothControl.getCurrentPlayState();
            Log.i(TAG,"当前播放状态:currentPlayState"+currentPlayState);
            // Names of 25 or more characters are cut to their first 10 plus "...": a 30-character
            // name becomes 13 characters, and the dash split then runs on the shortened text.
            if (mBluetoothControl.getPlayingName().length() >= 25) {
                title = mBluetoothControl.getPlayingName().substring(0, 10) + "...";
            } else {
                title = mBluetoothControl.getPlayingName();
            }
            int dashIndex = title.indexOf("-");
            if (dashIndex > 0) {
                String[] strings = title.split("-", 2);
                currentMusicerName = strings[0];
                // The guard keeps substring from getting a negative end when the part after the
                // dash is under four characters; the earlier title then stays.
                if ((strings[1].length() - 4) >= 0) {
                    currentMusicName = strings[1].substring(0, strings[1].length() - 4);
                }
                Log.d(TAG, "currentMusicerName=" + currentMusicerName + " , currentMusicName=" + currentMusicName);
            } else {
                currentMusicerName = null;
                currentMusicName = title;
            }
            if (currentMusicerName == null) {
                currentMusicerName = getString(R.string.unknown_singer);
            }
            if (currentMusicName == null) {
                currentMusicName = title;
            }
            music_details_music_name.setText(currentMusicName);
            music_details_musicer_name.setText(currentMusicerName);
            totalTime = mBluetoothControl.getTotalTime();
            startTime = mBluetoothControl.getStartTime();
            currentTime = mBluetoothControl.getCurrentTime();
            status = mBluetoothControl.getDevicePlayStatus();
            // While UPDATE_BTN is false, this refresh is skipped and only message 12374 updates
            // the button.
            if (Constants.UPDATE_BTN) updateUI(status);
            // count goes 1, 2, 1, 2, so the time request and the held-button fast seek each fire
            // every 2 s: ticks 1, 3, 5 request time, ticks 2, 4, 6 repeat the seek.
            count++;
            if (count == 1) {
                if (currentPlayState == 0){
                    sendTimeRequest();
                }
            } else if (count == 2) {
                if (longClick == 2) {
                    byte[] paramNextFast = {2};
                    Log.i(TAG, "next fast");
                    mBluetoothControl.tryToSendControlCmd((short) 1,
                            (short) 1, (short) 3, paramNextFast);
                } else if (longClick == 1) {
                    byte[] paramPrevFast = {3};
                    Log.i(TAG, "prev fast");
                    mBluetoothControl.tryToSendControlCmd((short) 1,
                            (short) 1, (short) 3, paramPrevFast);
                }
            }
            if (count > 1) {
                count = 0;
            }
        }
    };

    //停止播放进度timer
    public void stopPlayTimer() {
        // Cancels and nulls both so that startPlayTimer builds a fresh Timer and task.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        if (playTimerTask != null) {
            playTimerTask.cancel();
            playTimerTask = null;
        }

    }

    //停止timer
    public void stopCurrentTimer() {
        // Cancels and nulls both so that startCurrentTimer builds a fresh Timer and task.
        if (currentTimer != null) {
            currentTimer.cancel();
            currentTimer = null;
        }
        if (currentTimerTask != null) {
            currentTimerTask.cancel();
            currentTimerTask = null;
        }
    }

    //停止timer
    public void stopNextTimer() {
        if (nextTimer != null) {
            Log.i(TAG, "A----stopNextTimer");
            nextTimer.cancel();
            nextTimer = null;
        }
        if (nextTimerTask != null) {
            Log.i(TAG, "B----stopNextTimer");
            nextTimerTask.cancel();
            nextTimerTask = null;
        }
    }

    //previous开始timer
    public void startPreviousTimer() {
        // Mirror of startNextTimer: after 2 s, and every 2 s after that, steps the bar and sends
        // fast-rewind (command 3, parameter 3).
        if (previousTimer == null) {
            previousTimer = new Timer();
        }
        Log.i(TAG, "previous------------previousTimerTask:" + previousTimerTask);
        if (previousTimerTask == null) {
            previousTimerTask = new TimerTask() {
                @Override
                public void run() {
                    byte[] paramPrevFast = {3};
                    Log.i(TAG, "prev fast:" + currentPlayTime);
                    step();
                    mBluetoothControl.tryToSendControlCmd((short) 1,
                            (short) 1, (short) 3, paramPrevFast);
                }
            };
        }
        if (previousTimer != null && previousTimerTask != null) {
            previousTimer.schedule(previousTimerTask, 2000, 2000);
        }
    }

    //previous关闭timer
    public void stopPreviousTimer() {
        if (previousTimer != null) {
            previousTimer.cancel();
            previousTimer = null;
        }
        if (previousTimerTask != null) {
            previousTimerTask.cancel();
            previousTimerTask = null;
        }
    }



    /**
     * Creates a new Timer on each call, so onResume and onPause must stay paired or an earlier
     * timer keeps polling. It polls the mode from 500 ms, every 2 s.
     */
    private void startModeTimer() {
        modeTimer = new Timer();
        modeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posted to the main thread because the polled modeRunnable may call finish() and
                // the broadcasts are sent from there.
                mHandler.post(modeRunnable);
            }
        }, 500, 2000);
    }


    private void previousSingleClick() {
        Log.i(TAG, "previous singleClick");
        // Resets only the bar; unlike nextSingleClick, it leaves currentPlayTime as is.
        seekBarPlayTime.setProgress(0);
        isProgressing = true;
        mHandler.removeMessages(PLAY_PREVIOUS);
        mHandler.sendEmptyMessageDelayed(PLAY_PREVIOUS, DELAY_TIME);
    }

    private void previousDoubleClick() {
        Log.i(TAG, "previous doubleClick");
        mHandler.removeMessages(PLAY_PREVIOUS_FAST);
        mHandler.sendEmptyMessageDelayed(PLAY_PREVIOUS_FAST, DELAY_TIME);
    }

    private void nextSingleClick() {
        Log.i(TAG, "next singleClick");
        // Called when stepRunnable reaches the end or when message 0 finds the bar full. It resets
        // the position and queues PLAY_NEXT, which sends only if nextFlag is clear.
        currentPlayTime = 0;
        seekBarPlayTime.setProgress(0);
        isProgressing = true;
        mHandler.removeMessages(PLAY_NEXT);
        mHandler.sendEmptyMessageDelayed(PLAY_NEXT, DELAY_TIME);
    }

    private void nextDoubleClick() {
        Log.i(TAG, "next doubleClick");
        mHandler.removeMessages(PLAY_NEXT_FAST);
        mHandler.sendEmptyMessageDelayed(PLAY_NEXT_FAST, DELAY_TIME);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; every other key goes on to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver in onCreate.
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    class DisThread extends Thread {
        @Override
        public void run() {
            // Loops once a second while isProgressing is set and currentTime is below the seek bar
            // maximum. Each pass sends message 0, which skips when the bar is full.
            while (isProgressing && currentTime < seekBarPlayTime.getMax()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Message 0 is handled in mHandler, which skips to the next track when the bar is
                // full.
                mHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Removing a pending stepRunnable first means several triggers within 500 ms produce a single
     * increment.
     */
    private void step() {
        mHandler.removeCallbacks(stepRunnable);
        mHandler.postDelayed(stepRunnable, 500);
    }

    Runnable stepRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i(TAG, "---------isProgressing:" + isProgressing);
            // Advances one unit per run while allowed. When progress reaches the maximum, for
            // example 200 of 200, the position resets, nextSong tells the listener to show
            // currentTime instead of 0, and a next-track request is queued.
            if (isProgressing && currentTime < seekBarPlayTime.getMax()) {
                currentPlayTime++;
                seekBarPlayTime.setProgress(currentPlayTime);
                Log.e(TAG, "currentTime:" + currentTime + "------------seekBarPlaytime.getProgress():" +
                        seekBarPlayTime.getProgress() + "===max:" + seekBarPlayTime.getMax());
                if (seekBarPlayTime.getProgress() == seekBarPlayTime.getMax()) {
                    currentPlayTime = 0;
                    nextSong = true;
                    startTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(0));
                    nextSingleClick();
                }
            }
        }
    };
    Runnable myRunnable = new Runnable() {

        @Override
        public void run() {
            // Does nothing but remove its own pending callbacks.
            mHandler.removeCallbacks(myRunnable);
        }
    };


    View.OnLongClickListener nextOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i(TAG, "-----nextOnLongClickListener");
            longClick = 2;
            nextFlag = true;
            isProgressing = true;

            // Returning true consumes the long press, so onClick does not fire on release and no
            // single skip follows the fast seek.
            return true;
        }
    };

    View.OnTouchListener nextOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i(TAG, "------------释放定时器");
                // Releasing the button ends the fast seek that timeRunnable repeats. The listener
                // returns false so click and long-click detection still run.
                longClick = 0;
                isProgressing = true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "------------NEXT ACTION DOWN NEXT");

            }

            return false;
        }
    };

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Constants.UPDATE_DETAIL = true;
            ConfigManager.getInstance(mContext).saveUpdateMenu(-1);
            // Clears a nextFlag left by an earlier long press; otherwise the PLAY_NEXT below would
            // send nothing.
            nextFlag = false;
            currentPlayTime = 0;
            seekBarPlayTime.setProgress(0);
            isProgressing = true;
            mHandler.removeMessages(PLAY_NEXT);
            // A 500 ms debounce: a second tap within it replaces the queued message instead of
            // skipping twice.
            mHandler.sendEmptyMessageDelayed(PLAY_NEXT, 500);
        }
    };


    View.OnLongClickListener previousOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i(TAG, "----previousOnLongClickListener");
            previousFlag = true;
            isProgressing = true;
            longClick = 1;
            return true;
        }
    };


    View.OnTouchListener previousOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.i(TAG, "------------PREVIOUS ACTION UP NEXT");
                // Same as the next button: release ends the fast rewind, and returning false keeps
                // click handling working.
                longClick = 0;
                isProgressing = true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.i(TAG, "------------PREVIOUS ACTION DOWN NEXT");

            }

            return false;
        }
    };

    View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Constants.UPDATE_DETAIL = true;
            ConfigManager.getInstance(mContext).saveUpdateMenu(-1);
            // Clears a previousFlag left by an earlier long press so the queued PLAY_PREVIOUS is
            // sent.
            previousFlag = false;
            currentPlayTime = 0;
            seekBarPlayTime.setProgress(0);
            isProgressing = true;
            mHandler.removeMessages(PLAY_PREVIOUS);
            mHandler.sendEmptyMessageDelayed(PLAY_PREVIOUS, 500);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "seekBarPlaytime.getProgress():" + seekBarPlayTime.getProgress() +
                            "<====>seekBarPlaytime.getMax():" + seekBarPlayTime.getMax());
                    // Reached from DisThread and from onStopTrackingTouch; moves to the next track
                    // only when the bar is full.
                    if (seekBarPlayTime.getProgress() >= seekBarPlayTime.getMax()) {
                        nextSingleClick();
                    }
                    break;
                case PLAY_PAUSE:
                    // Toggles based on the state from the last timeRunnable poll: playing (0)
                    // sends pause (parameter 1), paused (1) sends play (parameter 0). While the
                    // state is still -1 before the first poll, the tap sends nothing.
                    if (currentPlayState == 0) {
                        byte[] param = new byte[1];
                        param[0] = 0x01;
                        mBluetoothControl.tryToSendControlCmd((short) 1,
                                (short) 1, (short) 3, param);
                        // isProgressing false stops stepRunnable from advancing the progress bar
                        // while paused.
                        isProgressing = false;
                        if (isRunning) {
                            musice_details_img.stopRotation();
                            isRunning = false;
                        }
                        Log.i(TAG, "---------------pause");
                    } else if (currentPlayState == 1) {
                        byte[] param = {0};
                        Log.i(TAG, "play");
                        mBluetoothControl.tryToSendControlCmd((short) 1, (short) 1,
                                (short) 3, param);
                        Log.i(TAG, "---------------play");
                        isProgressing = true;
                        if (!isRunning) {
                            musice_details_img.startRotation();
                            isRunning = true;
                        }
                    }
                    break;
                case PLAY_PREVIOUS:
                    if (!previousFlag) {
                        byte[] paramPrev = {0};
                        Log.e(TAG, "previous");
                        // Single-step commands use code 2 with parameter 0 for previous and 1 for
                        // next; fast seeks use code 3 with 3 or 2.
                        mBluetoothControl.tryToSendControlCmd((short) 1, (short) 1, (short) 2, paramPrev);
                    }
                    break;
                case PLAY_NEXT:
                    Log.i(TAG, "---play next");
                    if (!nextFlag) {
                        byte[] paramNext = {1};
                        Log.e(TAG, "next");
                        mBluetoothControl.tryToSendControlCmd((short) 1, (short) 1,
                                (short) 2, paramNext);
                    }

                    break;
                case PLAY_PREVIOUS_FAST:
                    byte[] paramPrevFast = {3};
                    Log.i(TAG, "prev fast");
                    mBluetoothControl.tryToSendControlCmd((short) 1,
                            (short) 1, (short) 3, paramPrevFast);
                    break;
                case PLAY_NEXT_FAST:
                    byte[] paramNextFast = {2};
                    Log.i(TAG, "next fast");
                    mBluetoothControl.tryToSendControlCmd((short) 1,
                            (short) 1, (short) 3, paramNextFast);
                    break;
                case MSG_UPDATE_VOLUME: {
                    byte[] data = new byte[1];
                    data[0] = (byte) (currentProgress & 0xff);
                    // Sends the low byte of currentProgress with command 131; a value of zero or
                    // below sends 0.
                    if (currentProgress > 0) {
                        mBluetoothControl.tryToSendControlCmd((short) 131, data);
                    } else if (currentProgress <= 0) {
                        byte[] minVolume = new byte[1];
                        minVolume[0] = 0;
                        mBluetoothControl.tryToSendControlCmd((short) 131, minVolume);
                    }
                    break;
                }
                case 12306:
                case 12307:
                case 12310:
                case 12313:
                    updatePlayingInfo(msg);
                    break;
                case 12312: // 工作模式状态
                    String name = mBluetoothControl.getPlayModeName(mBluetoothControl.getDevicePlayMode());
                    Log.d(TAG, "getPlayModeName " + name);
                    // When the device mode name is not "music", result 205 is stored, with the
                    // shown path id when one is known, for whoever started this screen.
                    if (!name.equals("music")) {
                        Intent intent = new Intent();
                        if (mShownPathItem != null && mShownPathItem.mId != -1) {
                            intent.putExtra("mShownPathItem", mShownPathItem.mId);
                        }
                        setResult(205, intent);
                    }
                    mHandler.postDelayed(runUpdate, DELAY_TIME);
                    break;
                case 12357: // 总时间
                    totalTime = msg.arg1;
                    // A total of 0 is ignored. Otherwise it is saved, and the label and bar
                    // maximum are read back from ConfigManager so they match what onResume
                    // restores.
                    if (totalTime != 0 && endTimeTextView != null) {
                        ConfigManager.getInstance(mContext).saveDeviceTottTime(totalTime);
                        endTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(ConfigManager.getInstance(mContext).getDeviceTottTime()));
                        seekBarPlayTime.setMax(ConfigManager.getInstance(mContext).getDeviceTottTime());
                    }
                    break;
                case 12358: // 开始时间
                    startTime = msg.arg1;
                    break;
                case 12359: // 当前时间
                    currentTime = msg.arg1;
                    // Resyncs the bar position to the device, so the next step continues from the
                    // reported time.
                    currentPlayTime = currentTime;
                    Log.i("Nike", "MESSAGE_CURRENT_TIME--->currentTime:" + currentTime);
                    break;
                case 12361: // 当前设备
                    isProgressing = true;
                    currentDevice = msg.arg1;
                    Log.i(TAG, "-------set currentDevice:" + currentDevice + "get curentDevice:" + ConfigManager.getInstance(mContext).getUpdateMenu());
                    // When the device value differs from the saved one and the saved value is
                    // positive, UPDATE_DETAIL is cleared; the new value is saved either way.
                    if (currentDevice != ConfigManager.getInstance(mContext).getUpdateMenu()) {
                        if (ConfigManager.getInstance(mContext).getUpdateMenu() > 0) {
                            Constants.UPDATE_DETAIL = false;
                        }
                    }
                    ConfigManager.getInstance(mContext).saveUpdateMenu(currentDevice);
                    Log.i(TAG, "--------------current Device:" + currentDevice);
                    break;
                case 12374: // 播放状态
                    status = mBluetoothControl.getDevicePlayStatus();
                    Log.i(TAG, "--------------Flags.MESSAGE_PLAY_STATE----status:" + status);
                    // Refreshes the button even while UPDATE_BTN is false.
                    updateUI(status);

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    };



    private Runnable mRunUpdate = new Runnable() {

        @Override
        public void run() {
            // Steps only while the device reports status 0, playing; step adds another 500 ms, so
            // each increment lands about half a second after the timer tick.
            if (mBluetoothControl.getDevicePlayStatus() == 0) {
                step();
            }
            mHandler.removeCallbacks(mRunUpdate);
        }
    };

    /**
     * 开启定时器，播放中时每秒推进进度条
     */
    public void startPlayTimer() {
        // Posts mRunUpdate to the main thread after 1 s and every second after that, advancing the
        // bar about once a second while playing.
        if (playTimer == null) {
            playTimer = new Timer();
        }
        if (playTimerTask == null) {
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(mRunUpdate);
                }
            };
        }
        if (playTimer != null && playTimerTask != null) {
            playTimer.schedule(playTimerTask, 1000, 1000);
        }

    }

    /**
     * 根据播放状态刷新播放按钮和封面旋转
     *
     * @param status 0 播放，1 暂停
     */
    public void updateUI(byte status) {
        // Shows the pause icon while playing and the play icon while paused, and keeps the cover
        // rotation in step; any other status leaves both unchanged.
        switch (status) {
            case 0:
                music_details_play_stop.setBackgroundResource(R.drawable.device_music_detail_pause_drawable);
                if (!isRunning) {
                    musice_details_img.startRotation();
                    isRunning = true;
                }
                break;
            case 1:
                music_details_play_stop.setBackgroundResource(R.drawable.device_music_detail_play_drawable);
                if (isRunning) {
                    musice_details_img.stopRotation();
                    isRunning = false;
                }
                break;


            default:
                break;
        }
    }


    // 获取设备播放状态并刷新界面
    private Runnable runUpdate = new Runnable() {
        @Override
        public void run() {
            // Polls once on demand, after a delayed post from onCreate, updatePlayingInfo or
            // message 12312, and then drops any duplicate pending posts.
            status = mBluetoothControl.getDevicePlayStatus();
            if (Constants.UPDATE_BTN) updateUI(status);
            mHandler.removeCallbacks(runUpdate);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarPlaytimeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.e(TAG, "进度为:" + progress + "%");
            //保存播放进度
            ConfigManager.getInstance(mContext).savePlayProgress(progress);
            Log.i(TAG, "startTimeTextView:" + String.valueOf(startTimeTextView));
            startTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(progress));
            // After a song ends, the label shows the device's currentTime instead of the 0 that
            // was just written.
            if (nextSong) {
                nextSong = false;
                startTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(currentTime));
            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, isProgressing false stops the timers from moving the bar.
            isProgressing = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, message 0 first checks for a full bar and skips if so; then the bar is
            // reset to 0.
            isProgressing = true;
            mHandler.sendEmptyMessage(0);
            seekBarPlayTime.setProgress(0);
        }
    };

    private View.OnClickListener mPlayPauseBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Stops the periodic poll from overwriting the button until onResume turns it back on.
            // The delayed message makes two quick taps send one toggle.
            Constants.UPDATE_BTN = false;
            mHandler.removeMessages(PLAY_PAUSE);
            mHandler.sendEmptyMessageDelayed(PLAY_PAUSE, DELAY_TIME);
        }
    };
    /**
     * Read from the launching intent, with -1 when it is missing.
     */
    private int playState;
    /**
     * Play state from the latest timeRunnable poll; -1 until the first poll, and PLAY_PAUSE
     * ignores that value.
     */
    private int currentPlayState = -1;

    private View.OnClickListener topLeftBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the screen without setting a result.
            finish();
        }
    };
}
