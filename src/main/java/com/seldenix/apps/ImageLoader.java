/*
 * Loads bitmaps from the app's assets on a fixed thread pool, keeps them in a size-bounded cache
 * and shows them in image views on the handler's thread. A LoadTask checks the view still wants
 * its url, decodes the asset, stores the bitmap under the cache map's lock, then posts a
 * DisplayTask that checks again before setting the image. imageViewUrls holds the url each view
 * currently wants and is shared by every task. reqWidth and reqHeight are read when each load
 * runs, so they should be set before loads are submitted.
 */
package com.seldenix.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.brivenia.photo.filter.sticker.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    /**
     * A Handler built with no looper argument binds to the looper of the thread that constructs
     * the loader, so every DisplayTask runs on that thread.
     */
    public Handler handler = new Handler();
    Context context = null;
    public BitmapCache bitmapCache = new BitmapCache();
    int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Weak keys let a discarded view drop out of the map; the synchronized wrapper is needed
     * because load threads read it while views are being rebound.
     */
    public Map<ImageView, String> imageViewUrls =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    public ExecutorService executor = Executors.newFixedThreadPool(cpuCount);
    /**
     * Zero in either one turns off downsampling in decodeBitmap.
     */
    public int reqHeight, reqWidth;
    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns null only for a null stream; otherwise it drains the stream in 4096-byte chunks and
     * closes it, so the caller must not read it again.
     */
    private static byte[] readBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];

        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // whatever was read before the failure is returned
        } finally {
            try {
                byteBuffer.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return byteBuffer.toByteArray();
    }

    /**
     * The url is an asset path; if opening fails the stream stays null, readBytes returns null and
     * the else branch runs.
     */
    final Bitmap decodeBitmap(String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = readBytes(inputStream);
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // For example, reqWidth 0 with reqHeight 300 decodes at full size whatever the bounds
            // are.
            if (reqWidth == 0 || reqHeight == 0) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize =
                        BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
            }

            // With inJustDecodeBounds still true the second decode would only fill in the bounds
            // and return no bitmap.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * The NullPointerException catch covers a cache whose map is null.
     */
    public final void clearCache() {
        BitmapCache cache = bitmapCache;
        try {
            // Size is reset with the map, under its lock, so the running total matches the
            // emptied cache.
            synchronized (cache.map) {
                cache.map.clear();
                cache.currentSize = 0L;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the view has no url mapped or now wants another one: a view asked for a.png and
     * then b.png makes the a.png task stale.
     */
    final boolean isReused(ImageRequest imageRequest) {
        String key = imageViewUrls.get(imageRequest.imageView);
        return key == null || !key.equals(imageRequest.url);
    }

    public final class ImageRequest {
        public String url;
        public ImageView imageView;
        public ImageRequest(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

    /**
     * Runs on the handler's thread; the view may be rebound between the post and the run, hence
     * the check here.
     */
    final class DisplayTask implements Runnable {
        ImageRequest request;
        Bitmap bitmap;

        public DisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public final void run() {
            if (!isReused(request)) {
                if (bitmap != null) {
                    request.imageView.setImageBitmap(bitmap);
                } else {
                    // A null bitmap, from a failed decode, shows the launcher icon.
                    request.imageView.setImageResource(R.mipmap.ic_launcher);
                }
            }
        }
    }

    /**
     * Runs on a pool thread; any Throwable is printed rather than ending the worker.
     */
    public final class LoadTask implements Runnable {
        ImageRequest request;
        public LoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public final void run() {
            try {
                if (!isReused(request)) {
                    Bitmap bitmap = decodeBitmap(request.url, reqWidth, reqHeight);
                    BitmapCache cache = bitmapCache;
                    String url = request.url;
                    try {
                        // Loads run on several threads: the size and the eviction walk stay consistent
                        // only under the map's own lock.
                        synchronized (cache.map) {
                            // A replaced entry's size is taken off first so the total does not
                            // count the same url twice.
                            if (cache.map.containsKey(url)) {
                                cache.currentSize -= BitmapCache.sizeOf(cache.map.get(url));
                            }
                            cache.map.put(url, bitmap);
                            cache.currentSize += BitmapCache.sizeOf(bitmap);
                            // evict the oldest entries until the cache is below its limit
                            if (cache.currentSize > cache.maxSize) {
                                Iterator<Map.Entry<String, Bitmap>> iterator = cache.map.entrySet().iterator();
                                // Entries are removed in the map's iteration order until the total
                                // is strictly below maxSize, and the bitmap just put can go too if
                                // the walk reaches it; with maxSize 100, total 120 and a first
                                // entry of 30, one removal leaves 90 and the loop stops.
                                do {
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    Map.Entry<String, Bitmap> entry = iterator.next();
                                    cache.currentSize -= BitmapCache.sizeOf(entry.getValue());
                                    iterator.remove();
                                } while (cache.currentSize >= cache.maxSize);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Checked again because the view may have been rebound during the decode.
                    if (!isReused(request)) {
                        DisplayTask task = new DisplayTask(bitmap, request);
                        handler.post(task);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
