/*
 * Shows a remote image in an ImageView. A hit in ImageCache is shown at once; otherwise a new
 * thread downloads and caches the image and posts it to the main looper. The waiting map keeps the
 * latest URL requested for each view, and its weak keys let discarded views be collected.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：内存缓存，后台线程下载，界面线程显示
 */
public class ImageLoader {
	// 每个ImageView正在等待的url
	private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView, int stubId) {
		if (url == null || url.length() == 0) {
			return;
		}
		// The URL is recorded before the cache check, so an earlier download still running for
		// this view is ignored even when the new image comes straight from the cache.
		waiting.put(imageView, url);
		Bitmap cached = ImageCache.getInstance().get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapUtil.getHttpBitmap(url);
				ImageCache.getInstance().put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 只在该ImageView仍等待这个url时显示
						if (bitmap != null && url.equals(waiting.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}
}
