/*
 * Drives the bluetooth tab of MainActivity and checks what reaches the speaker control. Each test
 * taps views or sets the speaker's reported state on control, lets the screen refresh with tick,
 * and then compares control.sentCommands or the views. Commands appear in BluetoothControl's
 * recorded form: the command number, then a colon and the parameter bytes as spaced two-digit hex.
 * TabScreen's setUp runs before each test, so every test starts from a new activity already
 * switched to this tab.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.utils.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TabScreen {

    /**
     * The tag "blue" selects the tab that TabScreen's setUp switches to.
     */
    public MainScreenTest() {
        super("blue");
    }

    private void click(int id) {
        view(id).performClick();
    }

    @Test
    public void playbackBarSendsItsCommands() {
        click(R.id.btn_playing_prev);
        click(R.id.btn_playing_playpause);
        click(R.id.btn_playing_next);
        click(R.id.btn_playing_vol_dec);
        click(R.id.btn_playing_vol_inc);
        // A send without parameters is recorded as the bare command number, so five taps give five
        // plain entries in tap order.
        assertEquals(Arrays.asList("0", "2", "1", "22061", "22059"), control.sentCommands);
    }

    @Test
    public void muteAndUnmuteGoBackToTheLastVolume() {
        // The volume is set before the tick so that the screen reads 12 on its refresh and the bar
        // shows it.
        control.devicePlayVolume = 12;
        tick();
        SeekBar volume = (SeekBar) view(R.id.volume_seekBar);
        assertEquals(12, volume.getProgress());
        // Tapping the speaker icon mutes, which is the first expected command, carrying level 0.
        click(R.id.iv_playing_vol);
        // The speaker is then made to report 0, so that after the refresh the normal icon is
        // hidden and the silent one can be tapped.
        control.devicePlayVolume = 0;
        tick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_playing_vol).getVisibility());
        click(R.id.iv_playing_vol_silent);
        // Unmute restores the level seen before muting: 0C is 12 in hex, the volume set at the
        // start of the test.
        assertEquals(Arrays.asList("22061:00 00 00 00", "22061:0C 00 00 00"), control.sentCommands);
    }

    @Test
    public void releasingTheVolumeBarSendsTheLevel() {
        SeekBar volume = (SeekBar) view(R.id.volume_seekBar);
        volume.setProgress(20);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as a lifted finger would call it.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        volume.setProgress(0);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        // Level 20 goes out as 14, its hex form, while a release at 0 goes out under the same
        // command that mute uses.
        assertEquals(Arrays.asList("22059:14 00 00 00", "22061:00 00 00 00"), control.sentCommands);
    }

    @Test
    public void playButtonFollowsTheSpeakerStatus() {
        control.devicePlayStatus = 0;
        tick();
        // Status 0 shows the pause drawable and status 1 shows the play drawable, each after one
        // refresh.
        assertBackground(R.id.btn_playing_playpause, R.drawable.button_playing_pause);
        control.devicePlayStatus = 1;
        tick();
        assertBackground(R.id.btn_playing_playpause, R.drawable.button_playing_play);
    }

    @Test
    public void backAsksBeforeExit() {
        // The left answer is expected to keep the app open and the right one to finish it, so the
        // loop tries left first while the activity is still alive.
        int[] answers = {R.id.dialog_left, R.id.dialog_right};
        for (int i = 0; i < answers.length; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(answers[i]).performClick();
            assertFalse(dialog.isShowing());
            // Only the second pass, with i equal to 1, answers with the right button, so only then
            // must the activity be finishing.
            assertEquals(i == 1, activity.isFinishing());
        }
    }

    @Test
    public void keysBecomeBroadcasts() {
        // A null KeyEvent is passed, so the screen must decide from the key code alone.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, null);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Constants.ACTION_VOLUME_UP, sent.get(0).getAction());
        assertEquals(Constants.ACTION_VOLUME_DOWN, sent.get(1).getAction());
        // 87 is the value of KeyEvent.KEYCODE_MEDIA_NEXT, and the third broadcast must carry the
        // pressed key code in its "keycode" extra.
        assertEquals(87, sent.get(2).getIntExtra("keycode", 0));
    }
}
