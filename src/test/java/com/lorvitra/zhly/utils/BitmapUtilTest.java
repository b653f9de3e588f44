/*
 * Checks that BitmapUtil.createImage draws a QR code that ZXing reads back to the same text, and
 * that it refuses empty text.
 */
package com.lorvitra.zhly.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

	@Test
	public void qrCodeReadsBackToItsText() throws Exception {
		// The text mixes ASCII and Chinese, so the round trip also checks the character encoding.
		String text = "B0000001202403050801AU00000010 二维码";
		Bitmap bitmap = BitmapUtil.createImage(text, 250, 250);
		int[] pixels = new int[250 * 250];
		// Copies all 250×250 pixels row by row, with stride 250, into the array the ZXing
		// luminance source takes.
		bitmap.getPixels(pixels, 0, 250, 0, 0, 250, 250);
		// HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(250, 250, pixels)));
		assertEquals(text, new QRCodeReader().decode(image).getText());
	}

	@Test(expected = IllegalArgumentException.class)
	public void emptyTextIsRefused() throws Exception {
		BitmapUtil.createImage("", 250, 250);
	}
}
