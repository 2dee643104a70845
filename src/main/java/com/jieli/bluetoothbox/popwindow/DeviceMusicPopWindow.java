package com.jieli.bluetoothbox.popwindow;

import android.widget.PopupWindow;

/**
 * Popup of the device music details screen. The screen only declares a field of this type and
 * never opens it, so it adds nothing to PopupWindow.
 */
public class DeviceMusicPopWindow extends PopupWindow {
}
