/*
 * Builds a two-page tabbed light screen: a ViewPager holds the light-control page and the
 * scene-mode page, and a SlidingTabLayout shows their titles above it. onActivityCreated fills the
 * shared page list in initPageView before initTabHost wraps that same list in the adapter. Each
 * page switch sends one control command to the device, and moving to the second page also
 * refreshes the scene page from the current Bluetooth state. From onResume on, device messages go
 * to this fragment's handler, which rebroadcasts one message id as an intent.
 */
package com.jieli.bluetoothbox.subfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.fragments.MyLightControlFragment;
import com.jieli.bluetoothbox.fragments.MySceneModeFragment;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.SlidingTabLayout;
import com.jieli.bluetoothbox.lib.Topbar;

import java.util.ArrayList;
import java.util.List;

public class SubLightControlFragment extends BaseContainerFragment {

    private View convertView;
    private PagerAdapter mAdapter;
    private SlidingTabLayout mTabHost;
    private String[] tabMsgsStr = null;
    private ViewPager mViewPager;
    /**
     * Holds the pages in tab order. initPageView fills it and the adapter reads it directly, so
     * index 1 must stay the scene page for the cast in onPageSelected.
     */
    private List<BaseContainerFragment> fragments = new ArrayList<BaseContainerFragment>();
    private Context mContext;
    /**
     * The order here sets the page order; initPageView walks it to build the matching fragment
     * instances.
     */
    private Class[] fragmentsClass = {MyLightControlFragment.class, MySceneModeFragment.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.light_control_mode_fragment,
                container, false);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initTopBar();
        // initPageView must run before initTabHost so that the list already holds both pages when
        // setAdapter first asks the adapter for its count.
        initPageView();
        initTabHost();

    }

    public void initTopBar() {
        Topbar mTopbar = (Topbar) convertView.findViewById(R.id.top_bar);
        mTopbar.setLeftVisible(false);
        mTopbar.setTitle(R.string.light_title);
        mTopbar.setRightVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set again on every resume, so device messages reach this fragment's handler
        // whenever it comes back to the front.
        mBluetoothControl.setMsgHandler(mHandler);
    }

    public void initTabHost() {
        mTabHost = (SlidingTabLayout) convertView.findViewById(R.id.tabs);
        mTabHost.setDistributeEvenly(true); // 均匀分配tab到屏幕中
        mTabHost.setSelectedIndicatorColors(getResources().getColor(
                R.color.green));
        mViewPager = (ViewPager) convertView.findViewById(R.id.pager);
        // The adapter keeps a reference to this same list rather than a copy, so adding to or
        // clearing the list changes the pages. The pages are this fragment's children, so they go
        // with it.
        mAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // getPageTitle indexes this array by page position, so it needs at least as many entries
        // as there are pages (two here).
        tabMsgsStr = getResources().getStringArray(R.array.xmly_class);
        mTabHost.setViewPager(mViewPager);
        // The listener is attached through the tab layout rather than directly on the ViewPager.
        mTabHost.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Nike", "position:" + position);
                byte[] param = {0};
                // light control command sent on every page switch
                mBluetoothControl.tryToSendControlCmd((short) 1,
                        (short) 2,
                        (short) 1, param);
                // Position 1 is the scene page only because of the order in fragmentsClass. The
                // cast fails if that order changes.
                if (position == 1) {
                    ((MySceneModeFragment) fragments.get(position)).updateUI(mContext, mBluetoothControl);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void initPageView() {
        // If the array is null or empty, classNum stays 0 and the loop below adds no pages.
        int classNum = 0;
        if (fragmentsClass == null || fragmentsClass.length == 0) {
            // Nothing to do
        } else {
            classNum = fragmentsClass.length;
        }

        // The list is a field that outlives the view, so clearing it first stops a second call
        // from adding a duplicate pair of pages.
        if (fragments != null && fragments.size() > 0)
            fragments.clear();
        for (int i = 0; i < classNum; i++) {
            if (i <= fragmentsClass.length - 1) {
                // Pages are matched by simple class name. An entry with any other name adds no
                // page, so the page count can be lower than the array length.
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

        public PagerAdapter(FragmentManager fm, List<BaseContainerFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabMsgsStr[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages instead of throwing.
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Handles only message 12321. All other ids fall through to the default case. mContext must
     * already be set by onActivityCreated.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 12321: // device media not ready
                    Intent intent = new Intent(Constants.ACTION_DEVICE_NO_READY);
                    mContext.sendBroadcast(intent);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
