/*
 * Drives MainActivity's fm tab through TabScreen and checks the radio screen against what control
 * reports and records. Frequencies travel in tenths of a megahertz, so 987 shows as 98.7. A
 * frequency inside a command goes low byte first, so 1001 is sent as E9 03. Stations enter through
 * control.radioStationInfoList as maps keyed station_index and station_frequency, and the screen
 * refreshes on tick. Some commands go out only after a 300 ms wait, which wait300 supplies.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jieli.bluetoothbox.utils.ConfigManager;
import com.jieli.bluetoothbox.utils.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest extends TabScreen {
    /**
     * The tag "fm" selects the tab that TabScreen's setUp switches to.
     */
    public RadioScreenTest() {
        super("fm");
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Adds a stored station in the same map form the screen reads.
     */
    private void station(int index, int frequency) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("station_index", index);
        map.put("station_frequency", frequency);
        control.radioStationInfoList.add(map);
    }

    /** The speaker plays 98.7 MHz, channel 2 of the stored 87.5 and 98.7. */
    private ListView tuneTo987() {
        // 987 is in tenths of a megahertz, that is, 98.7 MHz.
        control.radioPlayingFrequency = 987;
        station(1, 875);
        station(2, 987);
        // Channel index 2 marks the second stored map as the station playing.
        control.radioPlayingFrequencyIndex = 2;
        tick();
        return (ListView) view(R.id.ls_stations);
    }

    /**
     * Every event has a down time of 0; only the event time differs between steps, and each event
     * is recycled after dispatch.
     */
    private static void touch(View v, int action, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A slow drag from x1 to x2, 1 s long. */
    private static void drag(View v, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, x1, y);
        // The events are spaced 500 ms apart, with a midpoint move between the ends.
        touch(v, MotionEvent.ACTION_MOVE, t + 500, (x1 + x2) / 2, y);
        touch(v, MotionEvent.ACTION_MOVE, t + 1000, x2, y);
        touch(v, MotionEvent.ACTION_UP, t + 1000, x2, y);
    }

    /** Answers the dialog on show, which closes on any answer. */
    private void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheSpeakerFrequencyAndStations() {
        ListView list = tuneTo987();
        // 987 appears as 98.7 on the scale label and as 98.7 MHz in the bottom bar.
        assertEquals("98.7", text(R.id.tv_radio_frequency));
        assertEquals("98.7 MHz", text(R.id.current_radio));
        assertEquals(2, list.getChildCount());
        assertEquals("87.5 MHz", text(list.getChildAt(0), R.id.tv_radio_station_frequency));
        assertEquals("2.", text(list.getChildAt(1), R.id.tv_radio_station_index));
        // The stored station that isn't playing is white, and the row of the playing channel is
        // gray.
        assertEquals(activity.getResources().getColor(R.color.white),
                ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.gray),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        // A reported 1090 must still leave 98.7 on show.
        control.radioPlayingFrequency = 1090;
        tick();
        assertEquals("98.7", text(R.id.tv_radio_frequency));
    }

    @Test
    public void draggingTheScaleTunes() {
        tuneTo987();
        View scale = view(R.id.mScrollRadioView);
        // 14 steps of 0.1 MHz, 8 dp each, to the left: 98.7 -> 100.1.
        float distance = 14 * 8 * activity.getResources().getDisplayMetrics().density;
        // The drag runs from x 300 leftward by that distance, at y 10.
        drag(scale, 300, 300 - distance, 10);
        // After currentLightState becomes 2, the second drag's command is expected with 2 in place
        // of 3 in its second field.
        control.currentLightState = 2;
        tick();
        // control still reports 987, so the refresh puts the scale back at 98.7 and this drag ends
        // on 100.1 as well.
        drag(scale, 300, 300 - distance, 10);
        // E9 03 is 1001 with the low byte first, which is the 100.1 MHz reached by each drag.
        assertEquals(Arrays.asList("1,3,3:07 E9 03", "1,2,3:07 E9 03"), control.sentCommands);
    }

    @Test
    public void stationsArePlayedSavedAndDeleted() {
        ListView list = tuneTo987();
        // Tapping row 0 plays station 1, which gives the first expected command.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // 98.7 is stored: a long press offers to delete it; no sends nothing and clears the mark.
        view(R.id.tv_radio_frequency).performLongClick();
        answer(R.id.dialog_left);
        assertEquals(Integer.valueOf(0), control.radioStationInfoList.get(1).get("station_selected"));
        // A swipe shows the row's right part, whose tap asks to delete the station.
        View row = list.getChildAt(0);
        // A 200-pixel drag to the left at half the first row's bottom, that is, through its
        // middle.
        drag(list, 300, 100, row.getBottom() / 2);
        assertEquals(((SwipeListView) list).getRightViewWidth(), row.getScrollX());
        row.findViewById(R.id.item_right).performClick();
        assertEquals("Delete the station 87.5 MHz ?",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
        // The right answer sends the delete, which is the second expected command.
        answer(R.id.dialog_right);
        // 100.1 is not stored: a long press offers to save it.
        control.radioPlayingFrequency = 1001;
        tick();
        view(R.id.tv_radio_frequency).performLongClick();
        // The right answer saves 100.1, sent as E9 03.
        answer(R.id.dialog_right);
        assertEquals(Arrays.asList("1,3,3:06 01 00", "1,3,3:05 01 00", "1,3,3:04 E9 03"),
                control.sentCommands);
    }

    @Test
    public void playPauseTogglesTheSpeaker() {
        // Play state 8 is reported before the first tap.
        control.currentPlayState = 8;
        tick();
        view(R.id.btnStartStop).performClick();
        view(R.id.btnStartStop).performClick();
        // Two quick taps send nothing before the wait.
        assertTrue(control.sentCommands.isEmpty());
        // After 300 ms the screen has stored state 9 in ConfigManager, and the two taps have
        // produced one command between them.
        wait300();
        assertEquals(9, ConfigManager.getInstance(activity).getFmPlayState());
        control.currentPlayState = 9;
        tick();
        view(R.id.btnStartStop).performClick();
        wait300();
        assertEquals(8, ConfigManager.getInstance(activity).getFmPlayState());
        assertEquals(Arrays.asList("1,3,3:09", "1,3,3:08"), control.sentCommands);
        // A handler message with arg1 equal to 8 must turn the button to the pause drawable.
        control.msgHandler.obtainMessage(12374, 8, 0).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertBackground(R.id.btnStartStop, R.drawable.pause_drawable);
    }

    @Test
    public void searchingDialogFollowsTheStatus() {
        // Status 5 makes the screen show its searching dialog on refresh.
        control.devicePlayStatus = 5;
        tick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back pressed on the dialog sends 17997.
        assertEquals(Arrays.asList("17997"), control.sentCommands);
        control.devicePlayStatus = 8;
        tick();
        // Status 8 closes the dialog on the next refresh.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void volumeKeyRaisesTheLevelUpTo30() {
        // Starting at 29, two presses must reach 30 and stop there.
        control.devicePlayVolume = 29;
        tick();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        ShadowLooper.idleMainLooper();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        ShadowLooper.idleMainLooper();
        // The toast shows the new level at once, before anything is sent.
        assertEquals(activity.getString(R.string.current_volume, 30), ShadowToast.getTextOfLatestToast());
        assertTrue(control.sentCommands.isEmpty());
        wait300();
        // After 300 ms a single command goes out for both presses, with 1E, which is 30 in hex.
        assertEquals(Arrays.asList("131:1E"), control.sentCommands);
    }

    @Test
    public void moreIconAndBottomBarOpenTheVolumePopup() {
        // The popup from the more icon is dismissed without use; the one from the bottom bar is
        // released at 12, which is sent as 0C.
        openPopup(R.id.more_icon).dismiss();
        release(openPopup(R.id.bottom_state), 12);
        assertEquals(Arrays.asList("131:0C"), control.sentCommands);
    }
}
