package com.jieli.bluetoothbox.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.utils.MusicLoader.MusicInfo;

import java.io.IOException;
import java.util.List;

/**
 * Plays the phone's songs with a MediaPlayer for the screens bound to it. The list is asked from
 * MusicLoader on every use, so a rescan or a delete reaches the player at once. The state goes
 * out as broadcasts whose int extra is keyed by the action name itself.
 */
public class NatureService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "NatureService";
    public static final String ACTION_UPDATE_PROGRESS = "com.example.nature.UPDATE_PROGRESS";
    public static final String ACTION_UPDATE_DURATION = "com.example.nature.UPDATE_DURATION";
    public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.example.nature.UPDATE_CURRENT_MUSIC";
    private static final long PROGRESS_INTERVAL = 1000;

    private final NatureBinder natureBinder = new NatureBinder();
    private final Handler mHandler = new Handler();
    private MediaPlayer mediaPlayer;
    private int currentMusic;
    /** The MediaStore id of the song at currentMusic, which a delete or rescan may move. */
    private long currentMusicId;

    /** Reports the position once a second for as long as the player runs. */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                sendIntInfo(ACTION_UPDATE_PROGRESS, mediaPlayer.getCurrentPosition());
                mHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return natureBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion:" + currentMusic);
        natureBinder.toNext();
    }

    private List<MusicInfo> getMusicList() {
        return MusicLoader.instance(getContentResolver()).getMusicList();
    }

    /** Where the playing song stands in the list now, or its old index if it is gone. */
    private int currentIndex() {
        List<MusicInfo> musicList = getMusicList();
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).getId() == currentMusicId) {
                return i;
            }
        }
        return currentMusic;
    }

    private void sendIntInfo(String action, int value) {
        Intent intent = new Intent(action);
        intent.putExtra(action, value);
        sendBroadcast(intent);
    }

    private void sendPlayState() {
        sendBroadcast(new Intent(Constants.ACTION_PHONE_MUSIC_PLAY_PAUSE));
    }

    /** Tells the current song and its length, if the list still holds it. */
    private void sendCurrentMusic() {
        List<MusicInfo> musicList = getMusicList();
        if (currentMusic < musicList.size()) {
            sendIntInfo(ACTION_UPDATE_CURRENT_MUSIC, currentMusic);
            sendIntInfo(ACTION_UPDATE_DURATION, musicList.get(currentMusic).getDuration());
        }
    }

    /** Plays song index from position (ms); the index wraps around the list. */
    private void play(int index, int position) {
        List<MusicInfo> musicList = getMusicList();
        if (musicList.isEmpty()) {
            return;
        }
        currentMusic = (index + musicList.size()) % musicList.size();
        currentMusicId = musicList.get(currentMusic).getId();
        mHandler.removeCallbacks(progressRunnable);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicList.get(currentMusic).getUrl());
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            mHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
        } catch (IOException e) {
            Log.e(TAG, "can not play " + musicList.get(currentMusic).getUrl(), e);
        }
        sendCurrentMusic();
        sendPlayState();
    }

    public class NatureBinder extends Binder {

        public void startPlay(int index, int position) {
            play(index, position);
        }

        /** Pauses; the position it stopped at goes out first, so a later start resumes there. */
        public void stopPlay() {
            if (mediaPlayer.isPlaying()) {
                mHandler.removeCallbacks(progressRunnable);
                sendIntInfo(ACTION_UPDATE_PROGRESS, mediaPlayer.getCurrentPosition());
                mediaPlayer.pause();
                sendPlayState();
            }
        }

        public void toNext() {
            play(currentIndex() + 1, 0);
        }

        public void toPrevious() {
            play(currentIndex() - 1, 0);
        }

        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
        }

        /** Broadcasts the current song, its length and the play state again. */
        public void notifyActivity() {
            sendCurrentMusic();
            sendPlayState();
        }
    }
}
