/*
 * Stores and loads bitmaps as files in a per-kind cache directory. Each get/save pair builds a
 * file name from an MD5 hex of the URL, plus the type or the user name, then goes through
 * readBitmap or writeBitmap. getCacheDir runs on every access and creates the directory when
 * needed, so callers need no setup. Writes go to a .tmp file that is renamed into place, and
 * clearing empties only the weibo_img directory.
 */
package com.brateria.east.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件缓存：优先放在外部存储的应用缓存目录，不可用时放在内部缓存目录。
 * 分两块：微博/帖子图片（weibo_img，设置页可清除）和用户头像（header_img）。
 * 文件名取自URL（头像再加用户名）的MD5，不含URL中的特殊字符。
 */
public class ImageCacheUtil {

	private static final String WEIBO_IMAGE_DIR = "weibo_img";
	private static final String HEADER_IMAGE_DIR = "header_img";

	/**
	 * 读取图片缓存，type：0 普通图片，1 大图；没有缓存或无法解码时返回null
	 */
	public static Bitmap getWeiboImageCache(Context context, String url, int type) {
		if (url == null) {
			return null;
		}
		// The type is part of the name, so one URL at types 0 and 1 gives two files: md5(url) +
		// "_0" and md5(url) + "_1".
		return readBitmap(new File(getCacheDir(context, WEIBO_IMAGE_DIR), md5(url) + "_" + type));
	}

	/**
	 * 保存图片到图片缓存，写入成功返回true
	 */
	public static boolean saveWeiboImageCache(Context context, String url, int type, Bitmap bitmap) {
		if (url == null) {
			return false;
		}
		return writeBitmap(new File(getCacheDir(context, WEIBO_IMAGE_DIR), md5(url) + "_" + type), bitmap);
	}

	/**
	 * 读取某用户某头像URL的缓存，没有时返回null
	 */
	public static Bitmap getHeaderImageCache(Context context, String userName, String url) {
		if (url == null) {
			return null;
		}
		// The "|" separator keeps user and URL apart in the hashed key; a null userName is hashed
		// as the text "null".
		return readBitmap(new File(getCacheDir(context, HEADER_IMAGE_DIR), md5(userName + "|" + url)));
	}

	/**
	 * 按用户名和头像URL缓存头像，写入成功返回true
	 */
	public static boolean saveHeaderImageCache(Context context, String userName, String url, Bitmap bitmap) {
		if (url == null) {
			return false;
		}
		return writeBitmap(new File(getCacheDir(context, HEADER_IMAGE_DIR), md5(userName + "|" + url)), bitmap);
	}

	/**
	 * 清除图片缓存（头像缓存保留），全部删除成功返回true
	 */
	public static boolean clearWeiboImageCache(Context context) {
		File dir = getCacheDir(context, WEIBO_IMAGE_DIR);
		// listFiles returns null when the directory can't be listed; then nothing is deleted and
		// the result stays true.
		File[] files = dir.listFiles();
		boolean ok = true;
		if (files != null) {
			for (File file : files) {
				// &= keeps deleting after a failure, and one failed delete makes the whole result
				// false.
				ok &= file.delete();
			}
		}
		Log.i("clearWeiboImageCache: " + dir + " " + ok);
		return ok;
	}

	private static File getCacheDir(Context context, String name) {
		File root = null;
		// External cache is used only when storage is mounted and getExternalCacheDir gives a
		// directory; otherwise the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalCacheDir();
		}
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			// mkdirs' result is ignored. If it fails, reads miss, and writes fail at
			// FileOutputStream, which is caught as an IOException and returns false.
			dir.mkdirs();
		}
		return dir;
	}

	private static Bitmap readBitmap(File file) {
		// Guards against a missing file; decodeFile still returns null for a file it can't decode.
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private static boolean writeBitmap(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		// 先写临时文件再改名，读的一方不会读到写了一半的文件
		File tmp = new File(file.getPath() + ".tmp");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			// 带透明的图片用PNG，其余用JPEG以节省空间
			boolean written = bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			out = null;
			// A failed compress or a failed rename falls through to deleting the tmp file and
			// returning false.
			if (written && tmp.renameTo(file)) {
				return true;
			}
		} catch (IOException e) {
			Log.w("save image cache failed: " + file, e);
		} finally {
			// Still non-null only when an exception came after the stream was opened and before
			// the close above.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		tmp.delete();
		return false;
	}

	private static String md5(String text) {
		try {
			// The 16-byte digest becomes 32 lowercase hex characters; masking with 0xff makes
			// negative bytes print as two digits.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The fallback name is the decimal hashCode, which different keys can share.
			return String.valueOf(text.hashCode());
		} catch (IOException e) {
			return String.valueOf(text.hashCode());
		}
	}
}
