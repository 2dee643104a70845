/*
 * Builds a tab host with one tab per entry of TAGS, each opening the fragment class at the same
 * index of FRAGMENTS under the title at that index of R.array.tab_titles. A receiver registered
 * for the activity's whole life switches tabs on a mode-change broadcast, and shows a toast for
 * the device-not-ready action. While the fragment manager has saved state, the mode waits in
 * mPendingMode. While resumed, a handler runnable asks MyApplication's current container fragment
 * to refresh its playing info every UPDATE_PERIOD milliseconds. Back, volume and media keys become
 * an exit dialog or app broadcasts.
 */
package com.jieli.bluetoothbox;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.jieli.bluetoothbox.fragments.BluetoothFragment;
import com.jieli.bluetoothbox.fragments.DeviceMusicFragment;
import com.jieli.bluetoothbox.fragments.LightControlFragment;
import com.jieli.bluetoothbox.fragments.LineinFragment;
import com.jieli.bluetoothbox.fragments.PhoneMusicFragment;
import com.jieli.bluetoothbox.fragments.RadioFragment;
import com.jieli.bluetoothbox.fragments.UdiskFragment;
import com.jieli.bluetoothbox.lib.Constants;

/**
 * The main screen: one tab per mode, with the playback bar under them. While resumed it has the
 * screen on show follow the speaker once a second.
 */
public class MainActivity extends BaseActivity {
    /** Tab tags; they are also the mode names of com.jieli.change_my_mode. */
    private static final String[] TAGS = {"blue", "device_music", "usb", "phone_music", "fm", "linein", "light"};
    /**
     * Parallel to TAGS and to R.array.tab_titles: index i of each describes the same tab, so all
     * three must keep the same order and length.
     */
    private static final Class<?>[] FRAGMENTS = {BluetoothFragment.class, DeviceMusicFragment.class,
            UdiskFragment.class, PhoneMusicFragment.class, RadioFragment.class, LineinFragment.class,
            LightControlFragment.class};
    /**
     * Refresh period of mUpdateRunnable, in milliseconds.
     */
    private static final long UPDATE_PERIOD = 1000;

    private FragmentTabHost mTabHost;
    private MyApplication mApplication;
    /**
     * Built with the looper of the thread that creates the activity, the main thread, so
     * mUpdateRunnable runs where it may touch views.
     */
    private final Handler mHandler = new Handler();
    /** A mode that came while the tabs could not change; onResume shows it. */
    private String mPendingMode;

    /**
     * Reposts itself after each run, so once onResume posts it, it runs about once a second until
     * onPause removes it; a fragment that is not resumed is skipped but the loop goes on.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            BaseContainerFragment fragment = mApplication.getCurrentActivityFragment();
            if (fragment != null && fragment.isResumed()) {
                fragment.updatePlayingInfo(null);
            }
            mHandler.postDelayed(this, UPDATE_PERIOD);
        }
    };

    /**
     * Registered in onCreate for exactly two actions, so any action other than the mode change is
     * the device-not-ready case.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_CHANGE_MY_MODE.equals(intent.getAction())) {
                // A newer mode replaces an older pending one, so only the last one is ever shown.
                mPendingMode = intent.getStringExtra("mode");
                // Switching tabs commits a fragment transaction, which is not allowed after state
                // is saved; the mode then stays pending until onResume.
                if (!getSupportFragmentManager().isStateSaved()) {
                    showPendingMode();
                }
            } else {
                Toast.makeText(context, R.string.device_media_not_ready, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mApplication = (MyApplication) getApplication();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab contents go into R.id.real_tab_content and are managed by this activity's support
        // fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        String[] titles = getResources().getStringArray(R.array.tab_titles);
        // tab_titles needs at least TAGS.length entries, or titles[i] goes out of range.
        for (int i = 0; i < TAGS.length; i++) {
            // Inflated against the tab widget for its layout params but not attached, since addTab
            // attaches the indicator itself.
            TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator,
                    mTabHost.getTabWidget(), false);
            indicator.setText(titles[i]);
            mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(indicator), FRAGMENTS[i], null);
        }
        IntentFilter filter = new IntentFilter(Constants.ACTION_CHANGE_MY_MODE);
        filter.addAction(Constants.ACTION_DEVICE_NO_READY);
        registerReceiver(mReceiver, filter);
        // From Android 13 (TIRAMISU) on, audio files are read under READ_MEDIA_AUDIO instead of
        // the external storage permission.
        String readSongs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(this, readSongs) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{readSongs}, 0);
        }
    }

    /** Shows the tab of the mode that came last, once. */
    private void showPendingMode() {
        if (mPendingMode != null) {
            mTabHost.setCurrentTabByTag(mPendingMode);
            // Cleared so the same mode is not applied again on a later resume.
            mPendingMode = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a mode that arrived while state was saved, now that transactions are allowed
        // again.
        showPendingMode();
        // The first refresh comes one period after resume, not at once.
        mHandler.postDelayed(mUpdateRunnable, UPDATE_PERIOD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the refresh loop; otherwise the runnable would keep reposting itself while the
        // activity is paused.
        mHandler.removeCallbacks(mUpdateRunnable);
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate; the receiver stays active while paused so that a mode
        // change can still be recorded.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back opens the current fragment's exit notice instead of leaving, as long as
                // that fragment is attached; otherwise the default back handling runs.
                BaseContainerFragment fragment = mApplication.getCurrentActivityFragment();
                if (fragment != null && fragment.isAdded()) {
                    fragment.showExitNoticeDialog(getString(R.string.exit_notice));
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys are consumed, so the system volume is left alone and only the
                // broadcast is sent.
                sendBroadcast(new Intent(Constants.ACTION_VOLUME_UP));
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                sendBroadcast(new Intent(Constants.ACTION_VOLUME_DOWN));
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // The four media keys share one action; receivers tell them apart by the keycode
                // extra.
                sendBroadcast(new Intent(Constants.ACTION_KEY_CODE).putExtra("keycode", keyCode));
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
