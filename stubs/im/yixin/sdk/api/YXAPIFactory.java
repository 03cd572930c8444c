/*
 * Stand-in for the Yixin SDK (another program on the device, served by no registry): requests
 * sent through it are kept in YXAPIFactory.sent, where a test can read them; no answer comes back.
 */
package im.yixin.sdk.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class YXAPIFactory {

	public static final List<SendMessageToYX.Req> sent = new ArrayList<SendMessageToYX.Req>();

	/**
	 * Ignores the context; sendRequest always returns true and only stores the request, never
	 * passing it to the Yixin app.
	 */
	public static IYXAPI createYXAPI(Context context, final String appId) {
		return new IYXAPI() {
			public boolean registerApp() {
				return appId != null;
			}

			public boolean sendRequest(SendMessageToYX.Req req) {
				return sent.add(req);
			}
		};
	}
}
