/*
 * Lists the phone's songs, plays them through a bound NatureService, and keeps a bottom bar
 * (current artist and title, play/pause button) plus an optional popup in step with that playback.
 * onActivityCreated loads the list, binds the service and wires the views, which needs the view
 * inflated in onCreateView. Each onResume registers a ProgressReceiver and routes BluetoothControl
 * messages to mHandler, and onPause unregisters the receiver. The receiver copies the service's
 * track index, progress and duration into fields. Those fields feed the play button, the popup and
 * the details activity. The handler sends the volume command and mirrors the device volume into
 * the popup.
 */
package com.jieli.bluetoothbox.subfragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jieli.bluetoothbox.BaseContainerFragment;
import com.jieli.bluetoothbox.PhoneMusicDetailsActivity;
import com.jieli.bluetoothbox.R;
import com.jieli.bluetoothbox.adapter.PhoneMusicAdapter;
import com.jieli.bluetoothbox.adapter.PhoneMusicAdapter.IOnItemRightClickListener;
import com.jieli.bluetoothbox.adapter.PhoneMusicAdapter.onUpdateStateListener;
import com.jieli.bluetoothbox.lib.Constants;
import com.jieli.bluetoothbox.lib.MyWindowManager;
import com.jieli.bluetoothbox.lib.Topbar;
import com.jieli.bluetoothbox.lib.Topbar.OnRightClickListener;
import com.jieli.bluetoothbox.popwindow.PhoneMusicPopWindow;
import com.jieli.bluetoothbox.utils.DeleteDialog;
import com.jieli.bluetoothbox.utils.MusicLoader;
import com.jieli.bluetoothbox.utils.MusicLoader.MusicInfo;
import com.jieli.bluetoothbox.utils.NatureService;
import com.jieli.bluetoothbox.utils.NatureService.NatureBinder;
import com.jieli.bluetoothbox.utils.SwipeListView;

import java.util.List;

/*
 * 
 * @ClassName: 手机音乐界面
 * 
 * 
 */
