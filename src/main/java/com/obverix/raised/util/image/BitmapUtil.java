/*
 * Prepares images for upload: revitionImageSize decodes a file at a power-of-two sample size so
 * both sides fit within MAX_SIDE, saveImage2 writes a bitmap as a quality-90 JPEG into a
 * raised/upload folder on external storage, and readBitMap decodes a stream in the
 * 2-byte-per-pixel RGB_565 format.
 */
package com.obverix.raised.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片压缩与保存工具类
 */
public class BitmapUtil {
	/** 压缩后图片的最大边长(px) */
	private static final int MAX_SIDE = 1000;

	/**
	 * 按采样率(每次翻倍)读出图片, 直到宽和高都不超过1000px
	 * 
	 * @throws IOException 文件不存在或不是图片
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass reads width and height without allocating pixels; a file that
		// cannot be read leaves them non-positive.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("Not an image: " + path);
		}
		// Example: 3000x2000 needs 4, since at 2 the width is still 1500, while at 4 the size is
		// 750x500.
		int sampleSize = 1;
		// 解码后的边长按向上取整估计
		while ((options.outWidth + sampleSize - 1) / sampleSize > MAX_SIDE
				|| (options.outHeight + sampleSize - 1) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("Cannot decode image: " + path);
		}
		return bitmap;
	}

	/**
	 * 把图片存为外部存储中的JPEG文件, 返回该文件
	 */
	public static File saveImage2(Bitmap bitmap) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "raised/upload");
		dir.mkdirs();
		// createTempFile adds a unique part to the name, so earlier uploads are not overwritten.
		File file = File.createTempFile("upload_", ".jpg", dir);
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 从输入流读出图片(RGB_565, 省内存)
	 */
	public static Bitmap readBitMap(InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(is, null, options);
	}
}
