/*
 * Shows a one-button alert whose title, message, button label and click action all come from the
 * constructor. onCreate inflates the layout and initialView fills the views. When the button is
 * pressed, statusStr picks the action: open url in a viewer, finish the given Activity, or do
 * nothing. The dialog is dismissed in every case. An empty title hides both the title and its
 * divider line.
 */
package com.draletia.ditel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draletia.ditel.R;

public class CAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Status codes that onClick compares against statusStr. Any other value only dismisses the
     * dialog.
     */
    private static final String BIG_NOTIFY = "6006";
    private static final String BLACKLIST_END_APP = "4444";
    private Context mContext;
    /**
     * This is the Activity that BLACKLIST_END_APP finishes. It can differ from mContext, which is
     * only used to start the viewer intent.
     */
    private Activity mActivity;
    private TextView titleTxw,messageTxw;
    private Button confirmBtn;
    private ConstraintLayout splitLineClayout;
    /**
     * The constructor overwrites each of these defaults with its argument, so a null argument
     * stays null. statusStr must be non-null because onClick switches on it, and url must be
     * non-null for BIG_NOTIFY.
     */
    private String title = "", messageStr = "",url="",confirmStr="",statusStr="";
    private static final String TAG = CAlertDialog.class.getSimpleName();
    public CAlertDialog(@NonNull Context context, Activity activity, String title, String message,String url,String confirmStr, String statusStr) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.title = title;
        this.messageStr = message;
        this.url = url;
        this.confirmStr = confirmStr;
        this.statusStr = statusStr;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calertdialog);
        initialView();
    }



    private void initialView() {
        titleTxw = findViewById(R.id.calertdialog_title_txw);
        splitLineClayout  = findViewById(R.id.calertdialog_splitline_clayout);
        messageTxw = findViewById(R.id.calertdialog_message_txw);
        confirmBtn = findViewById(R.id.calertdialog_confirm_btn);
        confirmBtn.setText(confirmStr);
        confirmBtn.setOnClickListener(this);

        titleTxw.setText(title);
        // Only an exact empty string hides the views. A null title still passes to setText, and
        // the title and divider stay visible.
        if("".equals(title)) {
            titleTxw.setVisibility(View.GONE);
            splitLineClayout.setVisibility(View.GONE);
        }
        messageTxw.setText(messageStr);

        }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.calertdialog_confirm_btn) {
            //比較statusStr,確認要做的動作
            switch (statusStr) {
                case BIG_NOTIFY:
                    if (url.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    }
                    break;
                case BLACKLIST_END_APP:
                    //按下"確定"後,結束此Activity
                    mActivity.finish();
                    break;

                default:
                    break;
            }
            // Runs after every branch, including default, so any button press closes the alert.
            dismiss();
        }
    }
}
