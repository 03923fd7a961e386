/*
 * Fills a grid of image views from a list of URL strings. It shows the loader's cached bitmap when
 * one exists and otherwise submits a load task to the loader's executor. Item views are recycled
 * through a ViewHolder stored as the view tag. Call release when the grid is no longer used, to
 * drop pending handler messages and clear the loader's cache.
 */
package com.seldenix.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivenia.photo.filter.sticker.R;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {

	/** The layout params. */
	private RelativeLayout.LayoutParams layoutParams = null;
	
	private int imageSize;
	
	private LayoutInflater inflater;
	
	private Context context;
	    
	public ArrayList<String> urls;
	
	public ImageLoader imageLoader;
	
	public ImageGridAdapter(Context context, ArrayList<String> urls, int imageSize){
		this.imageSize = imageSize;
		inflater = LayoutInflater.from(context); 
		this.context = context;
		this.urls = urls;
		
		imageLoader = new ImageLoader(context);
	}
	
	 /**
	  * Removes every pending callback and message on the loader's handler before clearing its
	  * cache.
	  */
	 public final void release() {
         if (this.imageLoader != null) {
	         if (this.imageLoader.handler != null) {
	             this.imageLoader.handler.removeCallbacksAndMessages(null);
	         }
	
	         this.imageLoader.clearCache();
         }
     }
	    
	@Override
	public final int getCount() {
		return urls.size();
	}

	@Override
	public final Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
        	// load views for grid item
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sticker_grid_item, parent, false);
            holder.imageView = (ImageView)convertView.findViewById(R.id.sticker);

            convertView.setTag(holder);   
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

		// calculate width and height
		if (layoutParams == null){
			
			// create new instance
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			
	    	layoutParams.width = imageSize;
	    	layoutParams.height = imageSize;
	    	
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		// The params are created on the first getView and then shared by every item's image view,
		// so imageSize is read only once.
		holder.imageView.setLayoutParams(layoutParams);
		
		// show the cached bitmap, or queue the image for loading
		String url = urls.get(position);
		ImageView imageView = holder.imageView;
		// The target decode size comes from the shared params, which means imageSize in both
		// directions.
		imageLoader.reqWidth = layoutParams.width;
		imageLoader.reqHeight = layoutParams.height;
		// The pairing of this view and url is recorded before any load is queued, so a recycled
		// view is tied to the url it now shows.
		imageLoader.imageViewUrls.put(imageView, url);
		Bitmap bitmap = imageLoader.bitmapCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// ImageRequest and LoadTask are inner classes, so they are created through this loader
			// instance.
			ImageLoader.ImageRequest photoToLoad = imageLoader.new ImageRequest(url, imageView);
			imageLoader.executor.submit(imageLoader.new LoadTask(photoToLoad));
		}
        
		return convertView;
	}

    static final class ViewHolder {
        ImageView imageView;
    }
}
