/*
 * Makes blocking HTTP calls for the app: a form POST and a query-string GET that return the body
 * as a UTF-8 string, and two image downloads that return a Bitmap. Each call builds its own client
 * and closes it before returning, so calls share no connection state and the single INSTANCE needs
 * no setup. Most failures are logged and turned into a null result instead of being thrown.
 */
package com.brateria.east.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.brateria.east.config.Constant;
import com.brateria.east.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 控制网络连接，负责远程服务的调用
 */
public class CallServer {
	/**
	 * The constructor is private, so the class is reached only through INSTANCE; it has no fields
	 * to set up.
	 */
	private CallServer() {
	}

	public static final CallServer INSTANCE = new CallServer();

	/**
	 * @param url
	 *            请求的url
	 * @param reqParmas
	 *            参数数据结构hashmap
	 * @return 返回的数据字符串
	 */
	public String goHttpPost(String url, HashMap<String, String> reqParmas) {
		String result = null;
		// HttpPost is built outside the try, so a url it cannot parse throws straight to the
		// caller.
		HttpPost httpPost = new HttpPost(url);
		AndroidHttpClient httpClient = getHttpClient();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// A null map throws NullPointerException, which is not caught here; it reaches the
			// caller after the finally block closes the client.
			Set<String> paramsKeySet = reqParmas.keySet();
			for (Iterator<String> ite = paramsKeySet.iterator(); ite.hasNext();) {
				String key = ite.next();
				Log.i("postHttp param key is : " + key);
				nameValuePairs.add(new BasicNameValuePair(key, reqParmas
						.get(key)));
			}

			// Form values are URL-encoded as UTF-8 here, as goHttpGet encodes its query values.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpResponse response = httpClient.execute(httpPost);
			Log.i("postHttp status code:"
					+ response.getStatusLine().getStatusCode());
			// Only 404 is filtered out; a 500 or any other status still returns its body as the
			// result.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}

			// 释放连接
			httpClient.getConnectionManager().shutdown();
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError while reading a large body is caught here and leaves result
			// null.
			e.printStackTrace();
		} catch (IOException e) {
			// After an I/O failure the method returns null once the finally block has closed the
			// client.
			Log.e("ioException-------\n" + e.toString());
			e.printStackTrace();
		} finally {
			// Release the client connection.
			if (null != httpClient)
				httpClient.close();
		}
		Log.i("callserver posthttp response--->" + result);
		return result;
	}

	/**
	 * Values are URL-encoded (UTF-8), so '&', '=' or spaces reach the server as sent. For
	 * {a=1, b=2} the URL is url?a=1&b=2, in HashMap iteration order. An empty map still appends
	 * "?".
	 */
	public String goHttpGet(String url, HashMap<String, String> reqParmas) {
		String result = null;
		AndroidHttpClient httpClient = getHttpClient();
		String params = "";

		Set<String> paramsKeySet = reqParmas.keySet();
		for (Iterator<String> ite = paramsKeySet.iterator(); ite.hasNext();) {

			String key = ite.next();
			// Keys are appended as they are; only the value passes through Uri.encode.
			String param = key + "=" + Uri.encode(reqParmas.get(key));

			// An empty params string marks the first pair, which gets no leading '&'.
			if ("".equals(params)) {
				params += param;
			} else {
				params += "&";
				params += param;
			}
		}

		HttpGet httpGet = new HttpGet(url + "?" + params);
		// Only the base url is logged here, not the encoded query.
		Log.i("gethttp request url: " + url);
		try {
			HttpResponse response = httpClient.execute(httpGet);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {

				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}

			httpClient.getConnectionManager().shutdown();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release the client connection.
			if (null != httpClient)
				httpClient.close();
		}
		Log.i("Callserver gethttp response----->" + result);
		return result;
	}

	/**
	 * get http client
	 * 
	 * @return httpclient
	 */
	private static AndroidHttpClient getHttpClient() {

		// Each call makes a fresh client, and the caller must close it, as both HTTP methods do in
		// their finally blocks.
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

		// The connect and read timeouts both use Constant.CONNECTION_TIME_OUT, in milliseconds.
		client.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, Constant.CONNECTION_TIME_OUT);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				Constant.CONNECTION_TIME_OUT);

		return client;
	}

	/**
	 * 下载图片调用的方法
	 * 
	 * @param url
	 *            下载地址
	 * @return 下载的图片
	 */
	public Bitmap getResource(String url) {
		Log.e("图片下载地址----" + url);
		// This uses a DefaultHttpClient with the same timeouts, which is released by shutting down
		// its connection manager in the finally block.
		HttpClient client = new DefaultHttpClient(new BasicHttpParams());
		client.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, Constant.CONNECTION_TIME_OUT);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				Constant.CONNECTION_TIME_OUT);
		HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();

			// Any status other than 200 returns null before the body is read.
			if (statusCode != HttpStatus.SC_OK) {
				Log.i("从" + url + "中下载图片时出错!,错误码:" + statusCode);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				Log.i("download pic----");
				InputStream inputStream = entity.getContent();
				Log.i("download pic----inputStream is null?"
						+ (null == inputStream));
				// getContentLength returns -1 when the length is unknown, and integer division
				// turns that into 0; the value is only logged.
				long maxSize = entity.getContentLength() / 1024;

				Log.e("要下载的图片大小：" + maxSize + "k");

				BufferedInputStream bis = new BufferedInputStream(
						inputStream);

				// The image is decoded at full size with no sampling, so a large image can raise
				// the OutOfMemoryError caught below. decodeStream returns null for data it cannot
				// decode.
				Bitmap bitmap = BitmapFactory.decodeStream(bis);

				return bitmap;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			// abort cancels the request before the finally block shuts the client down.
			getRequest.abort();
			Log.w("I/O errorwhile retrieving bitmap from " + url, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w("Incorrect URL:" + url);
		} catch (Exception e) {
			getRequest.abort();
			Log.w("Error whileretrieving bitmap from " + url, e);
		} finally {
			// 释放连接
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 下载图片调用的方法
	 * 
	 * @param url
	 *            下载地址
	 * @return 下载的图片
	 */
	public Bitmap getResource2(String url) {
		Log.i("getResource2()---url:" + url);

		Bitmap myBitmap = null;

		// The timeouts here are a fixed 5000 ms instead of Constant.CONNECTION_TIME_OUT.
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		client.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				5000);
		HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				Log.i("从" + url + "中下载图片时出错!,错误码:" + statusCode);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {

				InputStream inputStream = null;
				ByteArrayOutputStream baos = null;
				try {
					inputStream = entity.getContent();
					long maxSize = entity.getContentLength() / 1024;
					Log.e("要下载的图片大小：" + maxSize + "k");
					// For example, a 1000 KB body gives maxSize 1000 and multiple 2, so scale is
					// at least 4. A body under 400 KB, or one of unknown length, gives 0 and sets
					// no floor.
					long multiple = maxSize / 400;
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len = 0;
					// The whole body is buffered in memory so it can be decoded twice, once for
					// bounds and once for pixels.
					while (-1 != (len = inputStream.read(buffer))) {
						baos.write(buffer, 0, len);
					}
					byte[] data = baos.toByteArray();

					// 先只读取尺寸，再按尺寸和大小计算采样比例
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, the decode fills only outWidth and outHeight
					// and allocates no pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(
							new ByteArrayInputStream(data), null,
							options);

					int scale = 1;
					// For example, a 2400x1200 image gives 600/2400 = 0.25, and log(0.25)/log(0.5)
					// = 2, so scale is 4. An 1800-pixel side gives a ratio of about 1.585, which
					// rounds to 2, so scale is also 4. Images no larger than 600 on either side
					// keep scale 1.
					if (options.outHeight > 600 || options.outWidth > 600) {
						scale = (int) Math.pow(
								2.0,
								(int) Math.round(Math.log(600
										/ (double) Math.max(options.outHeight,
												options.outWidth))
										/ Math.log(0.5)));
					}

					// The larger of the size-based and dimension-based scales wins. BitmapFactory
					// rounds inSampleSize down to a power of two, so a scale of 6 decodes at 4.
					if (scale < 2l * multiple) {
						scale = (int) (2l * multiple);
					}
					Log.i(url + "图片缩放scale:" + scale);
					options.inJustDecodeBounds = false;

					options.inSampleSize = scale;
					myBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length, options);
					// A null decode result throws here, the catch below absorbs it, and the method
					// returns null.
					Log.w(url + "图片myBitmap height--->" + myBitmap.getHeight());
					Log.w(url + "图片myBitmap---width--->" + myBitmap.getWidth());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e1) {
				} finally {
					// An IOException from close inside this finally goes to the outer IOException
					// handler, which aborts the request.
					if (null != inputStream) {
						inputStream.close();
					}
					if (null != baos) {
						baos.close();
					}
					entity.consumeContent();
				}

			}
		} catch (IOException e) {
			getRequest.abort();
			Log.w("I/O errorwhile retrieving bitmap from " + url, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w("Incorrect URL:" + url);
		} catch (Exception e) {
			getRequest.abort();
			Log.w("Error whileretrieving bitmap from " + url, e);
		} finally {
			if (null != client) {
				client.close();
			}
		}

		// Returns null for a non-200 status, a missing entity, a failed decode or any caught
		// error.
		return myBitmap;
	}
}
