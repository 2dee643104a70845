package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetoothcontrol.BluetoothControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LineinScreenTest {
    private MainActivity activity;
    private BluetoothControl control;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        control = ((MyApplication) activity.getApplication()).getBluetoothControl();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("linein");
        ShadowLooper.idleMainLooper();
    }

    private void tick() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void assertBackground(int drawable) {
        assertEquals(activity.getDrawable(drawable).getConstantState(),
                view(R.id.linein_btnStartStop).getBackground().getConstantState());
    }

    private PopupWindow openPopup() {
        view(R.id.linein_more_icon).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static SeekBar bar(PopupWindow popup) {
        return (SeekBar) popup.getContentView().findViewById(R.id.pop_volume_seekbar);
    }

    @Test
    public void buttonAndPictureFollowTheSpeakerStatus() {
        assertEquals(activity.getString(R.string.line_in),
                ((TextView) view(R.id.topbar_title)).getText().toString());
        View picture = view(R.id.circleImageView);
        // Frames follow the clock, so the spin can be seen second by second.
        ShadowChoreographer.setPaused(true);
        control.devicePlayStatus = 0;
        tick();
        assertBackground(R.drawable.pause_drawable);
        float angle = picture.getRotation();
        tick();
        assertNotEquals(angle, picture.getRotation(), 0.01f);
        control.devicePlayStatus = 1;
        tick();
        assertBackground(R.drawable.play_drawable);
        angle = picture.getRotation();
        tick();
        assertEquals(angle, picture.getRotation(), 0.01f);
        control.devicePlayStatus = 0;
        control.msgHandler.sendEmptyMessage(12374);
        ShadowLooper.idleMainLooper();
        assertBackground(R.drawable.pause_drawable);
    }

    @Test
    public void playPauseSendsOneCommandAfterQuickTaps() {
        control.currentPlayState = 0;
        control.devicePlayMode = 4;
        tick();
        view(R.id.linein_btnStartStop).performClick();
        view(R.id.linein_btnStartStop).performClick();
        assertTrue(control.sentCommands.isEmpty());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        control.currentPlayState = 1;
        tick();
        view(R.id.linein_btnStartStop).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("1,4,2:01", "1,4,2:00"), control.sentCommands);
    }

    @Test
    public void volumeKeysStepTheLevelWithin0To30() {
        control.devicePlayVolume = 1;
        tick();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        ShadowLooper.idleMainLooper();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.current_volume, 0), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("131:00", "131:01"), control.sentCommands);
        assertEquals(1, bar(openPopup()).getProgress());
    }

    @Test
    public void popupBarFollowsTheSpeakerAndSendsTheVolume() {
        SeekBar bar = bar(openPopup());
        control.devicePlayVolume = 17;
        control.msgHandler.sendEmptyMessage(12312);
        ShadowLooper.idleMainLooper();
        assertEquals(17, bar.getProgress());
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(Arrays.asList("131:05"), control.sentCommands);
    }
}
