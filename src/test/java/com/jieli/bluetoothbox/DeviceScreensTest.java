/*
 * Robolectric tests for the main screen's tabs and the device music details screen, driven through
 * the application's BluetoothControl. Tests set its fields and send handler messages to play the
 * speaker's part, then read its sentCommands list to see what the screens sent. setUp builds
 * MainActivity with mode 1 and a playing name; openDetails reaches the details screen by tapping
 * the song bar and building the activity that tap started. Two clocks are in use: idleMainLooper
 * with a duration advances the looper's own time, while waitReal lets timers that run on wall time
 * fire. Every details screen opened is recorded so tearDown can pause it.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetoothbox.utils.ConfigManager;
import com.jieli.bluetoothcontrol.BluetoothControl;
import com.jieli.bluetoothcontrol.DataTypeChangeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private static final String DISCONNECTED = "com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED";
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private BluetoothControl control;
    /**
     * Details screens a test opened and has not torn down itself. A test that destroys one removes
     * it from here first, so tearDown never pauses a destroyed screen.
     */
    private final List<ActivityController<DeviceMusicDetailsActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        control = ((MyApplication) main.getApplication()).getBluetoothControl();
        // Mode 1 keeps the details screen open and other modes close it, as the mode test shows.
        // The playing name is what the details screen splits at the dash into singer and song.
        control.devicePlayMode = 1;
        control.playingName = "Artist-Song.mp3";
    }

    /** The details screen polls the speaker's mode until it pauses. */
    @After
    public void tearDown() {
        for (ActivityController<DeviceMusicDetailsActivity> details : opened) {
            details.pause();
        }
    }

    private void showTab(String tag) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Runs the work the tab switch posted, so the new tab's views exist before the test reads
        // them.
        ShadowLooper.idleMainLooper();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the details screen by tapping the device music song bar. */
    private DeviceMusicDetailsActivity openDetails() {
        showTab("device_music");
        main.findViewById(R.id.bottom_state).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building from the started intent gives the details screen whatever extras the main
        // screen put in it.
        opened.add(Robolectric.buildActivity(DeviceMusicDetailsActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** Lets the screen's timers, which run in real time, post their work, then runs it. */
    private void waitReal(long millis) {
        // Sleeps in 50 ms steps and drains the looper after each one, so timer work posted during
        // a step runs before the next. The wait can overrun millis by up to one step.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private int count(String command) {
        // Counts exact matches only, so an assertion of 1 also fails when a single tap sends its
        // command twice.
        return Collections.frequency(control.sentCommands, command);
    }

    @Test
    public void tabsShowTitleAndPlayingName() {
        String[] tags = {"blue", "device_music", "usb"};
        String[] titles = {"Bluetooth", "Device music", "USB disk"};
        for (int i = 0; i < tags.length; i++) {
            showTab(tags[i]);
            assertEquals(titles[i], text(main, R.id.topbar_title));
            control.playingName = "Song " + i;
            // One second of looper time must be enough for the screen to pick up the changed
            // playingName.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("Song " + i, text(main, R.id.current_music));
            // This message must yield the i-th broadcast of the run with the no.ready action. A
            // tab that sends none, or sends extra broadcasts earlier, shifts the index and fails.
            control.msgHandler.sendEmptyMessage(12321);
            ShadowLooper.idleMainLooper();
            assertEquals("com.jieli.phone.music.device.media.no.ready",
                    shadowOf(main.getApplication()).getBroadcastIntents().get(i).getAction());
        }
    }

    @Test
    public void songBarOpensDetailsWithSongAndSinger() {
        DeviceMusicDetailsActivity details = openDetails();
        // "Artist-Song.mp3" must show as song "Song" and singer "Artist". With no dash, "Song.mp3"
        // leaves the singer as the unknown_singer string.
        assertEquals("Song", text(details, R.id.music_details_music_name));
        assertEquals("Artist", text(details, R.id.music_details_musicer_name));
        control.playingName = "Song.mp3";
        details = openDetails();
        assertEquals(details.getString(R.string.unknown_singer), text(details, R.id.music_details_musicer_name));
    }

    @Test
    public void playPauseFollowsThePlayState() {
        control.currentPlayState = 0;
        DeviceMusicDetailsActivity details = openDetails();
        // The wait lets the screen's polling read currentPlayState 0 before the tap. Each state
        // gives its own command: "1,1,3:01" from 0 and "1,1,3:00" from 1, each sent exactly once.
        waitReal(1000);
        details.findViewById(R.id.music_details_play_stop).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, count("1,1,3:01"));
        control.currentPlayState = 1;
        // 1.5 s of wall time is left for the poll to see the new state of 1.
        waitReal(1500);
        details.findViewById(R.id.music_details_play_stop).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, count("1,1,3:00"));
    }

    @Test
    public void nextAndPreviousSkip() {
        DeviceMusicDetailsActivity details = openDetails();
        details.findViewById(R.id.music_details_next).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, count("1,1,2:01"));
        details.findViewById(R.id.music_details_previous).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, count("1,1,2:00"));
    }

    @Test
    public void holdingNextFastForwardsUntilRelease() {
        View next = openDetails().findViewById(R.id.music_details_next);
        // Holding next must send its command twice within five seconds, then nothing more in the
        // 2.2 s after the up event.
        next.performLongClick();
        waitReal(5000);
        assertEquals(2, count("1,1,3:02"));
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitReal(2200);
        assertEquals(2, count("1,1,3:02"));
    }

    @Test
    public void timeIsRequestedWhilePlaying() {
        control.currentPlayState = 0;
        openDetails();
        // 3.5 s of wall time in state 0 must bring exactly two time requests.
        waitReal(3500);
        byte[] data = DataTypeChangeHelper.StringToByte("JLID\0\0\0\0CURTTOTT");
        data[4] = 8;
        // The CRC enters the expected line low byte first, taken from crc & 0xff and then crc >>
        // 8.
        int crc = DataTypeChangeHelper.CRC16_Check(data, 2);
        assertEquals(2, count(String.format("1,1,1:00 | FF FF %02X %02X 10 00 4A 4C 49 44 08 00 00 00 "
                + "43 55 52 54 54 4F 54 54", crc & 0xff, crc >> 8)));
    }

    @Test
    public void speakerMessagesSetEndTimeAndButton() {
        DeviceMusicDetailsActivity details = openDetails();
        // 240 seconds must show as "04:00", since 240 / 60 = 4 and 240 % 60 = 0. devicePlayStatus
        // 0 with message 12374 must put the pause drawable on the play button.
        control.msgHandler.obtainMessage(12357, 240, 0).sendToTarget();
        control.devicePlayStatus = 0;
        control.msgHandler.sendEmptyMessage(12374);
        ShadowLooper.idleMainLooper();
        assertEquals("04:00", text(details, R.id.music_end_time));
        // Drawables are compared by constant state because each getDrawable call returns a new
        // object.
        assertEquals(details.getDrawable(R.drawable.device_music_detail_pause_drawable).getConstantState(),
                details.findViewById(R.id.music_details_play_stop).getBackground().getConstantState());
    }

    @Test
    public void otherModeClosesDetailsAndTheMainScreenShowsItsTabWhenBack() {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Mode 3 must bring the fm tab and mode 5 the usb tab, each with its title, once the main
        // screen is back in the foreground.
        int[] modes = {3, 5};
        String[][] shown = {{"fm", "FM radio"}, {"usb", "USB disk"}};
        for (int i = 0; i < modes.length; i++) {
            control.devicePlayMode = 1;
            DeviceMusicDetailsActivity details = openDetails();
            // Android stops the main screen behind the details screen.
            mainController.pause().stop();
            control.devicePlayMode = modes[i];
            // Within 2.2 s of wall time, the details screen's poll must see the new mode and
            // finish.
            waitReal(2200);
            assertTrue(details.isFinishing());
            opened.remove(0).pause().stop().destroy();
            mainController.restart().resume();
            ShadowLooper.idleMainLooper();
            assertEquals(shown[i][0], tabs.getCurrentTabTag());
            assertEquals(shown[i][1], text(main, R.id.topbar_title));
        }
        // A mode shown once is not shown again, and the closed details screens poll no more: the
        // tab the user picks stays.
        showTab("blue");
        // A round trip through stop and restart, plus 2.2 s of polling time, must leave the user's
        // blue tab in place.
        mainController.pause().stop().restart().resume();
        waitReal(2200);
        assertEquals("blue", tabs.getCurrentTabTag());
    }

    @Test
    public void songTimeStaysWhenTheDetailsScreenIsOpenedAgain() {
        control.devicePlayStatus = 1;
        DeviceMusicDetailsActivity details = openDetails();
        // A length of 245 with the bar at 103 must come back as "01:43" (103 = 1 × 60 + 43) and
        // "04:05" (245 = 4 × 60 + 5), with a bar max of 245. ConfigManager must also hold 103.
        control.msgHandler.obtainMessage(12357, 245, 0).sendToTarget();
        ShadowLooper.idleMainLooper();
        ((SeekBar) details.findViewById(R.id.music_playing_seekbar)).setProgress(103);
        opened.remove(0).pause().stop().destroy();
        details = openDetails();
        SeekBar bar = (SeekBar) details.findViewById(R.id.music_playing_seekbar);
        assertEquals(Arrays.asList("01:43", "04:05", 103, 245, 103), Arrays.asList(
                text(details, R.id.music_start_time), text(details, R.id.music_end_time),
                bar.getProgress(), bar.getMax(), ConfigManager.getInstance(details).getPlayProgress()));
    }

    @Test
    public void disconnectNoticeClosesAndReconnects() {
        // Two disconnect broadcasts must raise only one notice. The screen stays open until OK is
        // tapped, which finishes it and sends exactly one connect command for the audio device's
        // address.
        control.audioConnectedDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        DeviceMusicDetailsActivity details = openDetails();
        details.sendBroadcast(new Intent(DISCONNECTED));
        details.sendBroadcast(new Intent(DISCONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(details.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(details.isFinishing());
        assertEquals(1, count("connect:00:11:22:33:44:55"));
    }
}
