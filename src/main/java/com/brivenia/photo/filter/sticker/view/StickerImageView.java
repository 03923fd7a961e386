/*
 * Keeps the source of a sticker's picture next to the image itself. setImageResource records a
 * resource id and setImageAssetPath records an asset path with type 1; each clears the other, and
 * the getters hand them back. onDraw mirrors the picture horizontally about its centre while the
 * flip flag is set, including when the picture is drawn into an exported bitmap.
 */
package com.brivenia.photo.filter.sticker.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The picture of one sticker: a drawable resource, or an asset (path type 1), drawn mirrored when
 * the flip flag is set.
 */
public class StickerImageView extends ImageView {

    private int imageResource;
    private String imagePath;
    private int imagePathType;
    private boolean flipFlag;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageResource(int resId) {
        imageResource = resId;
        imagePath = null;
        imagePathType = 0;
        super.setImageResource(resId);
    }

    /**
     * Shows the asset at path (relative to the assets root).
     */
    public void setImageAssetPath(String path) throws IOException {
        // If opening or decoding throws, the fields below keep the previous source; the stream is
        // closed either way.
        InputStream in = getContext().getAssets().open(path);
        try {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
        imageResource = 0;
        imagePath = path;
        imagePathType = 1;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getImagePathType() {
        return imagePathType;
    }

    public boolean getFlipFlag() {
        return flipFlag;
    }

    public void setFlipFlag(boolean flip) {
        flipFlag = flip;
        // Redraws so the new flip shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (flipFlag) {
            canvas.save();
            // A scale of −1 in x about the view's centre swaps left and right without moving the
            // picture. The save and restore keep the flip from reaching later drawing on the same
            // canvas.
            canvas.scale(-1.0f, 1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
