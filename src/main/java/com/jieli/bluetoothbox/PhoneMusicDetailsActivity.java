/*
 * Shows the phone song playing in NatureService, starting from the index, position, length, title
 * and artist passed in the launching intent. The service's progress, duration and current-song
 * broadcasts then keep these current. Binding to NatureService yields a NatureBinder, through
 * which the buttons play, pause and skip back or forward. On connection, notifyActivity is called
 * on the binder. Positions and lengths arrive in milliseconds and are shown in whole seconds. The
 * receiver and the binding both start in onCreate and end in onDestroy, so updates keep arriving
 * while the screen is in the background.
 */
package com.jieli.bluetoothbox;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.CustomSeekbar;
import com.jieli.bluetoothbox.utils.FormatHelper;
import com.jieli.bluetoothbox.utils.MusicLoader;
import com.jieli.bluetoothbox.utils.MusicLoader.MusicInfo;
import com.jieli.bluetoothbox.utils.NatureService;
import com.jieli.bluetoothbox.utils.NatureService.NatureBinder;

import java.util.List;

/**
 * Details of the phone song playing in NatureService: its names, a progress bar that follows the
 * service's broadcasts, and play/pause, previous and next acting on the service.
 */
public class PhoneMusicDetailsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    private CustomSeekbar seekBarPlayTime;
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private Button music_details_play_stop;
    private TextView music_details_music_name;
    private TextView music_details_musicer_name;
    private NatureBinder natureBinder;
    /**
     * Index of the shown song in MusicLoader's music list.
     */
    private int currentMusic;
    /**
     * Playback position in milliseconds; play starts again from it.
     */
    private int currentPosition;
    /**
     * Song length in milliseconds.
     */
    private int currentMax;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Kept for the buttons and the play/pause broadcast, which all act through this
            // binder.
            natureBinder = (NatureBinder) service;
            natureBinder.notifyActivity();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_details_layout);
        Intent intent = getIntent();
        // Missing extras fall back to 0: the first song, the start, and a length of zero.
        currentMusic = intent.getIntExtra("currentMusic", 0);
        currentPosition = intent.getIntExtra("currentPosition", 0);
        currentMax = intent.getIntExtra("currentMax", 0);

        seekBarPlayTime = (CustomSeekbar) findViewById(R.id.music_playing_seekbar);
        // The bar only follows the player; it is not dragged.
        seekBarPlayTime.setEnabled(false);
        startTimeTextView = (TextView) findViewById(R.id.music_start_time);
        endTimeTextView = (TextView) findViewById(R.id.music_end_time);
        music_details_music_name = (TextView) findViewById(R.id.music_details_music_name);
        music_details_musicer_name = (TextView) findViewById(R.id.music_details_musicer_name);
        music_details_music_name.setText(intent.getStringExtra("title"));
        music_details_musicer_name.setText(intent.getStringExtra("artist"));
        music_details_play_stop = (Button) findViewById(R.id.music_details_play_stop);
        music_details_play_stop.setOnClickListener(this);
        findViewById(R.id.music_details_previous).setOnClickListener(this);
        findViewById(R.id.music_details_next).setOnClickListener(this);
        findViewById(R.id.music_details_left_icon).setOnClickListener(this);
        // Shows the passed-in position at once, before any broadcast arrives.
        updateProgress();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NatureService.ACTION_UPDATE_PROGRESS);
        intentFilter.addAction(NatureService.ACTION_UPDATE_DURATION);
        intentFilter.addAction(NatureService.ACTION_UPDATE_CURRENT_MUSIC);
        intentFilter.addAction(Constants.ACTION_PHONE_MUSIC_PLAY_PAUSE);
        registerReceiver(mReceiver, intentFilter);
        // BIND_AUTO_CREATE creates the service if it is not running, so the binder arrives even
        // when nothing is playing yet.
        bindService(new Intent(this, NatureService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate; leaving either out leaks the receiver or the
        // service connection.
        unregisterReceiver(mReceiver);
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /** Bar and times in seconds, from the position and length in milliseconds. */
    private void updateProgress() {
        // Integer division truncates: a 185,900 ms song at 62,400 ms gives max 185 and progress
        // 62, and the labels show 62 and 185 seconds.
        seekBarPlayTime.setMax(currentMax / 1000);
        seekBarPlayTime.setProgress(currentPosition / 1000);
        startTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(currentPosition / 1000));
        endTimeTextView.setText(FormatHelper.formatDurationDeviceMusic(currentMax / 1000));
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive:" + action);
            if (NatureService.ACTION_UPDATE_PROGRESS.equals(action)) {
                // Each service broadcast carries its value in an extra named by its own action
                // string.
                currentPosition = intent.getIntExtra(action, 0);
                updateProgress();
            } else if (NatureService.ACTION_UPDATE_DURATION.equals(action)) {
                currentMax = intent.getIntExtra(action, 0);
                updateProgress();
            } else if (NatureService.ACTION_UPDATE_CURRENT_MUSIC.equals(action)) {
                int index = intent.getIntExtra(action, 0);
                // Another song starts from 0; the same one keeps its position.
                if (index != currentMusic) {
                    currentMusic = index;
                    currentPosition = 0;
                }
                // Names are read back from the loader's list by index, so that list must be in the
                // same order as the indices the service sends.
                List<MusicInfo> musicList = MusicLoader.instance(getContentResolver()).getMusicList();
                music_details_music_name.setText(musicList.get(currentMusic).getTitle());
                music_details_musicer_name.setText(musicList.get(currentMusic).getArtist());
            } else if (Constants.ACTION_PHONE_MUSIC_PLAY_PAUSE.equals(action)) {
                // The play state is taken from the binder, not the broadcast: pause art while
                // playing, play art while stopped.
                music_details_play_stop.setBackgroundResource(natureBinder.isPlaying()
                        ? R.drawable.device_music_detail_pause_drawable
                        : R.drawable.device_music_detail_play_drawable);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_details_play_stop:
                if (natureBinder.isPlaying()) {
                    natureBinder.stopPlay();
                } else {
                    // When stopped, play starts the same song again from the last reported
                    // position rather than from its start.
                    natureBinder.startPlay(currentMusic, currentPosition);
                }
                break;
            case R.id.music_details_previous:
                // Previous and next only ask the service; the new song's names and position come
                // back through the current-song and progress broadcasts.
                natureBinder.toPrevious();
                break;
            case R.id.music_details_next:
                natureBinder.toNext();
                break;
            case R.id.music_details_left_icon:
                // Closing the screen leads to onDestroy, which unbinds the service.
                finish();
                break;
        }
    }
}
