/*
 * Static helpers that turn a local path, an HTTP URL or a text string into a Bitmap. The two
 * readers return null on any failure instead of throwing, while QR encoding passes WriterException
 * on to the caller.
 */
package com.lorvitra.zhly.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：读取本地图片、下载网络图片、生成二维码
 */
public class BitmapUtil {

	/**
	 * 读取本地图片，路径为空或文件不存在时返回null
	 */
	public static Bitmap getBitmap(String path) {
		// isFile rejects directories and missing paths. decodeFile can still return null for a
		// file that is not a decodable image.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 下载网络图片，失败返回null
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Any exception ends in null, for example a malformed URL, a timeout (10 s to connect, 20
		// s per read) or an error status that makes getInputStream throw.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 生成内容为text的二维码图片，text为空时抛出异常
	 */
	public static Bitmap createImage(String text, int w, int h) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
		// Pixels are stored row by row: pixel (x, y) lives at y * w + x, so with w = 200 the point
		// (3, 2) is index 403. setPixels below reads the buffer with stride w.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
