/*
 * Drives an FM radio screen: a scroll dial for tuning, a swipe list of stored stations, a
 * play/pause button and the volume keys, all mapped to control commands sent through the inherited
 * mBluetoothControl. Most commands are three bytes: an opcode followed by a 16-bit little-endian
 * value, which is a frequency in tenths of MHz or a station index. The second argument of
 * tryToSendControlCmd is 3 when suspensionState is 0 or 1, and 2 otherwise. Device state comes
 * back through updatePlayingInfo, which refreshes the texts, dial, list and pop window.
 * onActivityCreated must build the views and adapter before onResume touches the dial, registers
 * the volume receiver and hands over mHandler; onPause undoes the registration.
 */
package com.jieli.bluetoothbox.subfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.MyApplication;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.MyWindowManager;
import com.jieli.bluetoothbox.lib.ScrollRadioView;
import com.jieli.bluetoothbox.lib.Topbar;
import com.jieli.bluetoothbox.popwindow.RadioPopWindow;
import com.jieli.bluetoothbox.utils.ConfigManager;
import com.jieli.bluetoothbox.utils.ConfirmDialog;
import com.jieli.bluetoothbox.utils.SwipeListView;
import com.jieli.bluetoothcontrol.DataTypeChangeHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Frequencies are kept as ints in tenths of MHz throughout, so 1015 stands for 101.5 MHz; only the
 * dial works in float MHz.
 */
