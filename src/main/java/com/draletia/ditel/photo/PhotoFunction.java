/*
 * Lets the user take or pick a photo or video and hands the result to an IPhotoFunctionCallback.
 * One lazily created shared instance holds the context, activity, callback and target image size,
 * and these must be set before the dialogs or getPermission run. A request goes through
 * getPermission, then either the system permission prompt (whose reply must be forwarded to
 * onRequestPermissionsResult) or straight to open, which launches a camera or picker activity.
 * That activity's result must be passed to onActivityResult with the same request code. Captures
 * are saved in DCIM under a timestamped name, and images are decoded at reduced size, rotated by
 * their EXIF orientation and delivered through setImgView.
 */
package com.draletia.ditel.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.draletia.ditel.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class PhotoFunction {
    //RequestCode
    public final static int REQUEST_CAMERA = 0;
    private final static int REQUEST_ALBUMS = 1;
    public final static int REQUEST_VIDEO = 2;
    private final static int REQUEST_VIDEO_ALBUMS = 3;

    private static final String TAG = PhotoFunction.class.getSimpleName();
    /**
     * onActivityResult sets this to 2 for a camera result and 1 for a gallery result; processPhoto
     * reads through contentUri only when it is 2 on Android N or later. Video results leave it
     * unchanged.
     */
    private static int chkmode;    //카메라, 앨범구분

    //Static Instance
    private static PhotoFunction photoFunction = null;
    private Context context;
    private Activity activity;
    /**
     * getPermission checks all three of these for every request code and asks only for the ones
     * not yet granted.
     */
    private String[] permissionArray = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };

    //Class
    private IPhotoFunctionCallback callback;

    //OrgImgSize WIDTH
    private int imgWidth;
    /**
     * Target view size (with imgWidth above) used to derive the decode sample size; both must be
     * set to nonzero values before a photo is processed, since processPhoto divides by them.
     */
    private int imgHeight;

    /**
     * Path of the image to decode: the DCIM capture file, set before the camera launches, or the
     * picked or copied file, set after a gallery result.
     */
    private String selectedImagePath;
    /**
     * Set before recording starts so the REQUEST_VIDEO result can report it, or set from a gallery
     * pick.
     */
    private String selectedVideoPath;
    /**
     * Output URI of the latest capture; createCaptureIntent sends it as EXTRA_OUTPUT, and
     * processPhoto reopens it for camera results on N or later.
     */
    private Uri contentUri;

    public static PhotoFunction getInstance(){
        if (photoFunction == null) {
            photoFunction = new PhotoFunction();
        }
        return photoFunction;
    }

    public void setListener(IPhotoFunctionCallback listener){
        this.callback = listener;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    //임시 이미지 view 크기 지정
    public void setImgWidthHeight(int imgWidth, int imgHeight) {
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    //카메라/앨범 개별 선택 다이얼로그
    public void chooseImgResourceDialog() {

        // Positions 0, 1 and 2 map to camera, gallery and cancel in the switch below, so
        // reordering these strings changes which request runs.
        final CharSequence[] items = { context.getString(R.string.takePhoto), context.getString(R.string.choose_from_gallery),
                context.getString(R.string.cancel) };

        // 여기서 부터는 알림창의 속성 설정
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choosePhoto));        // 제목 설정
        builder.setItems(items, (dialog, item) -> {

            switch (item) {
                case 0:
                    //카메라->선택한 이미지 출력
                    getPermission(REQUEST_CAMERA);
                    break;
                case 1:
                    //앨범
                    getPermission(REQUEST_ALBUMS);
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        });
        builder.show();
    }

    //사진 + 비디오 개별 선택 다이얼로그
    public void chooseImageOrVideoDialog() {
        // Position 0 picks an image and position 1 picks a video from the gallery; this list has
        // no cancel entry.
        final CharSequence[] items = { context.getString(R.string.choosePhoto), context.getString(R.string.chooseVideo) };

        // 여기서 부터는 알림창의 속성 설정
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, (dialog, pos) -> {

            switch (pos) {
                case 0:
                    //앨범
                    getPermission(REQUEST_ALBUMS);
                    break;
                case 1:
                    //앨범->선택한 비디오 출력
                    getPermission(REQUEST_VIDEO_ALBUMS);
                    break;
                default:
                    break;
            }
        });
        builder.show();
    }

    // CAMERA/ALBUM Permission Check
    public void getPermission(int requestCode) {
        // When all permissions are already granted, open runs at once. Otherwise the system reply
        // arrives later in the activity and must be forwarded to onRequestPermissionsResult with
        // this requestCode, which is how open knows what to launch.
        ArrayList<String> permissions = new ArrayList<>();

        for (String permission: this.permissionArray){
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission); // 승인되지 않은 권한만 담아주기
            }
        }

        if(!permissions.isEmpty()) {
            String[] ar = new String[permissions.size()];
            ActivityCompat.requestPermissions(activity,permissions.toArray(ar),requestCode);
        }
        else {
            open(requestCode);
        }
    }

    // Opens what the request code asks for, once its permissions are granted.
    private void open(int requestCode) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                openCamera();
                break;
            case REQUEST_ALBUMS:
                openGallery();    //앨범 열기
                break;
            case REQUEST_VIDEO:
                openVideoRecorder();
                break;
            case REQUEST_VIDEO_ALBUMS:
                openGalleryOfVideoAndImage();    //앨범 열기
                break;
            default:
                break;
        }
    }

    /**
     * If any result is denied, nothing opens. An empty grantResults array passes the check and
     * goes on to open().
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        for(int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"no permission");
                return;
            }
        }
        open(requestCode);
    }

    private File getFileFromDCIM(String filename) {
        // Builds a path in the public DCIM directory; the file itself is written by the camera
        // app, not here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), filename);
    }

    private Uri getUriFromDCIM(String filename) {
        Log.d(TAG,"Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " (" + Build.VERSION_CODES.N + ")");
        File output = getFileFromDCIM(filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File directory = output.getParentFile();
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
            return FileProvider.getUriForFile(context, "com.draletia.digo" + ".fileprovider", output);
        } else {
            return Uri.fromFile(output);
        }
    }

    private Intent createCaptureIntent(String intent) {
        Intent captureIntent = new Intent(intent);
        // The grant flags let the camera app write to the content URI. EXTRA_OUTPUT makes it save
        // the full capture there, so contentUri must be assigned before this runs.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        return captureIntent;
    }

    @SuppressLint("SimpleDateFormat")
    private String genPhotoName() {
        // Names follow digo_yyyyMMdd_HHmmss, so two captures within the same second get the same
        // name and the same DCIM file.
        return "digo" + "_" + (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis()));
    }

    private void openVideoRecorder() {
        String filename = genPhotoName() + ".mp4";
        // The path is stored before launching because onActivityResult reports this stored path
        // for REQUEST_VIDEO and does not read the returned intent.
        selectedVideoPath = (getFileFromDCIM(filename)).toString();
        contentUri = getUriFromDCIM(filename);

        Log.d(TAG, "outputFile: " + selectedVideoPath);
        Log.d(TAG, "contentUri: " + contentUri);

        Intent intent = createCaptureIntent( MediaStore.ACTION_VIDEO_CAPTURE);

        // Quality 0 asks for the low-quality setting; the size limit is 30 × 1024 × 1024 =
        // 31,457,280 bytes.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 30*1024*1024L);

        activity.startActivityForResult(intent, REQUEST_VIDEO);
    }

    //카메라로 이미지 촬영
    private void openCamera() {
        String filename = genPhotoName() + ".jpeg";
        // Both the path and contentUri must be set before the result arrives, because processPhoto
        // decodes from one of them depending on chkmode and the Android version.
        selectedImagePath = (getFileFromDCIM(filename)).toString();
        contentUri = getUriFromDCIM(filename);

        Log.d(TAG, "outputFile: " + selectedImagePath);
        Log.d(TAG, "contentUri: " + contentUri);

        Intent intent = createCaptureIntent( MediaStore.ACTION_IMAGE_CAPTURE);

        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private Intent getChooserIntent(Uri uri) {
        Intent intent = null;
        // Returns null when uri is null or no installed app answers ACTION_PICK for it, and
        // callers then launch nothing. Otherwise the pick intent is wrapped in a chooser titled
        // with open_gallery.
        if (uri != null) {
            intent = new Intent(Intent.ACTION_PICK, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if(activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                intent = Intent.createChooser(intent, context.getString(R.string.open_gallery));
            } else {
                intent = null;
            }
        }
        return intent;
    }

    //앨범에서 이미지 가져오기
    private void openGallery() {
        Intent chooserIntent = getChooserIntent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (chooserIntent != null) {
            activity.startActivityForResult(chooserIntent, REQUEST_ALBUMS);
        }
    }

    //앨범에서 비디오 가져오기 동영상 선택시 사용
    private void openGalleryOfVideoAndImage() {
        // Picks from the video collection only; the result is handled by onSelectFromVideoGallery.
        Intent chooserIntent = getChooserIntent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (chooserIntent != null) {
            activity.startActivityForResult(chooserIntent, REQUEST_VIDEO_ALBUMS);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so earlier paths and chkmode stay as they were.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CAMERA:
                chkmode = 2;
                processPhoto();
                break;
            case REQUEST_ALBUMS:
                chkmode = 1;
                onSelectFromGalleryResult(data);
                break;
            case REQUEST_VIDEO:
                callback.setVideoView(selectedVideoPath);
                break;
            case REQUEST_VIDEO_ALBUMS:
                onSelectFromVideoGallery(data);
                break;
            default:
                break;
        }
    }

    //갤러리에서 동영상 가져오기
    private void onSelectFromVideoGallery(Intent data) {
        Uri selectedVideoUri = data.getData();
        if (selectedVideoUri == null)
            return;

        String path = selectedVideoUri.toString();

        Log.d(TAG,"path = "  + path);

        ContentResolver resolver = activity.getContentResolver();

        // URIs from com.google content providers are read as a stream and copied to a temp .mp4
        // whose path is reported. Other URIs are resolved to a file path through the DATA column.
        if(path.startsWith("content://com.google")) {
            InputStream is = null;
            try {
                is = resolver.openInputStream(selectedVideoUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            try {
                File tempFile = streamToFile(is,"googleVideo", ".mp4");
                selectedVideoPath = tempFile.getPath();
                Log.d(TAG,"#1: "  + selectedVideoPath);
                callback.setVideoView(selectedVideoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };    // Get the cursor

            // If the query returns null, nothing is reported; otherwise the first row's DATA value
            // becomes selectedVideoPath.
            Cursor cursor = resolver.query(selectedVideoUri, filePathColumn, null, null, null);

            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                selectedVideoPath = cursor.getString(columnIndex);
                Log.d(TAG,"#2: "  + selectedVideoPath);
                callback.setVideoView(selectedVideoPath);
                cursor.close();    // Release cursor
            }
        }
    }

    //갤러리에서 이미지 가져오기
    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = data.getData();

        if(selectedImageUri == null)
            return;

        String path = selectedImageUri.toString();
        ContentResolver resolver = activity.getContentResolver();
        if(path.startsWith("content://com.google.android.apps.photos") ||
                path.startsWith("content://com.google")) {
            InputStream is = null;
            try {
                is = resolver.openInputStream(selectedImageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            try {
                File tempFile = streamToFile(is,"googlePhoto", ".jpeg");
                selectedImagePath = tempFile.getPath();
                processPhoto();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };    // Get the cursor
            Cursor cursor = resolver.query(selectedImageUri, filePathColumn, null, null, null);

            // processPhoto runs before the cursor closes; with chkmode set to 1 it decodes
            // straight from selectedImagePath.
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(columnIndex);
                processPhoto();
                cursor.close();
            }
        }
    }

    private static File streamToFile(InputStream is, String pre, String post) throws IOException {
        // createTempFile gives a unique name in the default temp directory, such as googlePhoto
        // plus a generated number plus .jpeg. deleteOnExit removes the file only when the VM exits
        // normally, and try-with-resources closes the output stream even if the copy fails.
        File tempFile = File.createTempFile(pre, post);
        tempFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            IOUtils.copy(is, out);
        }
        return tempFile;
    }

    private void processPhoto() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap b = null;
        int rotationAngle = 0;
        FileDescriptor fileDescriptor;
        ExifInterface exif = null;
        Uri uri;

        // 방향 정보를 얻기위해 사용.
        int orientation ;
        // Camera results on N or later are read through contentUri, since the capture was written
        // through the FileProvider URI. Gallery results, and camera results on older versions,
        // decode directly from selectedImagePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && chkmode == 2) {
            try {
                uri = contentUri;

                assert uri != null;
                ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
                assert parcelFileDescriptor != null;
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and
                // returns no bitmap.
                options.inJustDecodeBounds = true;
                b = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                int width = options.outWidth;
                int height = options.outHeight;
                // Example for a 1000×1000 view: a 4000×3000 photo gives min(4, 3) = 3, which is
                // used as is. A 1500×1200 photo gives min(1, 1) = 1, which is doubled to 2. A
                // photo smaller than the view gives 0, and the decoder treats that as 1.
                int inSampleSize = Math.min(width / imgWidth, height / imgHeight);
                if (inSampleSize >= 0 && inSampleSize <= 2)
                    options.inSampleSize = inSampleSize * 2;
                else
                    options.inSampleSize = inSampleSize;

                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                b = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                exif = new ExifInterface(fileDescriptor);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 회전 정보가 있으면 세팅.
            // 방향 정보를 받기위해서 지금은 이렇게해서 카메라에 대한 방향정보를 얻어 비트맵을 다시 생성해야한다.
            if (exif != null) {
                // Only the three plain rotations set an angle. Normal, flipped and transposed
                // orientations leave it at 0, so the bitmap passes through unrotated.
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;

                }
                if(rotationAngle != 0 && b != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationAngle);
                    // Rotating with filtering creates a new bitmap, whose width and height are
                    // swapped for 90 and 270 degrees.
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                }   //회전 정보가 없을 경우 보류
            }
        }
        else {
            try {
                // If EXIF reading fails, exif stays null and the image is still decoded, but
                // without rotation.
                exif = new ExifInterface(selectedImagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedImagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            options.inJustDecodeBounds = false;

            // Uses the same sample-size rule as the camera branch above.
            int inSampleSize = Math.min(width / imgWidth, height / imgHeight);

            if (inSampleSize >= 0 && inSampleSize <= 2)
                options.inSampleSize = inSampleSize * 2;
            else
                options.inSampleSize = inSampleSize;

            options.inPurgeable = true;
            b = BitmapFactory.decodeFile(selectedImagePath, options);

            if (exif != null) {
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;

                }
                if(rotationAngle != 0 && b != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationAngle);
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                }   //회전 정보가 없을 경우 보류
            }
        }

        // b is null when decoding failed, and the callback still receives it together with the
        // path.
        callback.setImgView(b, selectedImagePath);
    }
}
