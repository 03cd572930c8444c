/*
 * Scales bitmaps through a Matrix and turns bitmaps into Base64 text. Both entry points accept
 * null: ZoomImg returns null and bitmaptoString returns an empty string.
 */
package com.brateria.east.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具：缩放，以及把图片编码成上传用的字符串
 */
public class ImageUtil {

	/**
	 * 按同一比例缩放图片，scale小于1缩小，大于1放大
	 */
	public static Bitmap ZoomImg(Bitmap bitmap, float scale) {
		return ZoomImg(bitmap, scale, scale);
	}

	/**
	 * 按宽、高各自的比例缩放图片，返回新的图片（原图不回收）；
	 * 结果宽或高不足1像素时按1像素算
	 */
	public static Bitmap ZoomImg(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 保证缩放后至少1像素，否则createBitmap会抛异常
		scaleWidth = Math.max(scaleWidth, 1f / width);
		scaleHeight = Math.max(scaleHeight, 1f / height);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Example: a 200x100 bitmap with scale 0.001 is clamped to 0.005 by 0.01, giving a 1x1
		// result.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 把图片按给定格式压缩后做Base64编码（不换行），作为附件/头像字段上传
	 */
	public static String bitmaptoString(Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 applies to lossy formats; PNG is lossless and ignores it.
		bitmap.compress(format, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
