package com.jieli.bluetoothbox.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's songs from MediaStore's audio table, music only: no ringtones, alarms or
 * notification sounds. One loader serves the whole process: the list is read on first use and
 * kept, so the screen, the delete dialog and NatureService all see the same list until a rescan
 * replaces it.
 */
public class MusicLoader {
    private static final String TAG = "MusicLoader";
    private static MusicLoader musicLoader;
    private static ContentResolver contentResolver;
    private static final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION
    };
    private List<MusicInfo> musicList;

    private MusicLoader() {
    }

    public static MusicLoader instance(ContentResolver resolver) {
        if (musicLoader == null) {
            musicLoader = new MusicLoader();
        }
        contentResolver = resolver;
        return musicLoader;
    }

    /** The kept list; MediaStore is read only the first time. */
    public List<MusicInfo> getMusicList() {
        if (musicList == null) {
            musicList = loadMusic();
        }
        return musicList;
    }

    /** Reads MediaStore again and keeps the new list in place of the old one. */
    public List<MusicInfo> getMusicScanList() {
        musicList = loadMusic();
        return musicList;
    }

    private List<MusicInfo> loadMusic() {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        Cursor cursor = contentResolver.query(contentUri, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            Log.e(TAG, "no cursor from MediaStore");
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.id = cursor.getLong(0);
                info.title = cursor.getString(1);
                info.artist = cursor.getString(2);
                info.url = cursor.getString(3);
                info.duration = cursor.getInt(4);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        Log.i(TAG, "songs:" + list.size());
        return list;
    }

    public static class MusicInfo {
        private long id;
        private String title;
        private String artist;
        private String url;
        private int duration;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getUrl() {
            return url;
        }

        /** Length in milliseconds, as MediaStore records it. */
        public int getDuration() {
            return duration;
        }
    }
}
