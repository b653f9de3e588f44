/*
 * A process-wide singleton holding up to 100 bitmaps keyed by user ID or image URL. The least
 * recently used entry is dropped when a 101st is added, and null keys and null bitmaps are
 * ignored.
 */
package com.lorvitra.zhly.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（头像、网络图片）
 */
public class ImageCache {
	private static final ImageCache instance = new ImageCache();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(100);

	public static ImageCache getInstance() {
		return instance;
	}

	/**
	 * 空图片不缓存
	 */
	public void put(String key, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}
}
