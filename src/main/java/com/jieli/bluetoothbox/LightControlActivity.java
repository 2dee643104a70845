/*
 * Shows a two-page screen, with a light-control page and a scene-mode page, in a ViewPager with a
 * sliding tab strip; every onResume builds fresh fragment instances and a fresh adapter. Each page
 * change sends a fixed control command, and selecting the second page also tells the scene
 * fragment to refresh. A registered broadcast receiver watches for a disconnect action and shows a
 * one-button notice once. Confirming that notice finishes the activity and asks the controller to
 * reconnect to the audio-connected device. Both the back key and the top-bar arrow finish with
 * result code 1001.
 */
package com.jieli.bluetoothbox;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.jieli.bluetoothbox.fragments.MyLightControlFragment;
import com.jieli.bluetoothbox.fragments.MySceneModeFragment;
import com.jieli.bluetoothbox.lib.MyWindowManager;
import com.jieli.bluetoothbox.lib.SlidingTabLayout;
import com.jieli.bluetoothbox.lib.Topbar;
import com.jieli.bluetoothbox.utils.ConfirmDialog;
import com.jieli.bluetoothcontrol.BluetoothControl;

import java.util.ArrayList;
import java.util.List;

public class LightControlActivity extends BaseActivity {
    private MyApplication mApplication;
    private Context mContext;
    private BluetoothControl mBluetoothControl;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabHost;
    private PagerAdapter mAdapter;
    private String[] tabMsgsStr = null;
    /**
     * The same list object is handed to PagerAdapter, which keeps the reference. Clearing or
     * refilling it changes what the adapter serves.
     */
    private List<BaseContainerFragment> fragments = new ArrayList<BaseContainerFragment>();
    private View convertView;
    private Class[] fragmentsClass = {MyLightControlFragment.class, MySceneModeFragment.class};
    /**
     * Set by the first disconnect broadcast. Nothing in this class resets it, so the notice
     * appears at most once per activity instance.
     */
    private boolean user_exit = false;
    private ConfirmDialog mDisconnectNoticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.light_control_mode_fragment);

        mApplication = (MyApplication) getApplication();
        // The application context, not this activity, is what updateUI later receives, so that
        // call does not depend on the activity's lifetime.
        mContext = mApplication.getApplicationContext();
        mBluetoothControl = mApplication.getBluetoothControl();

        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        intentFilter.addAction("com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initPageView must fill the fragment list before initTabHost builds the adapter from it.
        initTopBar();
        initPageView();
        initTabHost();
    }

    public void initTopBar() {
        Topbar mTopbar = (Topbar) findViewById(R.id.top_bar);
        mTopbar.setTitle(R.string.light_title);
        mTopbar.setRightVisible(false);
        mTopbar.setLeftIcon(R.drawable.arrow_drawable);
        mTopbar.setOnLeftClickListener(new Topbar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_light_control = new Intent();
                // Uses the same result code 1001 as the back key, so the caller cannot tell which
                // of the two closed the screen.
                setResult(1001, intent_light_control);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MyWindowManager.showSmallWindow(this);

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public void initTabHost() {
        /*INITIAL TABHOST*/
        mTabHost = (SlidingTabLayout) findViewById(R.id.tabs);
        mTabHost.setDistributeEvenly(true);
        mTabHost.setSelectedIndicatorColors(getResources().getColor(R.color.green));
        mTabHost.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Nike", "position:" + position);
                byte[] param = new byte[1];
                param[0] = 0;
                // Sent on every page selection, whichever page it is, before any page-specific
                // work.
                mBluetoothControl.tryToSendControlCmd((short) 1, (short) 2, (short) 1, param);
                if (position == 0) {

                } else if (position == 1) {
                    // updateUI runs on the instance held in fragments and shown by the pager.
                    ((MySceneModeFragment) fragments.get(position)).updateUI(mContext, mBluetoothControl);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Logs how many fragments the list holds when the adapter is built, which is 2 here.
        Log.i("LightControlActivity", "--fragments:" + fragments.size());
        mAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // getPageTitle reads this array, and positions beyond its length get a null title.
        tabMsgsStr = getResources().getStringArray(R.array.xmly_class);
        mTabHost.setViewPager(mViewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent_light_control = new Intent();
            setResult(1001, intent_light_control);
            finish();
        }
        // The back key still goes to the superclass after finish, so default back handling also
        // runs.
        return super.onKeyDown(keyCode, event);
    }

    private void initPageView() {
        int classNum = 0;
        if (fragmentsClass == null || fragmentsClass.length == 0) {
            classNum = 0;
        } else {
            classNum = fragmentsClass.length;
        }
        // Clearing first stops repeated onResume calls from adding duplicate pages.
        if (fragments != null && fragments.size() > 0)
            fragments.clear();
        for (int i = 0; i < classNum; i++) {
            if (i <= fragmentsClass.length) {
                // Fragments are chosen by simple class name and added in array order. So position
                // 0 is MyLightControlFragment and position 1 is MySceneModeFragment, which is the
                // order the cast in onPageSelected relies on. A class with any other name adds no
                // page.
                if (fragmentsClass[i].getSimpleName().equals("MyLightControlFragment")) {
                    fragments.add(new MyLightControlFragment());
                } else if (fragmentsClass[i].getSimpleName().equals("MySceneModeFragment")) {
                    fragments.add(new MySceneModeFragment());
                }
            }
        }
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseContainerFragment> fragments = null;

        public PagerAdapter(FragmentManager fm,
                            List<BaseContainerFragment> fragmentslist) {
            super(fm);
            this.fragments = fragmentslist;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the shared list rather than creating a new
            // fragment.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < tabMsgsStr.length ? tabMsgsStr[position] : null;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return (null == fragments) ? 0 : fragments.size();
        }
    }

    private void showDisconnectNoticeDialog(int msg) {
        // An old notice is dismissed first, so at most one disconnect dialog is visible.
        if (mDisconnectNoticeDialog != null && mDisconnectNoticeDialog.isShowing()) {
            mDisconnectNoticeDialog.dismiss();
        }
        mDisconnectNoticeDialog = new ConfirmDialog(this, msg);
        mDisconnectNoticeDialog.setNotifyVisibility(View.VISIBLE);
        mDisconnectNoticeDialog.setNotify(getString(R.string.dialog_notify));
        mDisconnectNoticeDialog.setNotifyIcon(android.R.drawable.ic_dialog_info);
        mDisconnectNoticeDialog.setDialogOkAndCancelVisibility(View.GONE);
        mDisconnectNoticeDialog.setDialogOkVisibility(View.VISIBLE);
        // With only the OK button shown and cancel disabled, the user must press OK to leave the
        // dialog.
        mDisconnectNoticeDialog.setCancelable(false);
        if (!mDisconnectNoticeDialog.isShowing()) {
            mDisconnectNoticeDialog.show();
        }
        mDisconnectNoticeDialog.setOnClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, int button) {
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    mDisconnectNoticeDialog.dismiss();
                    // The result is set before finish so the caller receives RESULT_OK. The
                    // reconnect request below still runs, because finish does not stop the current
                    // method.
                    LightControlActivity.this.setResult(RESULT_OK);
                    LightControlActivity.this.finish();

                    //自动连接上次断开的设备
                    BluetoothDevice autoDevice = mBluetoothControl.getAudioConnectedDevice();
                    // A reconnect is attempted only when the controller reports an audio-connected
                    // device, and it uses that device's address.
                    if (autoDevice != null) {
                        mBluetoothControl.tryToConnectBluetoothSocket(autoDevice.getAddress());

                    }
                }
            }
        });
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.jieli.bluetoothconctrol.MSG_BT_DISCONNECTED".equals(action)) {
                if (!user_exit) {
                    user_exit = true;
                    showDisconnectNoticeDialog(R.string.No_bluetooth_please_connect_with_the_device);
                }
            }
        }
    };
}
