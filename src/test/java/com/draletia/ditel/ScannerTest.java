/*
 * Tests the scanner screen's album path and its camera-permission path. galleryImage stores an
 * image in the media store as the gallery hands it, and PersonalInfoTest reuses it.
 * pickFromGallery grants permissions, taps the album button and answers the chooser with that URI.
 * It returns whatever activity the screen opens next. QR images are drawn from a ZXing BitMatrix
 * with one pixel per cell. The last test answers the start-up permission request and reads the
 * barcode view's private decode mode.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.draletia.ditel.tabfragmaent.E_0_Scanview;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 20: a QR code picked from the gallery opens its URL; an image without a code gives the failure toast. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends AppTestSupport {

    /** An image kept in the media store, as the gallery hands it: its content URI, with the file in the DATA column. */
    static Uri galleryImage(BufferedImage image) throws Exception {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Only the name and MIME type are inserted; the row's DATA column then gives the file path
        // the image is written to.
        Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = media.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // Parent folders are created first, because ImageIO.write cannot open a file in a
            // missing folder.
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        }
        return uri;
    }

    /** Taps the album button and answers the chooser with the picked image; returns what the screen opens next. */
    private Intent pickFromGallery(BufferedImage image) throws Exception {
        Uri picked = galleryImage(image);
        // the user has already let the scanner use the camera and storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        E_0_Scanview scan = Robolectric.buildActivity(E_0_Scanview.class).setup().get();
        scan.findViewById(R.id.e_0_scanview_btn).performClick();
        Intent chooser = shadowOf(scan).getNextStartedActivity();
        // The screen starts a chooser that wraps an ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Returns null when the picked image leads the screen to start nothing.
        return shadowOf(scan).getNextStartedActivity();
    }

    private static BufferedImage image(BitMatrix code, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) image.setRGB(x, y, code != null && code.get(x, y) ? 0x000000 : 0xFFFFFF);
        return image;
    }

    @Test
    public void galleryQrCodeOpensItsUrl() throws Exception {
        String url = "https://messaging.example/pages/restaurants/2";
        // The 240-cell matrix is drawn into a 240-pixel image, so cells and pixels map one to one.
        Intent opened = pickFromGallery(image(new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240), 240));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void imageWithoutCodeGivesFailureToast() throws Exception {
        // An image with no code starts nothing and shows the failure toast instead.
        assertNull(pickFromGallery(image(null, 240)));
        assertEquals("失敗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainTextCodeNoAppOpensGivesFailureToast() throws Exception {
        Uri picked = galleryImage(image(new QRCodeWriter().encode("table 12", BarcodeFormat.QR_CODE, 240, 240), 240));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        E_0_Scanview scan = Robolectric.buildActivity(E_0_Scanview.class).setup().get();
        scan.findViewById(R.id.e_0_scanview_btn).performClick();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the toast shows that failure is handled.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here views "table 12"
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("失敗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraGrantedInTheDialogStartsDecoding() throws Exception {
        E_0_Scanview scan = Robolectric.buildActivity(E_0_Scanview.class).setup().get();
        // The activity asks for permissions during setup; that request is answered here as
        // granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result array holds two grants, one for each permission in the request.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // decodeMode is private in BarcodeView and read through reflection; CONTINUOUS shows
        // decoding has started.
        Field mode = BarcodeView.class.getDeclaredField("decodeMode");
        mode.setAccessible(true);
        assertEquals("CONTINUOUS", String.valueOf(mode.get(((DecoratedBarcodeView) scan.findViewById(R.id.e_0_scanview_main_dbview)).getBarcodeView())));
    }
}
