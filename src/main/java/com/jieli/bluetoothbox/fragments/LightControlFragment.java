/*
 * Gives the light effect screen an empty frame host: after the activity exists, initView creates a
 * SubLightControlFragment, sets it as the current fragment on MyApplication and places it through
 * replaceFragment with false.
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
import com.jieli.bluetoothbox.subfragments.SubLightControlFragment;

/**
 * 灯光效果设置界面
 *
 */
public class LightControlFragment extends BaseContainerFragment{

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
		BaseContainerFragment mActivityFragment = new SubLightControlFragment();
		// getActivity() is attached here because initView is called only from onActivityCreated;
		// the cast throws ClassCastException if the app's Application is not a MyApplication.
		MyApplication mApplication = (MyApplication) getActivity().getApplication();
		mApplication.setCurrentActivityFragment(mActivityFragment);
		replaceFragment(mActivityFragment, false);
	}

}
