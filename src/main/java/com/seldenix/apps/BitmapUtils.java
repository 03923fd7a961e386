/*
 * Decodes images from resources, content URIs and file paths at a reduced size, and offers helpers
 * for assets, media store paths, storage space and freeing an ImageView's bitmap.
 * decodeSampledBitmap runs a two-pass decode on one Options object. First decodeSource fills in
 * only the image bounds. Then computeSampleSize turns those bounds and the requested size into a
 * power-of-two inSampleSize. Finally decodeSource runs again to produce the bitmap.
 */
package com.seldenix.apps;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    
    /**
	 * Gets the scaled asset height.
	 * 
	 * @param assetFileName
	 *            the asset file name
	 * @param scaledAssetWidth
	 *            the scaled asset width
	 * @return the scaled asset height
	 */
	public static int getScaledAssetHeight(Context context, String assetFileName, int scaledAssetWidth) {
			InputStream is = null;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode allocates no pixels and only fills outWidth and outHeight.
			options.inJustDecodeBounds = true;
			try {
				if (!assetFileName.startsWith("Magazine")) {
					is = context.getAssets().open(assetFileName);
				}
				BitmapFactory.decodeStream(is, null, options);
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Keeps the aspect ratio. For example, an 800x600 asset scaled to width 400 gives 600
			// / (800 / 400) = 300.
			return (int) (options.outHeight / ((float) options.outWidth / scaledAssetWidth));
	 }

	 /**
	 * Calculate in sample size.
	 * 
	 * @param options
	 *            the options
	 * @param reqWidth
	 *            the req width
	 * @param reqHeight
	 *            the req height
	 * @return the int
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			// Delegates to computeSampleSize, so both methods give the same power-of-two result.
			return BitmapUtils.computeSampleSize(options, reqWidth, reqHeight);
	}
	
	public static long getAvailableStorage() {
        long availableSpace = Long.MAX_VALUE;
    
        // StatFs's long block getters exist from API 18 on. On older devices, or if the query
        // throws, Long.MAX_VALUE is returned.
        if (Build.VERSION.SDK_INT >= 18) {
    	    try {
    	        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	        availableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    	    } catch (Exception e) {
    	     
    	    }
        }
    
        return availableSpace;
    }
	
	 /**
	 * Decode sampled bitmap.
	 * 
	 * @param context
	 *            the context
	 * @param sourceObj
	 *            Can be Integer value(resValue) or String value(filepath)
	 * @param reqWidth
	 *            the req width
	 * @param reqHeight
	 *            the req height
	 * @return the bitmap
	 */
	public static Bitmap decodeSampledBitmap(Context context, Object sourceObj,
			int reqWidth, int reqHeight) {

		// The same Options object carries the bounds from the first pass into the sample-size step
		// and then configures the second pass.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bmp = null;
		
		// A source that is neither an Integer nor a String falls through and yields null.
		if(sourceObj instanceof Integer) {
			BitmapUtils.getImagePathById(context, ((Integer)sourceObj).intValue());
			
			/** Get image info first */
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call returns no bitmap but fills options.outWidth
			// and options.outHeight.
			BitmapUtils.decodeSource(context, sourceObj, options);
			
			/** get inSampleSize */
			options.inSampleSize = BitmapUtils.computeSampleSize(
					options, reqWidth, reqHeight);
			
			/** get the sampled bitmap */
			options.inJustDecodeBounds = false;
			bmp = BitmapUtils.decodeSource(context, sourceObj, options);
		}
		else if(sourceObj instanceof String){
			
			/** Get image info first */			
			options.inJustDecodeBounds = true;
			BitmapUtils.decodeSource(context, sourceObj, options);
			
			/** get inSampleSize */
			options.inSampleSize = BitmapUtils.computeSampleSize(
					options, reqWidth, reqHeight);
			
			/** get the sampled bitmap */
			options.inJustDecodeBounds = false;
			bmp = BitmapUtils.decodeSource(context, sourceObj, options);
		}
		
		return bmp;
	}
	
	
	/**
	 * Decode source.
	 * 
	 * @param context
	 *            the context
	 * @param sourceObj
	 *            the source obj, can be integer or string
	 * @param options
	 *            the options
	 * @return the bitmap
	 */
	private static Bitmap decodeSource(Context context, Object sourceObj,
			BitmapFactory.Options options) {
		Bitmap bmp = null;
		
		// An Integer is treated as a resource id. A String is either a content URI or a file path.
		if (sourceObj instanceof Integer) {
			bmp = BitmapFactory.decodeResource(context.getResources(), ((Integer)sourceObj).intValue(), options);
		} else if(sourceObj instanceof String){
			if (((String)sourceObj).startsWith("content://")){
				try {
					Uri uri = Uri.parse((String)sourceObj);
					// Reads through the content resolver and closes the stream after decoding. Any
					// exception is printed and leaves the result null.
					InputStream in = context.getContentResolver().openInputStream(uri);
					if (in != null) {
						/** decode source */
						bmp = BitmapFactory.decodeStream(in, null, options);
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bmp = BitmapFactory.decodeFile((String)sourceObj, options);
			}
		}
		
		return bmp;
	}
	
	/**
	 * Calculate in sample size.
	 * 
	 * @param options
	 *            the options
	 * @param reqWidth
	 *            the req width
	 * @param reqHeight
	 *            the req height
	 * @return the int
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
        
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        int inSampleSize;

        // An image that already fits inside the requested box is decoded at full size.
        if (height <= reqHeight && width <= reqWidth) {
        	inSampleSize = 1;
        } else {

            // Power-of-two ratios of height and width to requested height and width
        	int heightSample = (int)Math.pow(2, Math.max(0, 31 - Integer.numberOfLeadingZeros(Math.round(height / reqHeight))));
            int widthSample = (int)Math.pow(2, Math.max(0, 31 - Integer.numberOfLeadingZeros(Math.round(width / reqWidth))));
            
            inSampleSize = heightSample;
            // When the two samples differ, the smaller one is kept unless the image divided by it
            // would still exceed 4096 px on either side.
            if (widthSample != heightSample) {
		        if (heightSample < widthSample) {
		        	
		        	// Too large with the smaller sample: start from the larger one and halve it while the image stays small
		        	if ((width/heightSample > 4096) || (height/heightSample > 4096)) {
			            int quarterSample = widthSample;
			            int quarterSize1 = width/quarterSample, quarterSize2 = height/quarterSample;
			            while (quarterSize1 < 2048 && quarterSize2 < 2048 && (quarterSample/heightSample) >= 2) {
			                quarterSample /= 2;
			                quarterSize1 *= 2;
			                quarterSize2 *= 2;
			            }
			            inSampleSize = quarterSample;
		            }
		        } else {
		        	
		        	// Mirrors the branch above with the two samples swapped. When the smaller
		        	// width sample keeps both sides within 4096 px, it is used directly.
		        	if ((width/widthSample > 4096) || (height/widthSample > 4096)) {
			            int quarterSample = heightSample;
			            int quarterSize1 = width/quarterSample, quarterSize2 = height/quarterSample;
			            while (quarterSize1 < 2048 && quarterSize2 < 2048 && (quarterSample/widthSample) >= 2) {
			                quarterSample /= 2;
			                quarterSize1 *= 2;
			                quarterSize2 *= 2;
			            }
			            inSampleSize = quarterSample;
		            } else {
		            	inSampleSize = widthSample;
		            }
		        }
            }            
        }
        return inSampleSize;
    }
	
	
	/** Looks up the file path of a media store image by its id. */
	private static String getImagePathById(Context context, long imageId) {
		Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;        
        String[] projection = {
        		android.provider.MediaStore.Images.Media.DATA 
        };

        Cursor cursor = context.getContentResolver().query(uri, projection, "_id = ? ", new String[]{String.valueOf(imageId)}, null);

        // Returns null when the query gives no cursor, finds no row matching _id, or throws. The
        // cursor is closed in every case.
        if(cursor == null) 
            return null;

        try {
            if(!cursor.moveToFirst())
                return null;
            return cursor.getString(0);
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
	}
	
	
	public final static void recycleImage(ImageView imageView){
		
		if(imageView != null){
		
			Drawable drawable = imageView.getDrawable();
			
			// Only bitmap-backed drawables are handled. Other drawables and bitmaps that are
			// already recycled are left alone.
			if (drawable instanceof BitmapDrawable) {
				
				// The drawable is detached before its bitmap is recycled, so the view no longer
				// holds it for drawing.
				imageView.setImageDrawable(null);
				
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				
				Bitmap bitmap = bitmapDrawable.getBitmap();
				
				if(bitmap != null){
					
					if( !bitmap.isRecycled())
						bitmap.recycle();
				}
					
			}
		}
	}
	
	
	public static boolean assetExists(Context context, String path) {
        try {
        	// Opening and immediately closing the asset tests whether it exists. An IOException
        	// means it is treated as missing.
        	context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
        }		
        return false;
    }
	
	
	/**
	 * Get real path from uri.
	 * 
	 * @param photoPath
	 *            the uri
	 * @return the real path from uri
	 */
	public static String getRealPathFromUri(Context context, String photoPath) {
		
		String realPath = null;
		
		Cursor cursor = null;
		
		try {
			
			// Reads the DATA column for the given URI. The result stays null if the query throws,
			// returns no cursor, or has no rows.
			cursor = context.getContentResolver().query(Uri.parse(photoPath), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				realPath = cursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
        
		return realPath;
	}
	
	
}
