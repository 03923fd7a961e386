/*
 * resetImage fits the photo by rebuilding the recorded matrix, saveState writes each recorded call
 * to a Bundle, and restoreState replays those calls into a fresh matrix with a scale. Together
 * they keep the photo in place across re-creation, even when the view's width changes.
 */
package com.brivenia.photo.filter.sticker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.seldenix.apps.RecordingMatrix;

/**
 * The photo under the stickers. Its placement is a RecordingMatrix, so the matrix can be written
 * to a Bundle as the list of calls that made it and replayed after re-creation.
 */
public class StickerEditorImageView extends ImageView {

    /**
     * restoreState replaces this object rather than changing it. saveState reads its action list,
     * so every change to the placement must go through this object.
     */
    private RecordingMatrix matrix = new RecordingMatrix();

    public StickerEditorImageView(Context context) {
        super(context);
        // Without the MATRIX scale type the ImageView would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Fits the whole photo into the view, centred.
     */
    public void resetImage() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // The smaller ratio fits both sides. A 2000×1000 photo in a 1000×800 view gets min(0.5,
        // 0.8) = 0.5, becomes 1000×500, and is moved down (800 − 500) / 2 = 150.
        float scale = Math.min(width / imageWidth, height / imageHeight);
        // Clears earlier recorded calls so the saved list holds only this fit.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - imageWidth * scale) / 2.0f, (height - imageHeight * scale) / 2.0f);
        setImageMatrix(matrix);
    }

    /**
     * Writes the matrix calls under the keys RecordingMatrix.restore reads.
     */
    public void saveState(Bundle outState) {
        // Keys are suffixed with the action's index, starting at 0.
        for (int i = 0; i < matrix.actions.size(); i++) {
            RecordingMatrix.MatrixAction action = matrix.actions.get(i);
            outState.putInt("SAVE_MATRIX_ACTIONS0_" + i, action.type);
            outState.putFloatArray("SAVE_MATRIX_PARAMETERS0_" + i, action.values);
        }
    }

    /**
     * Replays the matrix saved by saveState, its coordinates multiplied by scale.
     */
    public void restoreState(Bundle inState, float scale) {
        matrix = RecordingMatrix.restore(new RecordingMatrix(), inState, scale, scale);
        setImageMatrix(matrix);
    }
}
