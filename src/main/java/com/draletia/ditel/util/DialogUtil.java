/*
 * Shows an alert with the given title and message and one button that closes the screen. The
 * constructor stores the context in a static field, which the shared static click listener later
 * reads to finish that Activity.
 */
package com.draletia.ditel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.draletia.ditel.R;

/***
 * Dialog Box
 */
public class DialogUtil {

    private static final String TAG = DialogUtil.class.getSimpleName();
    private static Context dialogContext;
    private static int acMode;
    private static String btnText = "";

    public DialogUtil(Context context, String title, String msg, int mode) {
        this.dialogContext = context;
        this.acMode = mode;

        btnText = context.getString(R.string.confirm);

        AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setNegativeButton(btnText, onClick);
        dialog.show();
    }

    /***
     * Listen on Dialog Click
     */
    static DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.i("Commissioner Leave","Commissioner Leave");
            // The context must be an Activity or this cast throws; because the field is static,
            // the context from the latest constructor call is the one finished.
            Activity dialogActivity = (Activity) dialogContext;
            dialogActivity.finish();
        }
    };
}
