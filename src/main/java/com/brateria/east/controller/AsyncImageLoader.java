/*
 * Loads big images by URL and keeps each one in this instance's map of soft references.
 * loadDrawable returns a bitmap only when the map holds a live one. Otherwise it starts a download
 * through RequestCommand and returns null, and getImageHandler later caches the result and hands
 * it to the callback from the latest loadDrawable call. No file cache is consulted, and a failed
 * download produces no callback.
 */
package com.brateria.east.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.brateria.east.config.Constant;
import com.brateria.east.module.Command;
import com.brateria.east.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {

	private ImageCallback callBack;
	private Context context;
	private String keepurl;
	private Handler getImageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constant.GETBIGIMAGE) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					// The URL is read back from the request map built in getImageFromUrl rather
					// than from keepurl, so overlapping requests cache each bitmap under its own
					// URL.
					String url = (String) ((HashMap<String, Object>) cmd._param).get("url");
					Log.i("getImageFromUrl success.........");
					imageCache.put(url, new SoftReference<Bitmap>(((Bitmap) cmd._resData)));
					callBack.imageLoaded(((Bitmap) cmd._resData), url);
					break;
				default:
					break;
				}
			}
		}
	};

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	public Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		Log.e("要获取的图片URL---->" + imageUrl);
		this.keepurl = imageUrl;
		callBack = imageCallback;
		// 如果缓存过就从缓存中取出数据
		Log.i("imageCache size:" + imageCache.size());
		Log.i("imageCache:" + imageCache.toString());
		if (imageCache.containsKey(imageUrl)) {
			Log.i("检查到有缓存----------------" + imageUrl);
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				Log.i("直接返回缓存信息----------------");
				return softReference.get();
			} else {
				// A key whose soft reference was cleared is downloaded again, and its entry is
				// replaced.
				Log.i("ke存在，value is null----------------");
				getImageFromUrl(imageUrl);
			}
		} else {
			Log.i("请求获取图片----------------"+imageUrl);
			getImageFromUrl(imageUrl);
		}

		return null;
	}

	private void getImageFromUrl(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		RequestCommand.INSTANCE.requestGetBigImage(context, map, getImageHandler, true);

	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Bitmap bigBitmap, String imageUrl);
	}

}
