/*
 * Robolectric tests of the line-in tab through the TabScreen helpers, given the tag "linein". The
 * play button and the spinning picture must follow devicePlayStatus. Quick taps and key presses
 * must reach the speaker as single commands. The popup's volume bar must follow the speaker's
 * level and send the level it is released at.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineinScreenTest extends TabScreen {
    public LineinScreenTest() {
        super("linein");
    }

    @Test
    public void buttonAndPictureFollowTheSpeakerStatus() {
        assertEquals(activity.getString(R.string.line_in),
                ((TextView) view(R.id.topbar_title)).getText().toString());
        View picture = view(R.id.circleImageView);
        // Frames follow the clock, so the spin can be seen second by second.
        ShadowChoreographer.setPaused(true);
        // Status 0 must show the pause drawable and turn the picture between ticks, while status 1
        // shows the play drawable and holds the picture still. The button must also follow message
        // 12374 without a tick.
        control.devicePlayStatus = 0;
        tick();
        assertBackground(R.id.linein_btnStartStop, R.drawable.pause_drawable);
        float angle = picture.getRotation();
        tick();
        assertNotEquals(angle, picture.getRotation(), 0.01f);
        control.devicePlayStatus = 1;
        tick();
        assertBackground(R.id.linein_btnStartStop, R.drawable.play_drawable);
        angle = picture.getRotation();
        tick();
        assertEquals(angle, picture.getRotation(), 0.01f);
        control.devicePlayStatus = 0;
        control.msgHandler.sendEmptyMessage(12374);
        ShadowLooper.idleMainLooper();
        assertBackground(R.id.linein_btnStartStop, R.drawable.pause_drawable);
    }

    @Test
    public void playPauseSendsOneCommandAfterQuickTaps() {
        // Two quick taps must send nothing at once and a single command after the wait: "1,4,2:01"
        // from currentPlayState 0. After the state turns to 1, a single tap gives "1,4,2:00".
        control.currentPlayState = 0;
        control.devicePlayMode = 4;
        tick();
        view(R.id.linein_btnStartStop).performClick();
        view(R.id.linein_btnStartStop).performClick();
        assertTrue(control.sentCommands.isEmpty());
        wait300();
        control.currentPlayState = 1;
        tick();
        view(R.id.linein_btnStartStop).performClick();
        wait300();
        assertEquals(Arrays.asList("1,4,2:01", "1,4,2:00"), control.sentCommands);
    }

    @Test
    public void volumeKeysStepTheLevelWithin0To30() {
        // From level 1, two presses of volume down must stop at 0, which the toast shows, and send
        // one "131:00". Volume up then sends "131:01", and the popup bar reads 1.
        control.devicePlayVolume = 1;
        tick();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        ShadowLooper.idleMainLooper();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.current_volume, 0), ShadowToast.getTextOfLatestToast());
        wait300();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        wait300();
        assertEquals(Arrays.asList("131:00", "131:01"), control.sentCommands);
        assertEquals(1, bar(openPopup(R.id.linein_more_icon)).getProgress());
    }

    @Test
    public void popupBarFollowsTheSpeakerAndSendsTheVolume() {
        PopupWindow popup = openPopup(R.id.linein_more_icon);
        // Message 12312 must copy devicePlayVolume into the open popup's bar. Releasing the bar at
        // 5 sends "131:05", the level padded to two digits as in the key test.
        control.devicePlayVolume = 17;
        control.msgHandler.sendEmptyMessage(12312);
        ShadowLooper.idleMainLooper();
        assertEquals(17, bar(popup).getProgress());
        release(popup, 5);
        assertEquals(Arrays.asList("131:05"), control.sentCommands);
    }
}
