/*
 * Requests Android runtime permissions for an Activity and reports the outcome to an
 * IPermissionListener. requestPermissions finds which permissions are missing. When the system
 * says a rationale is due, it first shows the given reason in a dialog. It then asks only for the
 * missing ones. The Activity must forward its onRequestPermissionsResult to
 * handleRequestPermissionsResult, which reports through the listener stored by the latest request.
 */
package com.draletia.ditel.recordutilis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's runtime-permission helper: ActivityCompat request, result to IPermissionListener.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 4001;

    public interface IPermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }

    private final Activity activity;
    private IPermissionListener listener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String reason, IPermissionListener listener, String... permissions) {
        this.listener = listener;
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
                // One missing permission that needs a rationale is enough to show the dialog for
                // the whole batch.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, the listener is told at once with the full list and no
            // system request is made.
            listener.doAfterGrand(permissions);
            return;
        }
        String[] ask = missing.toArray(new String[0]);
        if (rationale) {
            new AlertDialog.Builder(activity).setMessage(reason)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> listener.doAfterDenied(ask))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
        }
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Any entry that is not granted counts as denied; an empty result array gives an empty
            // denied list, which is then reported as granted.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            listener.doAfterGrand(permissions);
        } else {
            listener.doAfterDenied(denied.toArray(new String[0]));
        }
    }
}
