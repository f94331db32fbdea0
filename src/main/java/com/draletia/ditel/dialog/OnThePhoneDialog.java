/*
 * Wraps a plain Dialog instead of extending one. Each show() call builds a new Dialog, fills the
 * title and content text, and wires the button so the listener runs before the dialog closes. The
 * window is transparent, undimmed and sized to its content. Back or an outside touch cancels it,
 * which routes to onCancel. mDialog holds the dialog from the latest show() call.
 */
package com.draletia.ditel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletia.ditel.R;

public class OnThePhoneDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    private Context mContext;
    private String titleStr, contentStr;
    /**
     * Called when the button is tapped. It must not be null, because the click lambda calls it
     * with no check.
     */
    private final IOnDialogClickListener listener;
    private static final String TAG = OnThePhoneDialog.class.getSimpleName();
    private Dialog mDialog;

    public interface IOnDialogClickListener {
        void doWhenButtonClicked();
    }

    public OnThePhoneDialog(Context mContext, String titleStr, String contentStr, IOnDialogClickListener listener) {
        this.mContext = mContext;
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.listener = listener;
    }

    /**
     * Returns this so the dialog can be built and shown in one expression. onClick and onCancel
     * act on mDialog, so they affect only the most recently shown dialog.
     */
    public OnThePhoneDialog show() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.b_1_on_the_phone_dialog);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With zero dim and a transparent background, the screen behind the dialog stays fully
        // visible around the content.
        mDialog.getWindow().setDimAmount(0f);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleTxw = mDialog.findViewById(R.id.custom_dialog_title);
        TextView contentTxw = mDialog.findViewById(R.id.custom_dialog_content);
        TextView buttonTxw = mDialog.findViewById(R.id.custom_dialog_btn);

        titleTxw.setText(titleStr);
        contentTxw.setText(contentStr);
        // The listener runs first and then the dialog is dismissed. Cancelling with back or an
        // outside touch closes it without calling the listener.
        buttonTxw.setOnClickListener(v -> {
            listener.doWhenButtonClicked();
            mDialog.dismiss();
        });

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnCancelListener(this);
        mDialog.show();
        return this;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        mDialog.dismiss();
    }

}
