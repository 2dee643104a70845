/*
 * A confirm dialog that deletes a song when the user answers yes. Its constructors install its own
 * listener, and setMedia supplies the list and the song that deleteMedia works on, so setMedia
 * must come before the user can tap yes.
 */
package com.jieli.bluetoothbox.utils;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.jieli.bluetoothbox.utils.MusicLoader.MusicInfo;

import java.io.File;
import java.util.List;

/**
 * Asks whether to delete the song given by setMedia. Yes removes its file, its MediaStore row
 * and its entry in the list, then tells the screen with com.example.nature.activity_initlist;
 * no only closes the dialog.
 */
public class DeleteDialog extends ConfirmDialog {
    private static final String TAG = "DeleteDialog";
    private List<MusicInfo> musicList;
    private MusicInfo musicInfo;

    public DeleteDialog(Context context) {
        super(context);
        setDeleteListener();
    }

    public DeleteDialog(Context context, String message) {
        super(context, message);
        setDeleteListener();
    }

    private void setDeleteListener() {
        // A later setOnClickListener call would replace this listener and drop the delete.
        setOnClickListener(new OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteMedia();
                }
                dialog.dismiss();
            }
        });
    }

    public void setMedia(List<MusicInfo> musicList, MusicInfo musicInfo) {
        this.musicList = musicList;
        this.musicInfo = musicInfo;
    }

    private void deleteMedia() {
        Context context = getContext();
        // The file, the MediaStore row and the list entry are removed one after another; a failed
        // file delete or zero rows is only logged, and the list update and broadcast still happen.
        boolean fileDeleted = new File(musicInfo.getUrl()).delete();
        int rows = context.getContentResolver().delete(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicInfo.getId()), null, null);
        Log.i(TAG, "delete " + musicInfo.getUrl() + " file:" + fileDeleted + " rows:" + rows);
        // Removes the first element equal to musicInfo, by equals.
        musicList.remove(musicInfo);
        Intent intent = new Intent("com.example.nature.activity_initlist");
        intent.putExtra("isDelete", true);
        context.sendBroadcast(intent);
    }
}
