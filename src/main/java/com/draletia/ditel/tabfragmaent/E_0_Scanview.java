/*
 * Scans QR codes from the live camera or from a gallery image, and opens the decoded text with an
 * ACTION_VIEW intent. initView sets up the toolbar and calls requestPermissions, which starts
 * continuous decoding once camera and storage permissions are held. onResume and onPause resume
 * and pause the camera along with the activity. A live result is acted on only when its text
 * contains "http" or "www", and the camera is then paused. A picked image goes through
 * onActivityResult, which loads the file into a bitmap and decodes it with zxing's QRCodeReader,
 * showing a short toast on failure.
 */
package com.draletia.ditel.tabfragmaent;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.util.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class E_0_Scanview extends AppCompatActivity {
    private static final String TAG = "E_0_Scanview";
    /**
     * Request code for the gallery pick; onActivityResult checks only the result code, not this
     * value.
     */
    private static final int REQUEST_ALBUMS = 1;
    private Toolbar mToolbar;

    //QRCODE
    private DecoratedBarcodeView mBarcodeView;
    /**
     * Links the permission result to the method annotated with AfterPermissionGranted for the same
     * code.
     */
    private static final int RC_BARCODE_PERM = 4444;

    private ImageView imgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_scanview);
        initView();
    }

    private void initView() {
        mToolbar = findViewById(R.id.e_0_scanview_toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        //QRCODE SETTING
        mBarcodeView = findViewById(R.id.e_0_scanview_main_dbview);

        //QRCODE FROM ALBUM
        imgBtn = findViewById(R.id.e_0_scanview_btn);

        // Continuous decoding starts from here when both permissions are already held, else once
        // the user grants them (AfterPermissionGranted calls this method again).
        requestPermissions();

        imgBtn.setOnClickListener(v -> {
            // Asks for an image from the device's external image store; the result arrives in
            // onActivityResult.
            Intent intent =new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 取得URI讀取權限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setType("image/*");
            // A chooser lets the user pick which gallery app to use.
            startActivityForResult(Intent.createChooser(intent,getString(R.string.open_gallery)),REQUEST_ALBUMS);
        });
    }

    /**
     * Receives every decode from decodeContinuous until the view is paused.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            //Filter the reading with http or www
            if (result.getText() != null && (result.getText().contains("http") ||
                    result.getText().contains("www"))) {
                mBarcodeView.setStatusText(result.getText());
                checkBarcodeData(result.getText());
                // Pausing after launching the intent stops the same code from firing again and
                // again while the viewer opens; onResume restarts the camera on return.
                mBarcodeView.pause();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };


    @Override
    protected void onResume() {
        // Resumes the preview each time the activity comes back to the foreground, including after
        // the app opened for a scanned link is closed.
        mBarcodeView.resume();
        mBarcodeView.getBarcodeView().getCameraSettings().setAutoFocusEnabled(true);
        mBarcodeView.getBarcodeView().getCameraSettings().setFocusMode(CameraSettings.FocusMode.MACRO);
        mBarcodeView.getBarcodeView().getCameraSettings().setContinuousFocusEnabled(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the camera while the activity is not in the foreground.
        mBarcodeView.pause();
        super.onPause();
    }

    private void initCamera() {
        // Keeps decoding frames and calling callback with each result until the view is paused.
        mBarcodeView.decodeContinuous(callback);
    }

    private void checkBarcodeData(String url) {
        try {
            // If startActivity throws, for example when no app can open the URI, the camera is
            // resumed so the user can scan again.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            mBarcodeView.resume();
        }
    }

    @AfterPermissionGranted(RC_BARCODE_PERM)
    private void requestPermissions() {
        // Both permissions are required together; if either is missing, both are requested again.
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            initCamera();
        } else {
            EasyPermissions.requestPermissions(this, "This app needs access to your camera and write access to scan barcode",
                    RC_BARCODE_PERM, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call requestPermissions again through the
        // annotation once everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled or failed pick returns here without decoding anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap scanBitmap = null;
        // The DATA column gives the image's file path, which RGBLuminanceSource.loadBitmap reads
        // from.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            String img_path = cursor.getString(index);
            try {
                scanBitmap = RGBLuminanceSource.loadBitmap(img_path);
            } catch (FileNotFoundException e) {
                Log.e("Err", e.toString());
                e.printStackTrace();
            }
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        // Asks the reader to decode the QR payload as UTF-8 text.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        // HybridBinarizer turns the luminance values into the black-and-white matrix the QR reader
        // needs.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();

        try {
            Result result = null;
            try {
                // Checksum and format errors are caught here; a NotFoundException, meaning no QR
                // code was found, goes to the outer catch.
                result = reader.decode(binaryBitmap, hints);
            } catch (ChecksumException | FormatException e) {
                Toast.makeText(getApplicationContext(), "失敗", Toast.LENGTH_SHORT).show();
            }
            if (result != null) {
                // Unlike the camera path, the decoded text is opened without the "http" or "www"
                // check.
                Uri uri = Uri.parse(result.getText());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "失敗", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), "失敗", Toast.LENGTH_SHORT).show();
            }
        } catch (NotFoundException e) {
            Toast.makeText(getApplicationContext(), "失敗", Toast.LENGTH_SHORT).show();
        }

    }
}
