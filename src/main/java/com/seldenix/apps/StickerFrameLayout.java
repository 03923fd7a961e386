package com.seldenix.apps;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivenia.photo.filter.sticker.R;
import com.brivenia.photo.filter.sticker.view.StickerEditorImageView;

/**
 * Container for the sticker editor. The four edge rects are returned as live instances, so callers
 * that change them change the layout's own rects.
 */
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

    /**
     * Prefers the child with id image, and otherwise uses the first child if it is a
     * StickerEditorImageView. If neither exists, nothing happens.
     */
    public final void setupImageView()
    {
        StickerEditorImageView stickereditorimageview;
label0:
        {
            StickerEditorImageView stickereditorimageview1 = (StickerEditorImageView) findViewById(R.id.image);
            stickereditorimageview = stickereditorimageview1;
            if (stickereditorimageview1 != null)
            {
                break label0;
            }
            stickereditorimageview = stickereditorimageview1;
            if (getChildCount() <= 0)
            {
                break label0;
            }
            stickereditorimageview = stickereditorimageview1;
            if (!(getChildAt(0) instanceof StickerEditorImageView))
            {
                break label0;
            }
            stickereditorimageview = (StickerEditorImageView) getChildAt(0);
        }
        if (stickereditorimageview != null)
        {
            stickereditorimageview.resetImage();
            // MATRIX lets the image matrix alone control placement instead of a fitted scale; 0 is
            // View.VISIBLE.
            stickereditorimageview.setScaleType(ImageView.ScaleType.MATRIX);
            stickereditorimageview.setVisibility(0);
        }
    }
}
