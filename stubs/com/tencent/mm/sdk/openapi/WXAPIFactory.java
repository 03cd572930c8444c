/*
 * Stand-in for the WeChat SDK (another program on the device, served by no registry): requests
 * sent through it are kept in WXAPIFactory.sent, where a test can read them; no answer comes back.
 */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class WXAPIFactory {

	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return appId != null && appId.equals(id);
			}

			// Every request is kept and answered true; the WeChat SDK passes it to the WeChat app
			// instead.
			public boolean sendReq(SendMessageToWX.Req req) {
				return sent.add(req);
			}
		};
	}
}
