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

    public StickerBitmapDrawable(Resources resources, Bitmap bitmap)
    {
        super(resources, bitmap);
        layerIndex = 0;
        scaled = false;
        this.bitmap = bitmap;
    }

    /**
     * With keepNewBitmap true the new bitmap is kept; with false the source's bitmap field is kept
     * instead, so source must then be non-null.
     */
    public StickerBitmapDrawable(Resources resources, Bitmap newBitmap, StickerBitmapDrawable source, boolean keepNewBitmap)
    {
        super(resources, newBitmap);
        layerIndex = 0;
        scaled = false;
        if (keepNewBitmap)
        {
            bitmap = newBitmap;
        } else
        {
            bitmap = source.bitmap;
        }
        if (source != null && source.data != null)
        {
            data = source.data;
        }
        // Offsets, layer and points carry over from any source, rescaled to the new bitmap.
        if (newBitmap != null && source != null)
        {
            Bitmap sourceBitmap = source.getBitmap();
            if (sourceBitmap != null)
            {
                // Rescale the offsets and path points to the new bitmap height.
                float ratio = (float)newBitmap.getHeight() / sourceBitmap.getHeight();
                offsetX = source.offsetX * ratio;
                offsetY = source.offsetY * ratio;
                layerIndex = source.layerIndex;
                // The list is shared, not copied, so scaling here changes the source's points too.
                pathPoints = source.pathPoints;
                if (pathPoints != null)
                {
                    for (float[] points : pathPoints)
                    {
                        for (int i = 0; i < points.length; i++)
                        {
                            points[i] = points[i] * ratio;
                        }
                    }
                }
                scaled = true;
            }
        }
    }
}
