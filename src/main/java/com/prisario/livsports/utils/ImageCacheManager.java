/*
 * A single enum instance holds the ImageLoader. initImageCache builds it once over VolleyHelper's
 * queue and a BitmapCache; until then getImageLoader returns null. The cache counts each entry by
 * its bitmap's byte size, so its limit is in bytes, and the least recently used images are evicted
 * first when it fills.
 */
package com.prisario.livsports.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.prisario.livsports.io.VolleyHelper;

/**
 * The one image loader of the app: Volley's ImageLoader over the shared queue, keeping decoded
 * images in a small in-memory cache (an eighth of the heap).
 */
public enum ImageCacheManager {
	INSTANCE;

	private ImageLoader mImageLoader;

	/**
	 * Needs the queue, so it runs after VolleyHelper.initQueues.
	 */
	public void initImageCache() {
		// Example: a 64 MB heap limit (67,108,864 bytes) gives 8,388,608 bytes of cache.
		int maxBytes = (int) (Runtime.getRuntime().maxMemory() / 8);
		mImageLoader = new ImageLoader(VolleyHelper.getRequestQueue(), new BitmapCache(maxBytes));
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Measuring in bytes makes the limit set in initImageCache a byte budget rather than a
			// count of entries.
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
