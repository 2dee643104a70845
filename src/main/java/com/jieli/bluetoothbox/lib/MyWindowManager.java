package com.jieli.bluetoothbox.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.jieli.bluetoothbox.LightControlActivity;
import com.jieli.bluetoothbox.R;

/**
 * The small floating button shown over other apps; a tap on it removes it and opens
 * LightControlActivity.
 */
public class MyWindowManager {
    private static final String TAG = "MyWindowManager";
    private static final int SMALL_WINDOW_SIZE_DIPS = 56;
    /** The button on show, or null; at most one is shown. */
    private static View mSmallWindow;
    /** The application that was sent to the overlay setting; it is sent there once a run. */
    private static Context sOverlaySettingShownTo;

    /**
     * Shows the small window unless it is already on show. Nothing is shown when the user has not
     * allowed this app to draw over other apps; the first time, the setting that allows it opens.
     */
    public static void showSmallWindow(Context context) {
        if (mSmallWindow != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            Log.i(TAG, "overlay not allowed, no small window");
            if (sOverlaySettingShownTo != appContext) {
                sOverlaySettingShownTo = appContext;
                appContext.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + appContext.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Button button = new Button(appContext);
        button.setText(R.string.small_window_light);
        button.setAllCaps(false);
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(appContext.getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.small_window_bg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(mSmallWindow);
                mSmallWindow = null;
                Intent intent = new Intent(appContext, LightControlActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });

        int size = (int) (SMALL_WINDOW_SIZE_DIPS * appContext.getResources().getDisplayMetrics().density);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(button, params);
        mSmallWindow = button;
    }
}
