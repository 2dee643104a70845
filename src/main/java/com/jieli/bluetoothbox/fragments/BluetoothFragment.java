/*
 * Hosts the Bluetooth playback screen as a bare frame: onCreateView inflates an empty container
 * layout, then onActivityCreated builds a SubBluetoothFragment, records it on MyApplication as the
 * current fragment and hands it to replaceFragment with false.
 */
package com.jieli.bluetoothbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.MyApplication;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.subfragments.SubBluetoothFragment;

/**
 * 蓝牙播放界面
 * 
 *
 */
public class BluetoothFragment extends BaseContainerFragment {

	private static final String TAG = "BluetoothFragment";
	private boolean IsViewInited;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_container_framelayout, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (!IsViewInited) {
			IsViewInited = true;
		}
		// Runs whether or not the flag was already set, so every call creates a new sub-fragment
		// and registers it again.
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		BaseContainerFragment mActivityFragment = new SubBluetoothFragment();
		MyApplication mApplication = (MyApplication) getActivity().getApplication();
		mApplication.setCurrentActivityFragment(mActivityFragment);
		replaceFragment(mActivityFragment, false);
	}

}
