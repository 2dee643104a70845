/*
 * Hosts the FM playback screen in an empty frame: after the activity exists, initView makes a
 * SubRadioFragment, records it as MyApplication's current fragment and hands it to replaceFragment
 * with false.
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
import com.jieli.bluetoothbox.subfragments.SubRadioFragment;

/**
 * FM播放界面
 * 
 *
 */
public class RadioFragment extends BaseContainerFragment{

	private static final String TAG = "MusicFragment";
	private boolean IsViewInited;
	private Button btn_explorer;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing null instead of container means the parent's layout params are not applied to
		// the inflated root view, and container itself goes unused.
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
		BaseContainerFragment mActivityFragment = new SubRadioFragment();
		MyApplication mApplication = (MyApplication) getActivity().getApplication();
		mApplication.setCurrentActivityFragment(mActivityFragment);
		replaceFragment(mActivityFragment, false);
	}

}