public class SubPhoneMusicFragment extends BaseContainerFragment implements
		android.view.View.OnClickListener, onUpdateStateListener {
	public final static String TAG = "SubPhoneMusicFragment";
	private Context mContext = null;
	private SwipeListView lvSongs;
	private TextView tvCurrentMusic;
	private RelativeLayout bottomState;
	private List<MusicInfo> musicList;
	private PhoneMusicAdapter adapter;
	private SeekBar pbDuration;
	private Button btnStartStop;
	/**
	 * Holds the last device play status read in updateUI; only 0x02 (pause drawable) and 0x03
	 * (play drawable) change the button.
	 */
	private byte playStatus;
	private ImageView more_icon;
	private View convertView;
	// 手机音乐更多弹出菜单窗口类
	private PhoneMusicPopWindow phoneMusicPopWindow = null;
	private ProgressReceiver progressReceiver;
	private String artist;
	private String title;
	// 点击右侧删除按钮的位置
	private int rightClickPosition;
	/**
	 * Index into musicList of the track the service last reported or the user last tapped; starts
	 * at 0 and is passed to startPlay, the popup and the details activity.
	 */
	private int currentMusic;
	/**
	 * Last positive progress value from ACTION_UPDATE_PROGRESS; used as the start offset when play
	 * resumes the current track.
	 */
	private int currentPosition;
	/**
	 * Duration from ACTION_UPDATE_DURATION, forwarded only to the popup and the details activity.
	 */
	private int currentMax;
	/**
	 * Set only in onServiceConnected; onResume and the media-key branches check it for null before
	 * use.
	 */
	private NatureBinder natureBinder;
	private DeleteDialog deleteDialog = null;

	/** 连接服务 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			natureBinder = (NatureBinder) service;

			if (natureBinder != null) {
				if (natureBinder.isPlaying()) {
					btnStartStop.setBackgroundResource(R.drawable.pause_drawable);
				} else {
					btnStartStop.setBackgroundResource(R.drawable.play_drawable);
				}
				natureBinder.notifyActivity();
			}

		}

	};

	public SubPhoneMusicFragment() {
	};

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later through
	 * serviceConnection, not during this call.
	 */
	private void connectToNatureService() {
		Log.e(TAG, "connectToNatureService");
		Intent intent = new Intent(mContext, NatureService.class);
		mContext.bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * @Title: updatePlayingInfo
	 * @Description: 更新播放按钮及弹出窗口
	 * @param info
	 * @return void
	 */
	@Override
	public void updatePlayingInfo(Object info) {
		Log.e(TAG, "updatePlayingInfo");
		super.updatePlayingInfo(info);
		// UPDATE_BTN is set true in onResume and false when the start/stop button is pressed, so
		// after a press the device status stops overriding the button until the next resume.
		if (Constants.UPDATE_BTN) {
			updateUI();
		}
		if (phoneMusicPopWindow != null) {
			// An existing popup is refreshed with the same state that showPopFromBottom passes in.
			phoneMusicPopWindow.setPhoneMusicPopWindow(mContext, mBluetoothControl, natureBinder, currentMusic, currentPosition, currentMax);
			phoneMusicPopWindow.updateUI();
		}

	}

	/**
	 * @Title: updateUI
	 * @Description: 更新显示暂停/播放按钮
	 * @return void
	 */
	private void updateUI() {
		playStatus = mBluetoothControl.getDevicePlayStatus();
		Log.e(TAG, "playStatus:" + playStatus);
		switch (playStatus) {
		case 0x02:
			btnStartStop
					.setBackgroundResource(R.drawable.pause_drawable);
			btnStartStop.setEnabled(true);
			break;
		case 0x03:
			btnStartStop.setBackgroundResource(R.drawable.play_drawable);
			btnStartStop.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		convertView = inflater.inflate(R.layout.phone_music_mode_fragment,
				container, false);
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext is first assigned here, so binding, the receiver and the dialogs all depend on
		// this method having run.
		mContext = getActivity();
		MusicLoader musicLoader = MusicLoader.instance(mContext
				.getContentResolver());
		musicList = musicLoader.getMusicList();
		connectToNatureService();
		initComponents();
		// Masking keeps the low 8 bits as an unsigned value, e.g. a volume of -1 becomes 255 while
		// 0 to 255 pass unchanged.
		currentProgress = mBluetoothControl.getDevicePlayVolume() & 0xFF;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets updatePlayingInfo drive the button from the device status again.
		Constants.UPDATE_BTN=true;
		MyWindowManager.showSmallWindow(mContext);
		// From here BluetoothControl messages such as 12312 and 12321 reach mHandler.
		mBluetoothControl.setMsgHandler(mHandler);
		// A fresh receiver is registered on each resume and unregistered in onPause, so the two
		// calls stay paired.
		registerMyReceiver();
		
		// On a later resume the service may already be connected, so the button is resynced here
		// because onServiceConnected will not run again.
		if (natureBinder != null) {
			if (natureBinder.isPlaying()) {
				btnStartStop.setBackgroundResource(R.drawable.pause_drawable);
			} else {
				btnStartStop.setBackgroundResource(R.drawable.play_drawable);
			}
			natureBinder.notifyActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		mContext.unregisterReceiver(progressReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds whenever onActivityCreated asked for the bind, connected or not.
		if (mContext != null) {
			mContext.unbindService(serviceConnection);
		}
	}

	@Override
	public void onDestroyView() {
		// The popup is dismissed before the views go so it is not left on screen without its
		// fragment view.
		if (phoneMusicPopWindow != null && phoneMusicPopWindow.isShowing()) {
			phoneMusicPopWindow.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * @Title: initComponents
	 * @Description: 初始化获取的组件
	 * @return void
	 */
	private void initComponents() {

		// convertView must already be set by onCreateView, since every view is looked up in it.
		tvCurrentMusic = (TextView) convertView.findViewById(R.id.current_music);
		btnStartStop = (Button) convertView.findViewById(R.id.btnStartStop);
		btnStartStop.setOnClickListener(this);
		bottomState = (RelativeLayout) convertView.findViewById(R.id.bottom_state);
		bottomState.setOnClickListener(this);
		more_icon = (ImageView) convertView.findViewById(R.id.more_icon);
		more_icon.setOnClickListener(this);

		initAdapter();

		Topbar mTopbar = (Topbar) convertView.findViewById(R.id.top_bar);
		mTopbar.setLeftVisible(false);
		mTopbar.setTitle(R.string.phone_music);
		mTopbar.setRightIcon(R.drawable.device_music_search_drawable);

		mTopbar.setOnRightClickListener(new OnRightClickListener() {

			@Override
			public void onClick(View v) {
				// The old list is emptied and then replaced by the scan result. The adapter is
				// rebuilt over it, and the row at currentMusic is highlighted again.
				musicList.clear();
				MusicLoader musicLoader = MusicLoader
						.instance(mContext.getContentResolver());
				musicList = musicLoader.getMusicScanList();
				initAdapter();
				if (adapter != null) {
					adapter.setClickPosition(currentMusic);
					adapter.notifyDataSetChanged();
				}
				showToastShort(R.string.scan_success);
			}
		});
	}

	public void initAdapter() {

		// initAdapter re-finds the list view and builds a new adapter and row-click listener over
		// the current musicList; it runs at setup, after a rescan and after a delete broadcast.
		lvSongs = (SwipeListView) convertView.findViewById(R.id.lvSongs);
		adapter = new PhoneMusicAdapter(mContext, musicList,
				lvSongs.getRightViewWidth(),
				new IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, int position) {
						// Remembered so the list can scroll back to this row when the delete
						// broadcast arrives.
						rightClickPosition = position;

						// Each tap builds a new dialog, sets its notify text, icon and yes/no
						// buttons, shows it, then hands it the list and the chosen entry.
						deleteDialog = new DeleteDialog(mContext, mContext
								.getString(R.string.dialog_delete_info));

						if (deleteDialog != null && deleteDialog.isShowing()) {
							deleteDialog.dismiss();
						}

						deleteDialog.setNotifyVisibility(View.VISIBLE);
						deleteDialog.setNotify(getString(R.string.dialog_notify));
						deleteDialog.setNotifyIcon(android.R.drawable.ic_dialog_info);
						deleteDialog.setDialogOkAndCancelVisibility(View.VISIBLE);
						deleteDialog.setLeft(R.string.dialog_notify_btn_no);
						deleteDialog.setRight(R.string.dialog_notify_btn_yes);
						if (!deleteDialog.isShowing()) {
							deleteDialog.show();
						}
						// After the dialog, the list is rebuilt when the activity_initlist
						// broadcast arrives with isDelete true.
						deleteDialog.setMedia(musicList, musicList.get(position));
					}
				});
		lvSongs.setAdapter(adapter);
		lvSongs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap always starts the track from offset 0, unlike the start/stop button,
				// which resumes from currentPosition.
				currentMusic = position;

				natureBinder.startPlay(currentMusic, 0);
				if (natureBinder.isPlaying()) {
					btnStartStop.setBackgroundResource(R.drawable.pause);
				}
			}
		});
	}

	/**
	 * @Title: registerMyReceiver
	 * @Description: 注册音乐接受广播
	 * @param
	 * @return void
	 */
	private void registerMyReceiver() {
		// The service actions also serve as the keys of their int extras, which onReceive reads
		// back.
		progressReceiver = new ProgressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NatureService.ACTION_UPDATE_PROGRESS);
		intentFilter.addAction(NatureService.ACTION_UPDATE_DURATION);
		intentFilter.addAction(NatureService.ACTION_UPDATE_CURRENT_MUSIC);
		intentFilter.addAction("com.example.nature.activity_initlist");
		intentFilter.addAction(Constants.ACTION_PHONE_MUSIC_PLAY_PAUSE);
		intentFilter.addAction(Constants.ACTION_KEY_CODE);
		intentFilter.addAction(Constants.ACTION_VOLUME_UP);
		intentFilter.addAction(Constants.ACTION_VOLUME_DOWN);
		mContext.registerReceiver(progressReceiver, intentFilter);
	}

	/**
	 * Type 0 opens a plain delete dialog for the row at position; any other type does nothing.
	 */
	public class ItemClickListener implements OnClickListener {
		int type;
		int position;

		public ItemClickListener(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case 0:
				DeleteDialog deleteDialog = new DeleteDialog(mContext);
				deleteDialog.show();
				deleteDialog.setMedia(musicList, musicList.get(position));
				break;
			}
		}
	}

	@Override
	public void set(ImageView selected) {
	}

	private final long DELAY_TIME = 300;
	private final int MSG_UPDATE_VOLUME = 0xC1;
	private int currentProgress;
	private final int MAX_VOLUME = 0x1E;
	private final int PLAY_PAUSE = 0xe3;

	/**
	 * Receives BluetoothControl messages once onResume has set it as that control's handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_VOLUME:
				// Command 131 is sent with one byte. A non-positive currentProgress is sent as 0
				// rather than its low byte, so -1 goes out as 0, not 0xFF.
				byte[] processArray = new byte[1];
				processArray[0] = (byte) (currentProgress & 0xFF);
				if (currentProgress > 0) {
					mBluetoothControl.tryToSendControlCmd(
							(short) 131, processArray);
				} else if (currentProgress <= 0) {
					byte[] processArray1 = new byte[1];
					processArray1[0] = 0;
					mBluetoothControl.tryToSendControlCmd(
							(short) 131, processArray1);
				}
				break;

			case PLAY_PAUSE:
				// Only stops playback when playing; when not playing this case just logs.
				if (natureBinder.isPlaying()) {
					natureBinder.stopPlay();
					Log.e(TAG, "pause");
				} else {
					Log.e(TAG, "play");
				}
				break;

			case 12312:
				mBluetoothControl.getPlayModeName(mBluetoothControl.getDevicePlayMode());
				final int current = mBluetoothControl.getDevicePlayVolume();
				// The cached volume is updated whenever the device value differs, but the popup is
				// told only while it is showing.
				if (currentProgress != current) {
					currentProgress = current;
					if (phoneMusicPopWindow != null
							&& phoneMusicPopWindow.isShowing()) {
						Log.e(TAG,
								"Flags.MESSAGE_DEVICE_MODE_STATUS_UPDATE==>changeVolume");
						phoneMusicPopWindow
								.changeVolume(currentProgress & 0xFF);
					}
				}
				break;

			case 12321:
				Log.e(TAG, "1--------no media devices---mProgressDialog:");
				// Re-broadcasts the device-not-ready state as an intent for other receivers.
				Intent intent = new Intent(Constants.ACTION_DEVICE_NO_READY);
				mContext.sendBroadcast(intent);

				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * @ClassName: ProgressReceiver
	 * @Description: 手机音乐广播
	 * 
	 */
	class ProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.i(TAG, "onReceive:" + action);
			if (NatureService.ACTION_UPDATE_PROGRESS.equals(action)) {// 更新进度
				int currentTime = intent.getIntExtra(
						NatureService.ACTION_UPDATE_PROGRESS, 0);
				// A zero progress value is ignored, so the last positive position is kept.
				if (currentTime > 0) {
					currentPosition = currentTime;
				}

			} else if (NatureService.ACTION_UPDATE_CURRENT_MUSIC.equals(action)) {// 当前播放音乐的索引值
				// Defaults to 0 when the extra is missing; the adapter highlight follows this
				// index.
				currentMusic = intent.getIntExtra(
						NatureService.ACTION_UPDATE_CURRENT_MUSIC, 0);
				Log.e(TAG, "curentMusic:" + currentMusic);
				if (adapter != null) {
					adapter.setClickPosition(currentMusic);
					adapter.notifyDataSetChanged();
				}
				if (musicList != null && musicList.size() > 0) {
					// Strings of 15 or more characters are cut to their first 10 plus "...", e.g.
					// a 20-character title shows as 13 characters, while a 14-character one shows
					// whole.
					if (musicList.get(currentMusic).getArtist().length() >= 15) {
						artist = musicList.get(currentMusic).getArtist()
								.substring(0, 10)
								+ "...";
					} else {
						artist = musicList.get(currentMusic).getArtist();
					}

					if (musicList.get(currentMusic).getTitle().length() >= 15) {
						title = musicList.get(currentMusic).getTitle()
								.substring(0, 10)
								+ "...";
					} else {
						title = musicList.get(currentMusic).getTitle();
					}

				}
				// With an empty list, artist and title keep their earlier values, which start as
				// null and then print as "null".
				tvCurrentMusic.setText(artist + "-" + title);
				adapter.notifyDataSetChanged();

			} else if (NatureService.ACTION_UPDATE_DURATION.equals(action)) {
				// 更新最大值
				currentMax = intent.getIntExtra(NatureService.ACTION_UPDATE_DURATION, 0);
			} else if ("com.example.nature.activity_initlist".equals(intent.getAction())) {
				// Without isDelete set to true, this broadcast changes nothing.
				boolean isDelete = intent.getBooleanExtra("isDelete", false);

				if (isDelete) {

					initAdapter();

					if (adapter != null) {
						// The list scrolls back to the row whose delete button was tapped, and -1
						// clears the highlight.
						lvSongs.setSelection(rightClickPosition);
						adapter.setClickPosition(-1);
						adapter.notifyDataSetChanged();

					}

				}
			} else if (Constants.ACTION_PHONE_MUSIC_PLAY_PAUSE.equals(action)) {

				// The button is set from the service's playing state, not from the broadcast's
				// content.
				if (natureBinder.isPlaying()) {

					btnStartStop
							.setBackgroundResource(R.drawable.pause_drawable);
				} else {
					btnStartStop
							.setBackgroundResource(R.drawable.play_drawable);
				}

			} else if (Constants.ACTION_KEY_CODE.equals(action)) {

				// The next and previous keys change the track; play only starts playback when
				// stopped, and pause only stops it when playing.
				if (intent.getIntExtra("keycode", 0) == KeyEvent.KEYCODE_MEDIA_NEXT) {

					if (natureBinder != null) {
						natureBinder.toNext();
						if (natureBinder.isPlaying()) {
							btnStartStop
									.setBackgroundResource(R.drawable.pause_drawable);
						} else {
							btnStartStop
									.setBackgroundResource(R.drawable.play_drawable);
						}
					}

				} else if (intent.getIntExtra("keycode", 0) == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {

					if (natureBinder != null) {
						natureBinder.toPrevious();
						if (natureBinder.isPlaying()) {
							btnStartStop
									.setBackgroundResource(R.drawable.pause_drawable);
						} else {
							btnStartStop
									.setBackgroundResource(R.drawable.play_drawable);
						}
					}
				} else if (intent.getIntExtra("keycode", 0) == KeyEvent.KEYCODE_MEDIA_PLAY) {

					if (natureBinder != null) {
						if (!natureBinder.isPlaying()) {
							// Play resumes currentMusic at the last known position, and only when
							// the service is stopped.
							natureBinder.startPlay(currentMusic, currentPosition);
							btnStartStop.setBackgroundResource(R.drawable.pause_drawable);
						}
					}

				} else if (intent.getIntExtra("keycode", 0) == KeyEvent.KEYCODE_MEDIA_PAUSE) {
					if (natureBinder != null) {
						if (natureBinder.isPlaying()) {
							natureBinder.stopPlay();
							btnStartStop.setBackgroundResource(R.drawable.play_drawable);
						}
					}
				}
			}
		}

	}

	/**
	 * The popup is built once and later refreshed with the current binder, track, position and
	 * duration. It is shown at the bottom centre of the given view's window only if it is not
	 * already visible.
	 */
	public void showPopFromBottom(View v) {
		if (phoneMusicPopWindow == null) {
			phoneMusicPopWindow = new PhoneMusicPopWindow(mContext, mBluetoothControl, natureBinder, currentMusic, currentPosition, currentMax);
			phoneMusicPopWindow.updateUI();
		} else {
			phoneMusicPopWindow.setPhoneMusicPopWindow(mContext, mBluetoothControl, natureBinder, currentMusic, currentPosition, currentMax);
			phoneMusicPopWindow.updateUI();
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		phoneMusicPopWindow.getWidth();
		phoneMusicPopWindow.getHeight();

		v.getLocationOnScreen(location);
		// 显示窗口
		if (phoneMusicPopWindow != null && !phoneMusicPopWindow.isShowing()) {
			phoneMusicPopWindow.showAtLocation(v,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bottom_state:
			// The cached artist, title, track index, position and duration go to the details
			// activity, started with request code 100.
			Intent intent = new Intent(getActivity(),
					PhoneMusicDetailsActivity.class);
			intent.putExtra("artist", artist);
			intent.putExtra("title", title);
			intent.putExtra("currentMusic", currentMusic);
			Log.i("Nike", " R.id.bottom_state--currentPosition---"
					+ currentPosition);
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("currentMax", currentMax);
			startActivityForResult(intent, 100);
			break;
		case R.id.btnStartStop:
			// Stops updatePlayingInfo from overriding the button until the next onResume.
			Constants.UPDATE_BTN = false;
			// With no songs loaded the button does nothing.
			if (null != musicList && musicList.size() > 0) {
				play(currentMusic, R.id.btnStartStop);
			}

			break;
		case R.id.more_icon:
			// The popup is anchored to the activity's main_view rather than to the tapped icon.
			showPopFromBottom(getActivity().findViewById(R.id.main_view));
			break;
		}
	}

	/**
	 * Toggles playback: a playing service is stopped, otherwise tempCurrentMusic starts at
	 * currentPosition, and the button drawable is set to match.
	 */
	private void play(int tempCurrentMusic, int id) {
		if (natureBinder.isPlaying()) {
			natureBinder.stopPlay();
			btnStartStop.setBackgroundResource(R.drawable.play_drawable);
		} else {
			natureBinder.startPlay(tempCurrentMusic, currentPosition);
			btnStartStop.setBackgroundResource(R.drawable.pause_drawable);
		}
	}
}
