/*
 * FrameLayout holding four RectF regions (top, bottom, left, right), created empty in the
 * constructor. The getters return the same live instances, so callers can fill them in place.
 * setupImageView finds the StickerEditorImageView child, resets its image, switches it to matrix
 * scaling and makes it visible.
 */
package com.seldenix.apps;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.view.StickerEditorImageView;

public final class StickerFrameLayout extends FrameLayout
{

    RectF bottomRect;
    RectF leftRect;
    RectF rightRect;
    RectF topRect;
    protected final Handler handler = null;

    public StickerFrameLayout(Context context)
    {
        super(context);
        bottomRect = new RectF();
        leftRect = new RectF();
        rightRect = new RectF();
        topRect = new RectF();
    }

    public final RectF getBottomRect()
    {
        return bottomRect;
    }

    public final RectF getLeftRect()
    {
        return leftRect;
    }

    public final RectF getRightRect()
    {
        return rightRect;
    }

    public final RectF getTopRect()
    {
        return topRect;
    }

    public final void setupImageView()
    {
        StickerEditorImageView imageView = (StickerEditorImageView) findViewById(R.id.image);
        // When no view has the id image, the first child is tried instead; if neither is a
        // StickerEditorImageView, nothing happens.
        if (imageView == null && getChildCount() > 0 && getChildAt(0) instanceof StickerEditorImageView)
        {
            imageView = (StickerEditorImageView) getChildAt(0);
        }
        if (imageView != null)
        {
            imageView.resetImage();
            // MATRIX lets the image matrix alone control placement instead of a fitted scale.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
