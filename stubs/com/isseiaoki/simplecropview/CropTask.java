// Stand-in for the simplecropview library's crop task: crops on the view's executor, writes the
// crop to the save URI when one is set, and hands the bitmap to the callbacks on the main thread.
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class CropTask implements Runnable {
    private final CropImageView view;

    public CropTask(CropImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Bitmap cropped = view.cropBitmap();
        boolean saved = false;
        if (view.saveUri != null) {
            try (OutputStream out = view.getContext().getContentResolver().openOutputStream(view.saveUri)) {
                saved = cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                Log.e("CropImageView", "saving the crop failed", e);
            }
        }
        final boolean wasSaved = saved;
        view.mainHandler.post(() -> {
            view.isCropping = false;
            if (view.cropCallback != null) view.cropCallback.onBitmapCropped(cropped);
            if (wasSaved && view.saveCallback != null) view.saveCallback.onSaved(view.saveUri);
        });
    }
}
