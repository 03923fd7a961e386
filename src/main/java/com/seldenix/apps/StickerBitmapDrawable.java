package com.seldenix.apps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * Bitmap drawable carrying sticker data, offsets and path points that follow the bitmap when it is
 * resized.
 */
public final class StickerBitmapDrawable extends BitmapDrawable
{

    public Bitmap bitmap;
    public Object data;
    public int layerIndex;
    public float offsetX;
    public float offsetY;
    public ArrayList<float[]> pathPoints;
    private boolean scaled;

    public StickerBitmapDrawable(Resources resources, Bitmap bitmap1)
    {
        super(resources, bitmap1);
        layerIndex = 0;
        scaled = false;
        bitmap = bitmap1;
    }

    /**
     * With flag true the new bitmap is kept; with false the source's bitmap field is kept instead,
     * so tagdrawable must then be non-null.
     */
    public StickerBitmapDrawable(Resources resources, Bitmap bitmap1, StickerBitmapDrawable tagdrawable, boolean flag)
    {
        super(resources, bitmap1);
        layerIndex = 0;
        scaled = false;
        if (flag)
        {
            bitmap = bitmap1;
        } else
        {
            bitmap = tagdrawable.bitmap;
        }
        if (tagdrawable != null && tagdrawable.data != null)
        {
            data = tagdrawable.data;
        }
        // Offsets, layer and points carry over from any source, rescaled to the new bitmap.
        if (bitmap1 != null && tagdrawable != null)
        {
            Bitmap sourceBitmap = tagdrawable.getBitmap();
            if (sourceBitmap != null)
            {
                // Rescale the offsets and path points to the new bitmap height.
                float f = (float)bitmap1.getHeight() / (float)sourceBitmap.getHeight();
                offsetX = tagdrawable.offsetX * f;
                offsetY = tagdrawable.offsetY * f;
                layerIndex = tagdrawable.layerIndex;
                // The list is shared, not copied, so scaling here changes the source's points too.
                pathPoints = tagdrawable.pathPoints;
                if (pathPoints != null)
                {
                    for (float[] points : pathPoints)
                    {
                        for (int i = 0; i < points.length; i++)
                        {
                            points[i] = points[i] * f;
                        }
                    }
                }
                scaled = true;
            }
        }
    }
}
