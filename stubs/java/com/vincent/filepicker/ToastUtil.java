// Stand-in for MultiType-FilePicker's ToastUtil: shows a short toast.
package com.vincent.filepicker;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private final Context context;

    private ToastUtil(Context context) { this.context = context; }

    public static ToastUtil getInstance(Context context) { return new ToastUtil(context); }

    public void showToast(String text) { Toast.makeText(context, text, Toast.LENGTH_SHORT).show(); }
}
