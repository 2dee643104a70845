/*
 * Holds values shared across the whole process: dotted action-name strings that other classes can
 * use to tell events apart, and mutable static boolean flags that any class can read or flip. The
 * flags keep their values only for the life of the process and start again from the defaults
 * written here whenever the class is loaded anew.
 */
package com.jieli.bluetoothbox.lib;

public class Constants {

	/**
	 * These are compile-time constants, so their text is copied into each class that uses them;
	 * changing a value means recompiling every user, and no two actions should share the same text
	 * or they cannot be told apart.
	 */
	public static final String ACTION_PHONE_MUSIC_PLAY_PAUSE = "com.jieli.phone.music.playandpaused";
	public static final String ACTION_DEVICE_NO_READY = "com.jieli.phone.music.device.media.no.ready";
	public static final String ACTION_VOLUME_DOWN = "com.jieli.bluetooth.action_volume_down";
	public static final String ACTION_VOLUME_UP = "com.jieli.bluetooth.action_volume_up";
	public static final String ACTION_RECEIVING_ID3_DATA = "com.jieli.bluetooth.receiving_id3_data";
	public static final String ACTION_CHANGE_DEVICE = "com.jieli.bluetooth.device.change";//切换设备
	public static final String ACTION_UPDATE_LIST_DEVICE = "com.jieli.bluetooth.device.update_list";//更新设备列表
	public static final String ACTION_VERSION_SUCCESS = "com.jieli.version_success_paired";//获取版本号成功
	public static final String ACTION_BLUETOOTH_SETTINGS = "com.jieli.bluetooth.settings";//蓝牙主机设置界面
	public static final String ACTION_LIST_DATA_CHANGE = "com.jieli.bluetooth.list_data_change";//列表数据改变
	public static final String ACTION_RECEIVING_DIR_DATA = "com.jieli.bluetooth.receiving_dir_data";//接收检点信息
	public static final String ACTION_CHANGE_DEV_VOLUME = "com.jieli.bluetooth.change_dev_volume";//改变设备音量
	public static final String ACTION_UPDATE_ID3_DATA = "com.jieli.bluetooth.update_id3_data";//更新ID3
	public static final String ACTION_UPGRADE_SUCCESS = "com.jieli.firework.upgrade.success";//升级成功
	public static final String ACTION_DATABASE_CLEAR = "com.jieli.bluetooth.database_clear";//数据库清除
	public static final String ACTION_UPDATE_PLAYING_FILE = "com.jieli.bluetooth.update_playing_file_flag";//更新播放的文件
	public static final String ACTION_CHANGE_LIGHT = "com.jieli.light";//改变灯光模式
	public static final String ACTION_NETRADIO_STATUS = "com.jieli.bluetooth.netradio_status";//判断设备网络收音机状态
	public static final String ACTION_CHANGE_MY_MODE = "com.jieli.change_my_mode";//改变模式
	public static final String ACTION_DEVICE_MODE_SWITCH = "com.jieli.bluetooth.device_mode_switch";//切换设备和手机模式
	
	public static final String ACTION_KEY_CODE = "com.jieli.keycode";
	
	/**
	 * Unlike the strings, these flags are not final, so they are not inlined and every read sees
	 * the current shared value; nine start true and four start false.
	 */
	public static boolean UPDATE_DETAIL = true;// 更新数据
	public static boolean UPDATE_BON = true;// 需要更新版本控制
	public static boolean UPDATE_LISTVIEW = true;// 是否需要更新列表
	public static boolean UPDATE_SELECT = false;// 是否需要更新列表以及设备返回
	public static boolean CHANGE_MODE = false;// 切换设备时更新列表状态
	public static boolean UPDATE_VOLUME = true;// 是否需要更新音量
	public static boolean UPDATE_BTN = true;// 改变按钮的属性
	public static boolean UPDATE_CHECKBOX = true;// 改变复选框
	public static boolean UPDATE_DEVICE = true;
	public static boolean BLUETOOTH_PROGRESS_FLAG = true;// 更新蓝牙播放进度条标志
	public static boolean BLUETOOTH_CONNECT_FLAG = true;// 判断蓝牙连接的标志
	public static boolean BLUETOOTH_FRAGMENT_FLAG = false;//是否在蓝牙fragment界面
	public static boolean BLUETOOTH_CHANGE_DEVICE = false;//主动切换蓝牙设备
	
}
