/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all 15 no longer has: it hands
 * every call on to Apache httpclient's DefaultHttpClient.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

public final class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient(String userAgent) {
		getParams().setParameter("http.useragent", userAgent);
	}

	/**
	 * Sets only the user agent, unlike Android's newInstance, which also sets timeouts.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/** Releases the connections; unlike the Closeable form it throws nothing. */
	@Override
	public void close() {
		getConnectionManager().shutdown();
	}
}