public class SubRadioFragment extends BaseContainerFragment implements
		View.OnClickListener, ScrollRadioView.OnValueChangeListener {
	public static final String TAG = "SubRadioFragment";

	private Context mContext;

	/**
	 * Set only from device values in the range 870 to 1089, so it stays 0 until the first valid
	 * report and keeps its last good value when a report is out of range.
	 */
	private int mCurrentPlayingFrequency;

	/**
	 * Station number reported by the device, counted from 1. The adapter highlights row
	 * currentChannel - 1, and any value of 0 or below highlights nothing.
	 */
	private   short currentChannel;

	/**
	 * Each map carries "station_index" (the device's station number), "station_frequency" (tenths
	 * of MHz) and, once marked, "station_selected" (1 or 0).
	 */
	private List<Map<String, Integer>> mStationList;

	private StationListAdapter mStationListAdapter;
	private SwipeListView ls_stations;

	private ConfirmDialog radioDelDialog;

	private ConfirmDialog radioDelOrSaveDialog;
	private ScrollRadioView mScrollRadioView;

	private Button btnStartStop;

	private MyApplication myApplication;
	/**
	 * Low 8 bits of the device light state, refreshed on every updatePlayingInfo; each command
	 * send picks its second argument from it.
	 */
	private int suspensionState;
	/**
	 * Volume from 0 to MAX_VOLUME. It is read from the device only while Constants.UPDATE_VOLUME
	 * is true, and the volume keys change it locally.
	 */
	private int currentProgress;

	private TextView mTextViewOfFrequency;
	private TextView currentRadio;
	private ProgressDialog searchChannelProgressDialog;
	private float frequency;
	// 底部提示条
	private RelativeLayout bottomState;
	private ImageView moreIcon;

	private View convertView;

	/**
	 * Last play state from the device. The play/pause handler toggles only when it is 8 or 9, and
	 * the initial -1 makes a press do nothing.
	 */
	private int currentPlayState = -1;
	private final int PLAY_PAUSE = 1;

	private RadioPopWindow radioPopWindow = null;
	private byte mDevicePlayStatus = -1;
	/**
	 * Debounce delay for play/pause and volume sends. A new press removes the pending message, so
	 * only the last value inside 300 ms reaches the device.
	 */
	private final long DELAY_TIME = 300;
	private final int MSG_UPDATE_VOLUME = 193;
	private final int MAX_VOLUME = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Attach to root is false because the fragment returns the view itself; initUIAndListener
		// later looks its children up through convertView.
		convertView = inflater.inflate(R.layout.radio_mode_fragment,
				container, false);
		return convertView;
	}

	/**
	 * The order is required: initUIAndListener creates mScrollRadioView and the texts,
	 * initStationList builds the adapter, and showStationList needs that adapter to exist.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "---onActivityCreated---");
		myApplication = (MyApplication) getActivity().getApplication();
		mContext = getActivity();

		initUIAndListener();
		initStationList();
		showStationList();

	}

	@Override
	public void onPause() {
		super.onPause();

			// Pairs with registerBroadcastReceiver in onResume, so the receiver is only registered
			// while the fragment is resumed.
			if (mReceiver != null && getActivity() != null) {
				getActivity().unregisterReceiver(mReceiver);

			}

	}

	public void onResume() {
		super.onResume();
		Log.i(TAG, "---onResume---");
		// Turns device-driven volume and button updates back on, since volume keys and play/pause
		// presses switch them off.
		Constants.UPDATE_VOLUME = true;
		// The dial starts at 87.5 MHz, matching the 870 lower bound that updateUI accepts.
		mScrollRadioView.setMinValue(87.5f);
		MyWindowManager.showSmallWindow(mContext);
		registerBroadcastReceiver();
		Constants.UPDATE_BTN = true;
		// Registers mHandler with the control object again on every resume.
		mBluetoothControl.setMsgHandler(mHandler);
	}

	/**
	 * Listens only for the two volume actions. Registration is skipped while the fragment has no
	 * activity.
	 */
	public void registerBroadcastReceiver() {
		Log.i(TAG, "getActivity():" + getActivity());
		if (getActivity() != null) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(Constants.ACTION_VOLUME_UP);// 增加音量
			myIntentFilter.addAction(Constants.ACTION_VOLUME_DOWN);// 减少音量

			// 注册广播
			Log.i(TAG, "mReceiver");
			getActivity().registerReceiver(mReceiver, myIntentFilter);
		}
	}

	@Override
	public void onDestroyView() {
		// Closes the pop window and the search dialog before the view hierarchy goes away, so
		// neither stays attached to a view that is being destroyed.
		if (radioPopWindow != null && radioPopWindow.isShowing()) {
			radioPopWindow.dismiss();
		}
		if (searchChannelProgressDialog != null
				&& searchChannelProgressDialog.isShowing()) {
			searchChannelProgressDialog.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * Both branches are empty. Tuning commands are sent only from onActionUp and onFling.
	 */
	public void onChange(ScrollRadioView view, int value, float selected) {
		switch (view.getId()) {
		case R.id.mScrollRadioView:
			break;

		default:
			break;
		}
	}

	@Override
	public void onActionUp(float value) {
		// The dial value in MHz is scaled to tenths and rounded to a whole number by "##0". For
		// example, 101.5 becomes 1015 = 0x03F7, giving the payload {0x7, 0xF7, 0x03}.
		float frequency = value * 10;
		DecimalFormat df = new DecimalFormat("##0");
		Log.e("Nike",
				"onActionUp==>frequency:"
						+ Integer.valueOf(df.format(frequency)));

		// 频率 x10 后的小端字节
		byte[] radioTurnFMCmds = {
				0x7,
				DataTypeChangeHelper.little_intToByte(Integer.valueOf(df
						.format(frequency)), 2)[0],
						
			DataTypeChangeHelper.little_intToByte(Integer.valueOf(df
					.format(frequency)), 2)[1],
		};

		// Same channel choice as every other send: argument 3 for suspensionState 0 or 1, and 2
		// for anything else.
		if (suspensionState != 0 && suspensionState != 1) {
			mBluetoothControl.tryToSendControlCmd((short) 1, (short) 2,
					(short) 3, radioTurnFMCmds);
		} else {
			mBluetoothControl.tryToSendControlCmd((short) 1, (short) 3,
					(short) 3, radioTurnFMCmds);
		}

	}

	/**
	 * Sends exactly the same tune payload as onActionUp, so a fling and a release both retune to
	 * the value the dial reports.
	 */
	public void onFling(float value) {
		float frequency = value * 10;
		DecimalFormat df = new DecimalFormat("##0");

		Log.e("Nike",
				"onFling==>frequency:" + Integer.valueOf(df.format(frequency)));

		byte[] radioTurnFMCmds = {
				0x7,
				DataTypeChangeHelper.little_intToByte(Integer.valueOf(df.format(frequency)), 2)[0],
				DataTypeChangeHelper.little_intToByte(Integer.valueOf(df.format(frequency)), 2)[1]};

		if (suspensionState != 0 && suspensionState != 1) {
			mBluetoothControl.tryToSendControlCmd((short) 1, (short) 2, (short) 3,
					radioTurnFMCmds);
		} else {
			mBluetoothControl.tryToSendControlCmd((short) 1, (short) 3, (short) 3,
					radioTurnFMCmds);
		}

	}

	/**
	 * Splits tenths into whole and fractional parts, so 1015 gives "101.5 MHz" and 875 gives "87.5
	 * MHz".
	 */
	private static String getShownFrequency(int frequency) {
		return frequency / 10 + "." + frequency % 10 + " MHz";
	}

	/**
	 * Same split without the unit, so the result can be parsed back with Float.valueOf; 0 gives
	 * "0.0".
	 */
	private static String getShownFrequencyNoMHz(int frequency) {
		return frequency / 10 + "." + frequency % 10;
	}

	/**
	 * updateUI runs first, refreshing frequency, dialog and list. The play state, volume (gated by
	 * UPDATE_VOLUME) and button (gated by UPDATE_BTN) follow, and suspensionState and
	 * currentChannel are stored last for the next sends and row highlight.
	 */
	@Override
	public void updatePlayingInfo(Object obj) {
		super.updatePlayingInfo(obj);
		byte status = mBluetoothControl.getDevicePlayStatus();
		updateUI();
		currentPlayState = mBluetoothControl.getCurrentPlayState();
		Log.i(TAG, "当前播放状态:currentPlayState" + currentPlayState);
		if (Constants.UPDATE_VOLUME) {
			currentProgress = mBluetoothControl.getDevicePlayVolume();
		}
		Log.i(TAG, "---currentProgress:" + currentProgress);
		Log.i(TAG, "--------updatePlayingInfo--status:"+status);
		if (Constants.UPDATE_BTN) {
			updatePlayPauseButton(status);
		}

		// Masking with 0xff keeps only the low 8 bits, so the value always falls in 0 to 255.
		suspensionState = mBluetoothControl.getCurrentLightState() & 0xff;
		Log.i(TAG, "---suspensionState:" + suspensionState);
		currentChannel = mBluetoothControl.getRadioPlayingFrequencyIndex();
		Log.e(TAG, "0608==>currentChannel:" + currentChannel);

		// Passes the channel to the adapter; the row highlight changes on the adapter's next
		// redraw.
		if (mStationListAdapter != null) {
			mStationListAdapter.setCurrentChannel(currentChannel);
		}

		// The pop window is only refreshed once it exists. It is created lazily by
		// showPopFromBottom or by a volume key broadcast.
		if (radioPopWindow == null) {

		} else {
			// Once the pop window exists, it is re-bound to the control object and redrawn on
			// every update.
			radioPopWindow.setRadioPopWindow(mContext, mBluetoothControl);
			radioPopWindow.updateUI();
			radioPopWindow
					.setUpdateStateListener(new RadioPopWindow.OnUpdateStateListener() {

						@Override
						public void set() {
							Log.e(TAG,
									"--------setUpdateStateListener--------");
						}
					});
		}

	}

	/**
	 * Status 8 shows the pause icon and status 9 the play icon; any other status leaves the button
	 * unchanged.
	 */
	public void updatePlayPauseButton(byte status) {
		switch (status) {
		case 8:// 播放
			btnStartStop.setBackgroundResource(R.drawable.pause_drawable);
			btnStartStop.setEnabled(true);
			break;
		case 9:// 暂停
			btnStartStop.setBackgroundResource(R.drawable.play_drawable);
			btnStartStop.setEnabled(true);
			break;
		}

	}

	/**
	 * Status 5 shows the non-cancelable search dialog, and any other status closes it. The
	 * frequency, saved setting, texts, dial and station list are then refreshed from the device.
	 */
	private void updateUI() {
		// 是否显示重新寻台
		if (mBluetoothControl
				.getDevicePlayStatus() == 5) {
			showSearchChannelProgressDialog();
		} else {
			if (searchChannelProgressDialog != null
					&& searchChannelProgressDialog.isShowing()) {
				searchChannelProgressDialog.cancel();
			}
		}
		short frequency = mBluetoothControl
				.getRadioPlayingFrequency();// 当前的频率
		Log.e(TAG, "frequency:" + frequency);

		// Example: 1085 is accepted, while 1090 or 0 leave mCurrentPlayingFrequency at its
		// previous value.
		if (frequency >= 870 && frequency < 1090) {
			mCurrentPlayingFrequency = frequency;
		}

		mStationList = mBluetoothControl
				.getRadioStationInfoList();

		// Stores the frequency in MHz as a float, for example 101.5 for 1015, and 0.0 before any
		// valid report.
		ConfigManager.getInstance(mContext).saveCurrentFrequency(Float.valueOf(getShownFrequencyNoMHz(mCurrentPlayingFrequency)));
		mTextViewOfFrequency
				.setText(getShownFrequencyNoMHz(mCurrentPlayingFrequency));

		currentRadio.setText(getShownFrequency(mCurrentPlayingFrequency));

		// Before the first valid frequency the string is "0.0", which parses to 0, so the dial is
		// left where it is.
		if (Float
				.valueOf(getShownFrequencyNoMHz(mCurrentPlayingFrequency)) != 0) {
			mScrollRadioView.setSelectedValue(Float.valueOf(getShownFrequencyNoMHz(mCurrentPlayingFrequency)));
		}
		// Both branches swap the adapter to the device's list, which may be null (zero rows). Only
		// a non-empty list gets its selection flags marked.
		if (mStationList != null && mStationList.size() > 0) {
			mStationListAdapter.refresh(mStationList);
			setStationSelected(mCurrentPlayingFrequency);
		} else {
			mStationListAdapter.refresh(mStationList);
		}

	}

	/**
	 * A new dialog is built only when none is showing, so repeated status-5 updates never stack
	 * dialogs. It cannot be cancelled; the back key sends command 17997 and consumes the key, and
	 * the dialog stays up until updateUI sees another status.
	 */
	private void showSearchChannelProgressDialog() {
		if (null == searchChannelProgressDialog
				|| !searchChannelProgressDialog.isShowing()) {
			searchChannelProgressDialog = new ProgressDialog(getActivity());
			searchChannelProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			searchChannelProgressDialog
					.setTitle(R.string.mProgressDialog_title);
			searchChannelProgressDialog.setMessage(getResources().getString(
					R.string.mProgressDialog_msg));
			searchChannelProgressDialog.setIndeterminate(false);
			searchChannelProgressDialog.setCancelable(false);
			searchChannelProgressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialogInterface,
								int keyCode, KeyEvent keyEvent) {
							if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
									&& (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
								mBluetoothControl
										.tryToSendControlCmd((short) 17997);
								return true;
							}
							return false;
						}
					});
			searchChannelProgressDialog.show();
		}
	}

	/**
	 * The top bar's right icon is hidden and its click does nothing. The controls are found
	 * through convertView, and a long press on the frequency text opens the save/delete dialog for
	 * the current frequency.
	 */
	public void initUIAndListener() {

		Topbar mTopbar = (Topbar) convertView.findViewById(R.id.top_bar);
		mTopbar.setLeftVisible(false);
		mTopbar.setTitle(R.string.radio);
		mTopbar.setRightIcon(R.drawable.radio_add);
		mTopbar.setRightVisible(false);
		mTopbar.setOnRightClickListener(new Topbar.OnRightClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// 底部提示条
		bottomState = (RelativeLayout) convertView.findViewById(R.id.bottom_state);
		bottomState.setOnClickListener(this);
		moreIcon = (ImageView) convertView.findViewById(R.id.more_icon);
		moreIcon.setOnClickListener(this);
		
		btnStartStop = (Button) convertView.findViewById(R.id.btnStartStop);
		btnStartStop.setOnClickListener(this);
		mTextViewOfFrequency = (TextView) convertView
				.findViewById(R.id.tv_radio_frequency);

		mScrollRadioView = (ScrollRadioView) convertView.findViewById(R.id.mScrollRadioView);
		mScrollRadioView.setOnValueChangeListener(this);

		currentRadio = (TextView) convertView.findViewById(R.id.current_radio);
		mTextViewOfFrequency
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showRadioSaveOrDelDialog(mCurrentPlayingFrequency);
						return true;
					}
				});

	}

	/**
	 * Called at setup and again after each delete, so every call builds a fresh adapter from the
	 * device's current list. The returned list must be an ArrayList or the cast throws.
	 * ArrayList.clone copies only the list, so the maps stay shared with the device's list.
	 */
	private void initStationList() {
		mStationList = mBluetoothControl
				.getRadioStationInfoList();
		if (mStationList != null) {
			mStationList = (List<Map<String, Integer>>) ((ArrayList<Map<String, Integer>>) mStationList).clone();
		}
		// Looked up through the activity, not convertView, so this requires the fragment to be
		// attached.
		ls_stations = (SwipeListView) getActivity().findViewById(
				R.id.ls_stations);// 搜索到的电台列表
		mStationListAdapter = new StationListAdapter(
				getActivity(),
				mStationList,
				R.layout.listview_item_radio_stations,
				new String[] { "station_index", "station_frequency" },
				new int[] { R.id.tv_radio_station_index,
						R.id.tv_radio_station_frequency },
				ls_stations.getRightViewWidth(),
				new StationListAdapter.IOnItemRightClickListener() {

					@Override
					public void onRightClick(View v, int position) {
						// The swipe-side button deletes by the row's frequency;
						// checkToDeleteStation turns it back into a station index.
						checkToDeleteStation(mStationListAdapter
								.getList().get(position).get("station_frequency"));

					}
				}, currentChannel);
		// When the activity has no ls_stations, the adapter is built but nothing is attached or
		// hooked.
		if (mStationListAdapter != null && ls_stations != null) {
			ls_stations.setAdapter(mStationListAdapter);
			ls_stations
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击电台列表中的每个电台
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// Moves the dial back to the current frequency before the play
									// command; the dial follows the new station only after a later
									// updateUI.
									if (Float
											.valueOf(getShownFrequencyNoMHz(mCurrentPlayingFrequency)) != 0) {
										mScrollRadioView.setSelectedValue(Float.valueOf(getShownFrequencyNoMHz(mCurrentPlayingFrequency)));
									}

									tryToPlayStation(mStationListAdapter
											.getList().get(position).get("station_frequency"));

								}

							});
			// Returning false passes every touch on to the list's own handling, so swipes and item
			// clicks still work.
			ls_stations.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	/**
	 * Marks the station matching mCurrentPlayingFrequency with 1 and all others with 0. While that
	 * frequency is still 0 the flags are left as they are, and the list is only refreshed when
	 * non-empty.
	 */
	private void showStationList() {// 显示中间列表
		if (mStationList != null && mStationList.size() > 0) {
			if (mCurrentPlayingFrequency != 0 && mStationList != null
					&& mStationList.size() > 0) {
				for (int i = 0; i < mStationList.size(); i++) {
					Map<String, Integer> map = mStationList.get(i);
					// Unboxing the map value requires every map to hold "station_frequency"; a
					// missing key would throw here.
					if (mCurrentPlayingFrequency == map.get("station_frequency")) {
						map.put("station_selected", 1);// 给第i个电台设置当前选中标志
					} else {
						map.put("station_selected", 0);
					}
				}
			}
			mStationListAdapter.refresh(mStationList);
		}
	}

	/**
	 * Linear search returning the device's station number of the first matching frequency, not the
	 * list position, or -1 when there is no match or no list. Example: [{index 1, freq 875},
	 * {index 2, freq 1015}] gives 2 for 1015.
	 */
	private int getStationIndex(int frequency) {
		if (mStationList != null) {
			for (int i = 0; i < mStationList.size(); i++) {
				Map<String, Integer> map = mStationList.get(i);
				if (frequency == map.get("station_frequency")) {
					return map.get("station_index");
				}
			}
		}
		return -1;
	}

	/*
	 * 显示是否保存当前电台 或者删除dialog
	 */

	private void showRadioSaveOrDelDialog(final int frequency) {


		// -1 means the frequency is not stored, so the dialog offers to save it (opcode 0x4 with
		// the frequency); otherwise it offers to delete it (opcode 0x5 with the station number).
		final int index = getStationIndex(frequency);
		String info = null;
		if (index == -1) {
			info = getResources().getString(R.string.save_the_radio) + " "
					+ getShownFrequency(mCurrentPlayingFrequency) + " ?";
		} else {
			info = getResources().getString(R.string.delete_the_radio) + " ("
					+ getResources().getString(R.string.radio_fq) + "  "
					+ index + "  "
					+ getShownFrequency(mCurrentPlayingFrequency) + ") ?";
		}
		radioDelOrSaveDialog = new ConfirmDialog(getActivity());
		
		if (radioDelOrSaveDialog != null && radioDelOrSaveDialog.isShowing()) {
			radioDelOrSaveDialog.dismiss();
		}
		
		radioDelOrSaveDialog.setNotifyVisibility(View.VISIBLE);
		radioDelOrSaveDialog.setNotify(index == -1 ? getString(R.string.builder_save_radio):getString(R.string.dialog_notify_radio_title));
		radioDelOrSaveDialog.setMessage(info);
		radioDelOrSaveDialog.setNotifyIcon(android.R.drawable.ic_dialog_info);
		radioDelOrSaveDialog.setDialogOkAndCancelVisibility(View.VISIBLE);
		radioDelOrSaveDialog.setLeft(R.string.dialog_notify_btn_no);
		radioDelOrSaveDialog.setRight(R.string.dialog_notify_btn_yes);
		if (!radioDelOrSaveDialog.isShowing()) {
			radioDelOrSaveDialog.show();
		}
		// The listener is attached after show(). Yes sends the save or delete command; No calls
		// setStationSelected(0), which clears every row's flag unless a station is stored at
		// frequency 0.
		radioDelOrSaveDialog.setOnClickListener(new ConfirmDialog.OnDialogClickListener() {
			public void onDialogClick(Dialog dialog, int which) {

				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (index == -1) {// 在本地电台列表中没有找到当前要保存的电台

						// Example: saving 1015 (101.5 MHz) sends {0x4, 0xF7, 0x03}.
						byte[] radioSaveCmds1 = {
								0x4,
								DataTypeChangeHelper.little_intToByte(frequency, 2)[0],
								DataTypeChangeHelper.little_intToByte(frequency, 2)[1]

						};

						if (suspensionState != 0 && suspensionState != 1) {
							mBluetoothControl.tryToSendControlCmd(
									(short) 1, (short) 2, (short) 3, radioSaveCmds1);
						} else {
							mBluetoothControl.tryToSendControlCmd(
									(short) 1, (short) 3, (short) 3, radioSaveCmds1);
						}

					} else {
						// Example: deleting station number 2 sends {0x5, 0x02, 0x00}; the index
						// travels as two little-endian bytes.
						byte[] radioDelCmds1 = {
								0x5,
								DataTypeChangeHelper.little_intToByte(index, 2)[0],
								DataTypeChangeHelper.little_intToByte(index, 2)[1]   };    

						if (suspensionState != 0 && suspensionState != 1) {
							mBluetoothControl.tryToSendControlCmd(
									(short) 1, (short) 2, (short) 3, radioDelCmds1);
						} else {
							mBluetoothControl.tryToSendControlCmd(
									(short) 1, (short) 3, (short) 3, radioDelCmds1);
						}

						// Rebuilds the adapter from whatever list mBluetoothControl holds at this
						// moment.
						initStationList();
					}
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					setStationSelected(0);
				}

			}
		});
	}

	/*
	 * 显示是否删除dialog
	 */

	private void showRadioDelDialog(final int frequency, final int index) {
		// Used by the swipe-delete button. The index comes from the caller and is not recomputed,
		// while the message shows the passed frequency rather than the current one.
		radioDelDialog = new ConfirmDialog(getActivity());
		if (radioDelDialog != null && radioDelDialog.isShowing()) {
			radioDelDialog.dismiss();
		}
		
		radioDelDialog.setNotifyVisibility(View.VISIBLE);
		radioDelDialog.setNotify(getString(R.string.dialog_notify_radio_title));
		radioDelDialog.setMessage(getResources().getString(R.string.delete_the_radio)+" "+getShownFrequency(frequency)+" ?");
		radioDelDialog.setNotifyIcon(android.R.drawable.ic_dialog_info);
		radioDelDialog.setDialogOkAndCancelVisibility(View.VISIBLE);
		radioDelDialog.setLeft(R.string.dialog_notify_btn_no);
		radioDelDialog.setRight(R.string.dialog_notify_btn_yes);
		if (!radioDelDialog.isShowing()) {
			radioDelDialog.show();
		}
		radioDelDialog.setOnClickListener(new ConfirmDialog.OnDialogClickListener() {
			public void onDialogClick(Dialog dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Same delete payload as in the save-or-delete dialog, for example {0x5, 0x03,
					// 0x00} for station 3.
					byte[] radioDelCmds = {
							0x5,
							DataTypeChangeHelper.little_intToByte(index, 2)[0],
							DataTypeChangeHelper.little_intToByte(index, 2)[1]

					};

					if (suspensionState != 0 && suspensionState != 1) {

						mBluetoothControl.tryToSendControlCmd(
								(short) 1, (short) 2,
								(short) 3, radioDelCmds);
					} else {
						mBluetoothControl.tryToSendControlCmd(
								(short) 1, (short) 3,
								(short) 3, radioDelCmds);
					}
					initStationList();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					setStationSelected(0);
				}
			}
		});
	}

	/**
	 * The row is flagged as selected before the confirmation appears; choosing No clears the flags
	 * again through setStationSelected(0).
	 */
	private void checkToDeleteStation(int frequency) {
		int index = getStationIndex(frequency);
		setStationSelected(frequency);
		showRadioDelDialog(frequency, index);
	}

	/**
	 * Same save/delete choice and payloads as showRadioSaveOrDelDialog, but shown in a standard
	 * AlertDialog. Its No and cancel handlers do nothing, so the selection flags are left as they
	 * are.
	 */
	private void checkToSaveOrDeleteStation(final int frequency) {
		final int index = getStationIndex(frequency);
		String info = null;
		if (index == -1) {
			info = getResources().getString(R.string.save_the_radio) + " "
					+ getShownFrequency(mCurrentPlayingFrequency) + " ?";
		} else {
			info = getResources().getString(R.string.delete_the_radio) + " ("
					+ getResources().getString(R.string.radio_fq) + " \ufffd\ufffd "
					+ index + "  \ufffd\ufffd" + getShownFrequency(mCurrentPlayingFrequency)
					+ ") ?";
		}
		
		new AlertDialog.Builder(getActivity())
				.setTitle(index == -1 ? R.string.builder_save_radio
						: R.string.builder_delete_radio)
				.setMessage(info)
				.setIcon(R.drawable.ic_dialog_info)
				.setPositiveButton(R.string.dialog_notify_btn_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (index == -1) {// 在本地电台列表中没有找到当前要保存的电台

									byte[] radioSaveCmds = {
											0x4,
											DataTypeChangeHelper.little_intToByte(frequency, 2)[0],
											DataTypeChangeHelper.little_intToByte(frequency, 2)[1]

									};

									if (suspensionState != 0
											&& suspensionState != 1) {
										mBluetoothControl
												.tryToSendControlCmd(
														(short) 1,
														(short) 2,
														(short) 3,
														radioSaveCmds);
									} else {
										mBluetoothControl
												.tryToSendControlCmd(
														(short) 1,
														(short) 3,
														(short) 3,
														radioSaveCmds);
									}

								} else {
									byte[] radioDelCmds = {
											0x5,
											DataTypeChangeHelper.little_intToByte(index, 2)[0],
											DataTypeChangeHelper.little_intToByte(index, 2)[1]
										};

									if (suspensionState != 0
											&& suspensionState != 1) {
										mBluetoothControl
												.tryToSendControlCmd(
														(short) 1,
														(short) 2,
														(short) 3,
														radioDelCmds);
									} else {
										mBluetoothControl
												.tryToSendControlCmd(
														(short) 1,
														(short) 3,
														(short) 3,
														radioDelCmds);
									}

									initStationList();
								}
							}
						})
				.setNegativeButton(R.string.dialog_notify_btn_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
							}
						}).create().show();
	}

	/**
	 * Works on the adapter's own list, so the flags land in the same maps the adapter shows. Every
	 * row gets 1 or 0, then the list is redrawn.
	 */
	private void setStationSelected(int frequency) {
		List<Map<String, Integer>> list = mStationListAdapter.getList();// 本地电台列表
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Integer> map = list.get(i);
				if (frequency == map.get("station_frequency")) {
					map.put("station_selected", 1);
				} else {
					map.put("station_selected", 0);
				}
			}
			mStationListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Plays by the device's station number, not by frequency. Example: frequency 1015 stored as
	 * station 3 sends {0x6, 0x03, 0x00}.
	 */
	private void tryToPlayStation(int frequency) {
		final int index = getStationIndex(frequency);
		Log.e(TAG,"index:"+index);
		setStationSelected(frequency);

		byte[] radioPlayCmds = {
				0x6, 
				DataTypeChangeHelper.little_intToByte(index, 2)[0],
				DataTypeChangeHelper.little_intToByte(index, 2)[1]

		};

		if (suspensionState != 0 && suspensionState != 1) {
			mBluetoothControl.tryToSendControlCmd(
					(short) 1, (short) 2, (short) 3,
					radioPlayCmds);
		} else {
			mBluetoothControl.tryToSendControlCmd(
					(short) 1, (short) 3, (short) 3,
					radioPlayCmds);
		}

	}

	/**
	 * Static adapter for the station rows. It renders R.layout.radio_item with fixed view ids, and
	 * the right-hand button width comes from the SwipeListView. The row for mCurrentChannel is
	 * drawn gray and all others white.
	 */
	public static class StationListAdapter extends BaseAdapter {
		private Context context = null;

		private LayoutInflater inflater = null;

		private List<Map<String, Integer>> list = null;

		private String[] keyString = null;

		private String itemString = null;// 记录每个item中的文字

		private int[] idValue = null;

		private int index = -1;

		private int mRightWidth = 0;

		private IOnItemRightClickListener mListener = null;
		
        private int mClickPosition;
        /**
         * Channel counted from 1, so 0 or a negative value highlights no row.
         */
        private short mCurrentChannel;

		public StationListAdapter(Context context,
				List<Map<String, Integer>> list, int resource, String[] from,
				int[] to, int rightWidth,
				IOnItemRightClickListener listener, short currentChannel) {
			this.context = context;
			this.list = list;
			mRightWidth = rightWidth;
			mListener = listener;
			mCurrentChannel = currentChannel;
			// arraycopy gives the adapter its own arrays, so later changes to the caller's from/to
			// arrays do not reach it.
			keyString = new String[from.length];
			idValue = new int[to.length];
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, idValue, 0, to.length);

			inflater = LayoutInflater.from(context);
		}
		
		public void setCurrentChannel(short currentChannel){
			mCurrentChannel = currentChannel;
		}

		public List<Map<String, Integer>> getList() {
			return list;
		}

		/* 界面更新 */
		public void refresh(List<Map<String, Integer>> list) {
			// Keeps the given reference without copying it. A null list is allowed and shows zero
			// rows.
			this.list = list;
			this.notifyDataSetChanged();
		}

		public void setSelectIndex(int i) {

			index = i;
		}

		public int getSelectIndex() {

			return index;
		}

		public int getCount() {

			// A null list counts as an empty one, so the list view shows nothing instead of
			// failing.
			return list != null ? list.size() : 0;
		}

		public Object getItem(int position) {

			return list != null ? list.get(position) : null;
		}

		public long getItemId(int position) {
			// Every row reports id 0; BaseAdapter does not declare stable ids, so the list does
			// not rely on these values.
			return 0;
		}

		public int getItemViewType(int position) {
			
			return super.getItemViewType(position);
		}
		
		
		/**
		 * Reuses convertView when one is given, but looks every child up again on each call.
		 * Example row: station 1 at 875 shows "1." and "87.5 MHz".
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			Map<String, Integer> map = null;

			ViewHolder holder = new ViewHolder();
			
			if (convertView == null)
				convertView = inflater.inflate(R.layout.radio_item, null);

			holder.tv_index = (TextView) convertView
					.findViewById(R.id.tv_radio_station_index);
			holder.tv_frequency = (TextView) convertView
					.findViewById(R.id.tv_radio_station_frequency);

			holder.item_left = convertView.findViewById(R.id.item_left);
			holder.item_right = convertView
					.findViewById(R.id.item_right);

			holder.item_right_img = (ImageView) convertView
					.findViewById(R.id.item_right_img);
			holder.selected = (ImageView) convertView
					.findViewById(R.id.selected);

			if (list != null) {// 本地电台列表还有电台
				map = list.get(position);
			}
			if (map != null) {
				itemString = Integer.toString(map.get("station_index"));

				holder.tv_index.setText(itemString + ".");

				itemString = getShownFrequency(map
						.get("station_frequency"));
				holder.tv_frequency.setText(itemString);
			}

			// The left part fills the row, and the right part takes exactly mRightWidth, the width
			// the swipe list reported.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);

			// The final position is captured so the click reports the row it was drawn for, even
			// after the view is recycled.
			holder.item_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mListener != null) {
						mListener.onRightClick(v, position);
					}
				}
			});
			
			Log.e(TAG,"currentChannel:"+mCurrentChannel);
			// Example: mCurrentChannel 3 highlights position 2. Both branches set the background,
			// so a recycled row never keeps an old highlight.
			if (mCurrentChannel > 0 && (mCurrentChannel - 1) == position) {
				convertView.setBackgroundColor(context.getResources()
						.getColor(R.color.gray));
				holder.selected.setSelected(true);
			} else {
				holder.selected.setSelected(false);
				convertView.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
			}
			return convertView;
		}

		/**
		 * Holds the looked-up child views of one row while getView fills it.
		 */
		private final class ViewHolder {
			
			public TextView tv_index = null;

			public TextView tv_frequency = null;

			View item_left;

			View item_right;

			ImageView selected;

			ImageView item_right_img;
		}

		/**
		 * Callback for the swipe-side button, reporting the row position.
		 */
		public interface IOnItemRightClickListener {
			void onRightClick(View v, int position);
		}
	}

	/**
	 * The bottom bar and the more icon both open the pop window over the activity's main_view.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.bottom_state://下面提示条
		case R.id.more_icon:
			showPopFromBottom(getActivity().findViewById(R.id.main_view));
			break;
		case R.id.btnStartStop:
			// Stops device updates from repainting the button until the next onResume; handler
			// case 12374 still sets it. Rapid presses collapse into one PLAY_PAUSE after
			// DELAY_TIME.
			Constants.UPDATE_BTN = false;
			mHandler.removeMessages(PLAY_PAUSE);
			mHandler.sendEmptyMessageDelayed(PLAY_PAUSE, DELAY_TIME);

			break;
		default:
			break;

		}
	}
	
    /**
     * Creates the pop window on first use and shows it at the bottom centre of v's window.
     */
    public void showPopFromBottom(View v) {
 		if(radioPopWindow == null){
 			radioPopWindow = new RadioPopWindow(mContext, mBluetoothControl);
 			radioPopWindow.updateUI();
 		}
 		int[] location = new int[2];
 		v.getLocationOnScreen(location);
 		radioPopWindow.getWidth();
 		radioPopWindow.getHeight();
 		v.getLocationOnScreen(location);
 		
 		
 		// Guards against showing an already visible window a second time.
 		if (radioPopWindow != null && !radioPopWindow.isShowing()) {
 			radioPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
 		}
   }
	
	 /**
	  * Each volume key moves currentProgress by one, clamped to 0 to MAX_VOLUME (at 30, up stays
	  * 30), and stops device volume syncing until onResume. It also schedules a debounced send,
	  * updates the pop window (creating it if needed, without showing it) and shows a toast.
	  */
	 private BroadcastReceiver mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.i(TAG, "onReceive:" + action);

				if (action.equals(Constants.ACTION_VOLUME_UP)) {
					Constants.UPDATE_VOLUME = false;
					Log.i(TAG,
							"receive Constants.ACTION_VOLUME_UP--currentProgress:"
									+ currentProgress);
					currentProgress++;
					if (currentProgress > MAX_VOLUME) {
						currentProgress = MAX_VOLUME;
					}
					// Removing the pending message means five quick presses from 10 send a single
					// command carrying 15.
					mHandler.removeMessages(MSG_UPDATE_VOLUME);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_UPDATE_VOLUME, currentProgress), DELAY_TIME);
					if (radioPopWindow == null) {
						radioPopWindow = new RadioPopWindow(mContext, mBluetoothControl);
					}
					radioPopWindow.updateVolumeStatus(currentProgress);

					showToastShort(getString(R.string.current_volume, currentProgress));
				} else if (action.equals(Constants.ACTION_VOLUME_DOWN)) {
					Constants.UPDATE_VOLUME = false;
					currentProgress--;
					if (currentProgress < 0) {
						currentProgress = 0;
					}
					mHandler.removeMessages(MSG_UPDATE_VOLUME);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(
							MSG_UPDATE_VOLUME, currentProgress), DELAY_TIME);
					if (radioPopWindow == null) {
						radioPopWindow = new RadioPopWindow(mContext, mBluetoothControl);
					}
					radioPopWindow.updateVolumeStatus(currentProgress);

					showToastShort(getString(R.string.current_volume, currentProgress));
				}
			}
		};
		
		/**
		 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
		 * and all cases read and write fragment fields on that thread.
		 */
		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PLAY_PAUSE:
					
					Log.e(TAG,"mBluetoothControl.getDevicePlayStatus():"+ConfigManager.getInstance(mContext).getFmPlayState());
					// Toggles on the last state the device reported: 8 sends {9} and 9 sends {8},
					// each also stored in ConfigManager; any other state sends nothing.
					if (currentPlayState == 8) {
						byte[] data = { 9 };
						ConfigManager.getInstance(mContext).saveFmPlayState(data[0]);
						
						if (suspensionState != 0 && suspensionState != 1) {
							mBluetoothControl
									.tryToSendControlCmd(
											(short) 1,
											(short) 2,
											(short) 3, data);
						} else {
							mBluetoothControl
									.tryToSendControlCmd(
											(short) 1,
											(short) 3,
											(short) 3, data);
						}

					} else if (currentPlayState == 9) {
						byte[] data = { 8 };
						
						ConfigManager.getInstance(mContext).saveFmPlayState(data[0]);
						
						if (suspensionState != 0 && suspensionState != 1) {
							mBluetoothControl
									.tryToSendControlCmd(
											(short) 1,
											(short) 2,
											(short) 3, data);
						} else {
							mBluetoothControl
									.tryToSendControlCmd(
											(short) 1,
											(short) 3,
											(short) 3, data);
						}
					}
					break;
				// Sends command 131 with the volume as one byte, for example 17 becomes {0x11}; a
				// value of 0 or below sends {0}.
				case MSG_UPDATE_VOLUME:
					// 发送音量 步进
					byte[] volume = { (byte) (currentProgress & 0xff) };
					if (currentProgress > 0) {
						mBluetoothControl.tryToSendControlCmd(
								(short) 131, volume);
					} else {
						if (currentProgress <= 0) {
							byte[] min = { 0 };
							mBluetoothControl.tryToSendControlCmd(
									(short) 131, min);
						}
					}
					break;
				// Forwards this message as an ACTION_DEVICE_NO_READY broadcast.
				case 12321:
	    			Intent mIntent = new Intent(Constants.ACTION_DEVICE_NO_READY);
	    			mContext.sendBroadcast(mIntent);
	    			break;
					
				// Takes the status from arg1 and updates the button directly, even when UPDATE_BTN
				// is false; execution then continues into default.
				case 12374:
					byte playstate = (byte) msg.arg1;
					Log.i(TAG,"--------------Flags.MESSAGE_PLAY_STATE----status:"+ currentPlayState);
					updatePlayPauseButton(playstate);

				default:
					break;
				}
				// Called after every case; Handler's base handleMessage does nothing.
				super.handleMessage(msg);
			}
		};
}
