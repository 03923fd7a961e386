/*
 * A single callback that receives the finished cropped bitmap.
 */
package com.seldenix.apps;

import android.graphics.Bitmap;

/**
 * Told on the main thread with the bitmap that a crop produced.
 */
public interface CroppedBitmapCallback {
    void onBitmapCropped(Bitmap bitmap);
}
