/*
 * Robolectric tests for the light controls: the light tab of MainActivity, the overlay permission
 * request, the floating "Light" button that starts LightControlActivity, and how that activity
 * closes. The helpers check the two tab titles from xmly_class and find the single shown page of a
 * fragment class by walking every nested FragmentManager. They also find the floating button among
 * the views the window manager holds. The tests set fields on the application's BluetoothControl
 * beforehand and read what the screens sent from its sentCommands list.
 */
package com.jieli.bluetoothbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jieli.bluetoothbox.fragments.MyLightControlFragment;
import com.jieli.bluetoothbox.fragments.MySceneModeFragment;
import com.jieli.bluetoothcontrol.BluetoothControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightControlTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final BluetoothControl control = app.getBluetoothControl();

    /** Checks the two tabs titled from xmly_class and returns the strip holding them. */
    private ViewGroup tabs(Activity activity) {
        // The tab view's first child is the strip whose children are the tabs themselves, one per
        // title.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        String[] titles = activity.getResources().getStringArray(R.array.xmly_class);
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        return strip;
    }

    /** Returns the one page of the class, wherever it is held, and checks that it is on show. */
    private ListView page(FragmentActivity activity, Class<?> pageClass) {
        List<Fragment> pages = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), pageClass, pages);
        // Exactly one page of the class must exist. A tab that comes back and adds its pages
        // again, without the old ones being removed, fails here.
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).getView().isShown());
        return (ListView) pages.get(0).getView();
    }

    private void collect(FragmentManager manager, Class<?> pageClass, List<Fragment> pages) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getClass() == pageClass) {
                pages.add(fragment);
            }
            // Pages may sit inside a fragment's own manager, so each fragment's children are
            // searched too.
            collect(fragment.getChildFragmentManager(), pageClass, pages);
        }
    }

    private MainActivity showTab(String tag) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the small window and starts the light screen it asks for. */
    private ActivityController<LightControlActivity> tapSmallWindow() {
        Button window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof Button) {
                // Fails when a second Button turns up, so the window must be added only once.
                assertEquals(null, window);
                window = (Button) view;
            }
        }
        assertEquals("Light", window.getText().toString());
        window.performClick();
        // The tap must start LightControlActivity. The test then builds that activity from the
        // intent and checks that it opens with its tab strip and the scene page shown.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LightControlActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LightControlActivity> controller =
                Robolectric.buildActivity(LightControlActivity.class, intent).setup();
        tabs(controller.get());
        page(controller.get(), MySceneModeFragment.class);
        return controller;
    }

    @Test
    public void lightTabSendsModesAndMarksTheScene() {
        // Light state 3 must show as checked row 3 of the scene list.
        control.currentLightState = 3;
        MainActivity activity = showTab("light");
        // The pages go with the tab and come back with it.
        for (String tag : new String[]{"blue", "light"}) {
            ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
            ShadowLooper.idleMainLooper();
        }
        // The expected command list holds every send in order, so a missing, extra or reordered
        // command fails.
        tabs(activity).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ListView scenes = page(activity, MySceneModeFragment.class);
        assertEquals(3, scenes.getCheckedItemPosition());
        shadowOf(page(activity, MyLightControlFragment.class)).performItemClick(2);
        shadowOf(scenes).performItemClick(1);
        assertEquals(Arrays.asList("1,2,1:00", "1,2,1:02", "1,2,2:01"), control.sentCommands);
    }

    @Test
    public void overlaySettingOpensOnceThenTheAllowedWindowShows() {
        FragmentTabHost tabs = (FragmentTabHost) showTab("fm").findViewById(android.R.id.tabhost);
        // Showing the fm tab without overlay permission must start the overlay settings screen for
        // this package.
        Intent setting = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        assertEquals("package:com.jieli.bluetoothbox", setting.getDataString());
        shadowOf(app).clearNextStartedActivities();
        tabs.setCurrentTabByTag("linein");
        ShadowLooper.idleMainLooper();
        // The settings screen is asked for only once, so switching to the linein tab must start
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once overlays are allowed, returning to fm must show the floating window.
        ShadowSettings.setCanDrawOverlays(true);
        tabs.setCurrentTabByTag("fm");
        ShadowLooper.idleMainLooper();
        tapSmallWindow();
    }

    @Test
    public void smallWindowOpensTheLightScreenAndComesBackWhenItCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        showTab("linein");
        ActivityController<LightControlActivity> controller = tapSmallWindow();
        // Back must finish the screen with result 1001. The top bar's left button must do the same
        // on a second launch, which also proves the window still opens the screen after the first
        // one closed.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1001, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        LightControlActivity second = tapSmallWindow().get();
        second.findViewById(R.id.topbar_left).performClick();
        assertEquals(1001, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
    }

    @Test
    public void disconnectShowsOneNoticeWhoseOkCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        showTab("linein");
        LightControlActivity activity = tapSmallWindow().get();
        // Two disconnect broadcasts must raise only one notice. Its OK must finish the screen with
        // RESULT_OK, not the 1001 that back gives.
        activity.sendBroadcast(new Intent("com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED"));
        activity.sendBroadcast(new Intent("com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
