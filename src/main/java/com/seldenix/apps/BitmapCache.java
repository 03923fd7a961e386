/*
 * Keeps bitmaps by string key in an access-ordered synchronized map, with a byte budget and a way
 * to measure each bitmap's size.
 */
package com.seldenix.apps;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapCache {
	
	  /**
	   * A synchronized wrapper over a LinkedHashMap with accessOrder true, so each successful get
	   * moves that entry to the most recently used end.
	   */
	  Map<String, Bitmap> map = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10,1.5f,true));
	  
	  long maxSize=1000*1000;
	  long currentSize = 0;
	  
	  public BitmapCache(){
	    //use 25% of available heap size
	    maxSize = Runtime.getRuntime().maxMemory()/4;
	  }

	  static long sizeOf(Bitmap bitmap){
	    if(bitmap == null){
	      return 0;
	    }
	    // Counts the bytes held by the pixels. For example, 400 bytes per row times 100 rows gives
	    // 40000. A null bitmap counts as 0.
	    return bitmap.getRowBytes() * bitmap.getHeight();
	  }

	  public final Bitmap get(String url){
	    try{
	      Bitmap bitmap = null;
          if (map.containsKey(url)) {
              bitmap = map.get(url);
          }	      

	      return bitmap;
	    }catch(NullPointerException ex){
	      ex.printStackTrace();
	      return null;
	    }

	  }

}
