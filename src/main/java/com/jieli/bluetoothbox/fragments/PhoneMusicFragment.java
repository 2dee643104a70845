/*
 * Serves as the frame host for local playback: onCreateView returns an empty container layout, and
 * onActivityCreated calls initView, which creates a SubPhoneMusicFragment, stores it on
 * MyApplication as current and passes it to replaceFragment with false.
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
import com.jieli.bluetoothbox.subfragments.SubPhoneMusicFragment;

/**
 * 本地播放界面
 * 
 *
 */
public class PhoneMusicFragment extends BaseContainerFragment{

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
		// Not guarded by IsViewInited, so a second onActivityCreated on this instance builds and
		// registers another SubPhoneMusicFragment in place of the first.
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		BaseContainerFragment mActivityFragment = new SubPhoneMusicFragment();
		MyApplication mApplication = (MyApplication) getActivity().getApplication();
		mApplication.setCurrentActivityFragment(mActivityFragment);
		replaceFragment(mActivityFragment, false);
	}

}
