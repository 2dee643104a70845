/*
 * Hosts the Linein playback screen inside a bare frame layout; once the activity is created it
 * builds a SubLineinFragment, makes MyApplication point at it as the current fragment, then hands
 * it to replaceFragment with false.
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
import com.jieli.bluetoothbox.subfragments.SubLineinFragment;

/**
 * Linein播放界面
 * 
 *
 */
public class LineinFragment extends BaseContainerFragment{

	private static final String TAG = "MusicFragment";
	private boolean IsViewInited;
	private Button btn_explorer;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		BaseContainerFragment mActivityFragment = new SubLineinFragment();
		MyApplication mApplication = (MyApplication) getActivity().getApplication();
		mApplication.setCurrentActivityFragment(mActivityFragment);
		// Registration with MyApplication comes before the swap, so the application already refers
		// to the new instance when replaceFragment runs.
		replaceFragment(mActivityFragment, false);
	}

}
