/*
 * Wraps one layout as a dialog with an optional icon-and-title row, a message, and either two
 * buttons or one OK button, chosen by the visibility setters. All three buttons share one click
 * handler that maps the tapped button to a DialogInterface constant, closes the dialog, and then
 * calls the single listener if one is set.
 */
package com.jieli.bluetoothbox.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.bluetoothbox.R;

/**
 * A notice with an icon and title row, a message, and either a left/right button pair or a lone
 * OK button. The left button reports BUTTON_NEGATIVE, the right one and OK report
 * BUTTON_POSITIVE; a tap closes the dialog before the listener hears of it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final View mNotifyLayout;
    private final ImageView mNotifyIcon;
    private final TextView mNotifyTitle;
    private final TextView mMessage;
    private final View mOkAndCancelLayout;
    private final Button mLeft;
    private final Button mRight;
    private final Button mOk;
    private OnDialogClickListener mListener;

    public interface OnDialogClickListener {
        void onDialogClick(Dialog dialog, int which);
    }

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView; asking for a window feature after the content is set
        // makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        // Looked up once after setContentView, since before it the dialog has no views to find.
        mNotifyLayout = findViewById(R.id.dialog_notify_layout);
        mNotifyIcon = (ImageView) findViewById(R.id.dialog_notify_icon);
        mNotifyTitle = (TextView) findViewById(R.id.dialog_notify_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mOkAndCancelLayout = findViewById(R.id.dialog_ok_cancel_layout);
        mLeft = (Button) findViewById(R.id.dialog_left);
        mRight = (Button) findViewById(R.id.dialog_right);
        mOk = (Button) findViewById(R.id.dialog_ok);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    public ConfirmDialog(Context context, String message) {
        this(context);
        setMessage(message);
    }

    /** The message is the string with the given id. */
    public ConfirmDialog(Context context, int messageId) {
        // The string is resolved once here; later changes go through setMessage.
        this(context, context.getString(messageId));
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the same holds for the two button visibility setters
     * below.
     */
    public void setNotifyVisibility(int visibility) {
        mNotifyLayout.setVisibility(visibility);
    }

    public void setNotify(String title) {
        mNotifyTitle.setText(title);
    }

    public void setNotifyIcon(int resId) {
        mNotifyIcon.setImageResource(resId);
    }

    public void setDialogOkAndCancelVisibility(int visibility) {
        mOkAndCancelLayout.setVisibility(visibility);
    }

    public void setDialogOkVisibility(int visibility) {
        mOk.setVisibility(visibility);
    }

    public void setLeft(int resId) {
        mLeft.setText(resId);
    }

    public void setRight(int resId) {
        mRight.setText(resId);
    }

    public void setOnClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Anything other than the left button counts as positive, so the right button and OK
        // cannot be told apart by which.
        int which = v == mLeft ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        // Dismissed first, so the listener runs with the dialog already closed, and it closes even
        // when no listener is set.
        dismiss();
        if (mListener != null) {
            mListener.onDialogClick(this, which);
        }
    }
}
