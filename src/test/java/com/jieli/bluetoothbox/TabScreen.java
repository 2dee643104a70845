/*
 * Base for tests of one MainActivity tab. The subclass passes a tab tag, and before each test
 * setUp builds a new activity, takes the application's BluetoothControl and switches to that tab.
 * The helpers move the main looper by fixed times so the screen's timed refreshes and delayed
 * sends run. The popup helpers open the volume popup and release its bar as a finger would.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.jieli.bluetoothcontrol.BluetoothControl;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts MainActivity on one tab, with the speaker stand-in at hand. */
public abstract class TabScreen {
    protected MainActivity activity;
    protected BluetoothControl control;
    /**
     * Tab tag given by the subclass, such as "blue" or "fm".
     */
    private final String mTag;

    protected TabScreen(String tag) {
        mTag = tag;
    }

    @Before
    public void setUp() {
        // setup carries the activity through create, start and resume, so the tab host exists
        // before the switch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        control = ((MyApplication) activity.getApplication()).getBluetoothControl();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(mTag);
        // Runs what the tab switch posted, without moving the clock.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main screen refresh the tab once. */
    protected static void tick() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * 300 ms of looper time, after which the radio tests see their delayed sends go out.
     */
    protected static void wait300() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Compares ConstantState because getDrawable returns a new Drawable on each call.
     */
    protected void assertBackground(int viewId, int drawable) {
        assertEquals(activity.getDrawable(drawable).getConstantState(),
                view(viewId).getBackground().getConstantState());
    }

    /** Taps the view and returns the volume popup it opened. */
    protected PopupWindow openPopup(int viewId) {
        view(viewId).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Releases the popup's volume bar at the level. */
    protected static void release(PopupWindow popup, int level) {
        SeekBar bar = bar(popup);
        bar.setProgress(level);
        // setProgress does not reach onStopTrackingTouch, where the screens send the level, so it
        // is called directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    protected static SeekBar bar(PopupWindow popup) {
        return (SeekBar) popup.getContentView().findViewById(R.id.pop_volume_seekbar);
    }
}
