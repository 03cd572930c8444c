/*
 * Stand-in for the WeChat SDK (another program on the device, served by no registry): requests
 * sent through it are kept in WXAPIFactory.sent, where a test can read them; no answer comes back.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
