/*
 * Loads bitmaps by URL through three tiers: an in-memory map of soft references held by this
 * instance, a file cache queried through RequestCommand, and a network download. loadDrawable
 * returns a bitmap at once only on a live memory hit. Otherwise it returns null, and the bitmap
 * arrives later through the ImageCallback. mHandler reports the file lookup, and if that finds
 * nothing, getImageHandler reports the download. A successful download is stored in memory and
 * passed back to RequestCommand for the file cache, with 1 for big images and 0 for normal ones.
 */
package com.brateria.east.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.brateria.east.config.Constant;
import com.brateria.east.module.Command;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncDownImage {

	/**
	 * Overwritten on every loadDrawable call, so the handlers deliver every pending result,
	 * including those of earlier requests, to the latest callback.
	 */
	private ImageCallback callBack;
	private Context context;
	private boolean hadRequset = false;
	private String id;
	/**
	 * Receives download results and handles only SUCCESS commands, so a failed download produces
	 * no callback at all.
	 */
	private Handler getImageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The big-image branch differs from the normal one only in passing 1 instead of 0 as
			// the file-cache type.
			if (msg.what == Constant.GETBIGIMAGE) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Bitmap bit_resData = (Bitmap) cmd._resData;
					// _param is the request map, which carries back the caller's url and Object
					// entries.
					HashMap<String, Object> hashMap = (HashMap<String, Object>) cmd._param;
					Object object = hashMap.get("Object");
					String url = (String) hashMap.get("url");
					imageCache.put(url, new SoftReference<Bitmap>(bit_resData));
					// Writes the download to the file cache so that a later memory miss can be
					// served from disk without the network.
					RequestCommand.INSTANCE.requestSavaImageToFileCache(context,
							bit_resData, url, 1, mHandler);
					callBack.imageLoaded(object, bit_resData, url);
					break;
				default:
					break;
				}
			} else if (msg.what == Constant.GETIMAGE) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Bitmap bit_resData = (Bitmap) cmd._resData;
					HashMap<String, Object> hashMap = (HashMap<String, Object>) cmd._param;
					String url = (String) hashMap.get("url");
					Object object = hashMap.get("Object");
					imageCache.put(url, new SoftReference<Bitmap>(bit_resData));
					RequestCommand.INSTANCE.requestSavaImageToFileCache(context,
							bit_resData, url, 0, mHandler);
					callBack.imageLoaded(object, bit_resData, url);
					break;
				default:
					break;
				}
			}
		}
	};
	// Result of the file cache lookup; falls back to a network request when nothing was cached
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GETIMAGEFROMFILECACHE) {
				Command cmd = (Command) msg.obj;
				HashMap<String, Object> map = (HashMap<String, Object>) cmd._param;
				String url = (String) map.get("url");
				// When hadRequset is true, a file-cache miss ends here with no download and no
				// callback.
				boolean hadRequset = (Boolean) map.get("hadRequset");
				int type = (Integer) map.get("type");
				Object object = map.get("Object");
				Bitmap bit_resData = (Bitmap) cmd._resData;
				if (bit_resData != null) {
					imageCache
							.put(url, new SoftReference<Bitmap>(bit_resData));
					callBack.imageLoaded(object, bit_resData, url);
				} else {
					if (!hadRequset) {
						// type selects the download: 0 for a normal image, 1 for a big one; any
						// other value makes no request.
						if (type == 0) {
							RequestCommand.INSTANCE.requestGetImage(
									context, map, getImageHandler, true);
						} else if (type == 1) {
							RequestCommand.INSTANCE.requestGetBigImage(
									context, map, getImageHandler, true);
						}
					}
				}
			}

		}
	};

	/**
	 * Keys are URLs. The garbage collector may clear a soft-referenced bitmap while its key stays,
	 * and loadDrawable treats that case as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncDownImage(Context context) {
		this.context = context;
	}

	/**
	 * Returns the cached bitmap or null; on null the caller must wait for imageCallback.
	 */
	public Bitmap loadDrawable(Object object, int type, boolean hadRequset,
			final String imageUrl, final ImageCallback imageCallback) {
		callBack = imageCallback;
		// 如果缓存过就从缓存中取出数据
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			} else {
				RequestCommand.INSTANCE.requestGetImageFromFileCache(context,
						object, imageUrl, type, hadRequset, mHandler);
			}
		} else {
			RequestCommand.INSTANCE.requestGetImageFromFileCache(context,
					object, imageUrl, type, hadRequset, mHandler);
		}
		return null;
	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Object object, Bitmap bigBitmap, String url);
	}

	public interface NetImagetCallback {
		public void netImageLoaded(Drawable drawable, String url);
	}

}
