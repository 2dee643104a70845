/*
 * Wraps the device playback screen in a plain frame: the view is an empty container layout, and
 * after the activity is created a SubDeviceMusicFragment is made, stored on MyApplication as the
 * current fragment, and passed to replaceFragment with false.
 */
package com.jieli.bluetoothbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.MyApplication;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.subfragments.SubDeviceMusicFragment;

/**
 * 设备播放界面
 * 
 *
 */
public class DeviceMusicFragment extends BaseContainerFragment{

	private static final String TAG = "MusicFragment";
	private boolean IsViewInited;
	private Button btn_explorer;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null root means the container argument goes unused and no parent layout params are
		// applied to the inflated root view.
		return inflater.inflate(R.layout.base_container_framelayout, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (!IsViewInited) {
			IsViewInited = true;
		}
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		BaseContainerFragment mActivityFragment = new SubDeviceMusicFragment();
		MyApplication mApplication = (MyApplication) getActivity().getApplication();
		mApplication.setCurrentActivityFragment(mActivityFragment);
		replaceFragment(mActivityFragment, false);
	}

}
