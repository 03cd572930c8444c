/*
 * Stand-in for the Yixin SDK (another program on the device, served by no registry): requests
 * sent through it are kept in YXAPIFactory.sent, where a test can read them; no answer comes back.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static class Req {
		public String transaction;
		public YXMessage message;
		public int scene;
	}
}
