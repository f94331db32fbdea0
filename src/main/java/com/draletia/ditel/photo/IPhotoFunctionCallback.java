/*
 * Receives PhotoFunction's results: a decoded image with its path, or a video path.
 */
package com.draletia.ditel.photo;

import android.graphics.Bitmap;

public interface IPhotoFunctionCallback {
    void setImgView(Bitmap image, String path);
    void setVideoView(String path);
}
