/*
 * Shows the success layout in a title-less dialog that closes itself when its close button is
 * tapped. The button is held only as a local, because nothing else in the class uses it.
 */
package com.draletia.ditel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageButton;

import com.draletia.ditel.R;

public class SuccessDialog extends Dialog {
    private static final String  TAG = SuccessDialog.class.getSimpleName();

    public SuccessDialog(@NonNull Activity activity) {
        super(activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_success);
        ImageButton closeBtn = findViewById(R.id.dialog_success_cancel_btn);
        closeBtn.setOnClickListener(v -> dismiss());
    }
}
