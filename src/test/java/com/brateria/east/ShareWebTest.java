/*
 * Drives the app under Robolectric through several screens: sharing a topic, the register and help
 * web pages, a web mode that closes itself, the slide drawer's handle colours and the language
 * switch. Each test reaches its screen through the inherited start and follow calls and polls with
 * waitUntil. It then reads views, the intents recorded by shadows, the sent lists on WXAPIFactory
 * and YXAPIFactory, or the resource configuration. The register and help checks also fetch each
 * page's URL over java.net.URL and compare the page body.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.brateria.east.activity.LifeHotActivity;
import com.brateria.east.activity.LoginActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.activity.WebActivity;
import com.brateria.east.activity.sharemainActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.module.Command;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXTextMessageData;

public class ShareWebTest extends AppTestBase {

	@Test
	public void shareTopicToWeChatYixinAndOthers() {
		// Both sent lists are static, so they are emptied first; otherwise the size checks below,
		// which expect exactly one request, would count requests left by earlier tests.
		WXAPIFactory.sent.clear();
		YXAPIFactory.sent.clear();
		MainActivity main = start();
		// Called only for its wait: homeTopics blocks until the Home list has an adapter, so the
		// row clicked next exists.
		StartApp.homeTopics(main);
		Activity home = main.getLocalActivityManager().getActivity(main.TAB_HOME);
		ListView list = (ListView) home.findViewById(R.id.listview);
		// The position counts header views too, so position 2 is an adapter row and not
		// necessarily the third topic.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		TopicContentActivity topic = follow(home, TopicContentActivity.class);
		WebView web = (WebView) topic.findViewById(R.id.webview);
		// The share button is pressed only after the WebView has been given its content, which is
		// when the last loadDataWithBaseURL value stops being null.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		topic.findViewById(R.id.share_btn).performClick();
		sharemainActivity share = follow(topic, sharemainActivity.class);
		String title = topic.getIntent().getStringExtra("title");
		String text = ((TextView) share.findViewById(R.id.textView_neirong)).getText().toString();
		// The share text is the topic title followed directly by a thread URL, with no separator
		// between them.
		assertTrue(text.startsWith(title + "http://bbs1.forum.example/cthread-"));

		Spinner spinner = (Spinner) share.findViewById(R.id.spinnershare);
		// Changing the selection alone sends the message, so the test waits for the recorded
		// request rather than clicking anything else.
		spinner.setSelection(1);
		waitUntil(() -> WXAPIFactory.sent.size() == 1);
		SendMessageToWX.Req wx = WXAPIFactory.sent.get(0);
		assertEquals(text, ((WXTextObject) wx.message.mediaObject).text);
		assertEquals(title, wx.message.description);
		assertEquals(1, wx.scene);

		// Selection 2 goes to YXAPIFactory. Afterwards the spinner must be back at 0 and the WX
		// list must still hold one entry, so each choice sends once and then resets.
		spinner.setSelection(2);
		waitUntil(() -> YXAPIFactory.sent.size() == 1);
		SendMessageToYX.Req yx = YXAPIFactory.sent.get(0);
		assertEquals(text, ((YXTextMessageData) yx.message.messageData).text);
		assertEquals(title, yx.message.description);
		assertEquals(0, spinner.getSelectedItemPosition());
		assertEquals(1, WXAPIFactory.sent.size());

		// The fallback share wraps an ACTION_SEND intent with the same text inside a chooser
		// intent, which is read back through EXTRA_INTENT.
		share.findViewById(R.id.shareother).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void registerAndHelpPagesLoadWithTitles() throws Exception {
		MainActivity main = start();
		// Without a session, this tab opens LoginActivity, and its regist_bg opens WebActivity on
		// the register page.
		main.findViewById(R.id.radio_button3).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		login.findViewById(R.id.regist_bg).performClick();
		WebActivity register = follow(login, WebActivity.class);
		assertPage(register, "http://bbs.forum.example/m/reg.aspx", "注册", "<title>注册</title>");

		// The help page is built directly from WebActivity with mode 1, not reached by navigation.
		WebActivity help = web(1);
		assertPage(help, "http://bbs1.forum.example/cthread-100000273.html", "帮助", "<title>客户端使用帮助</title>");
	}

	@Test
	public void otherWebModeCloses() {
		// Mode 3 must finish the activity during setup, so isFinishing is already true when the
		// build returns.
		assertTrue(web(3).isFinishing());
	}

	@Test
	public void lifeHotDrawerHandleFollowsOpenAndClose() {
		// The handle's background is a ColorDrawable whose colour follows the drawer state: the
		// red resource when open and the yellow one when closed.
		LifeHotActivity hot = Robolectric.buildActivity(LifeHotActivity.class).setup().get();
		SlidingDrawer drawer = (SlidingDrawer) hot.findViewById(R.id.slidingdrawer);
		View handle = hot.findViewById(R.id.handle);
		tap(drawer, handle);
		assertTrue(drawer.isOpened());
		assertEquals(hot.getResources().getColor(R.color.red), ((ColorDrawable) handle.getBackground()).getColor());
		tap(drawer, handle);
		assertTrue(!drawer.isOpened());
		assertEquals(hot.getResources().getColor(R.color.yellow), ((ColorDrawable) handle.getBackground()).getColor());
	}

	@Test
	public void languageCommandSwitchesLocale() {
		MainActivity main = start();
		assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().locale);
		changeLanguage(main, true);
		assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().locale);
		changeLanguage(main, false);
		assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().locale);
	}

	/** A tap on the drawer's handle, as the user gives it, and the drawer's animation run out. */
	private static void tap(SlidingDrawer drawer, View handle) {
		// Touches one pixel inside the handle's top-left corner. getLeft and getTop are relative
		// to the handle's parent, the drawer that receives the events.
		float x = handle.getLeft() + 1, y = handle.getTop() + 1;
		drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The down event comes at time 0 and the up event at 10 ms with no movement, so the drawer
		// sees a tap and toggles instead of dragging.
		drawer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper for two seconds of fake time lets the open or close animation
		// finish before the state and colour are read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	private void changeLanguage(MainActivity main, boolean traditional) {
		// A one-element array, so the anonymous Handler can store the reply that the lambda below
		// polls.
		Command[] done = new Command[1];
		RequestCommand.INSTANCE.requestChangeLanguage(main, traditional, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Messages with any other what code are ignored, so only the CHANGELANGUAGE reply
				// ends the wait.
				if (msg.what == Constant.CHANGELANGUAGE) {
					done[0] = (Command) msg.obj;
				}
			}
		});
		waitUntil(() -> done[0] != null);
		assertEquals(1, done[0]._isSuccess);
	}

	/**
	 * Builds WebActivity with only the mode extra and runs it through setup, that is create, start
	 * and resume.
	 */
	private WebActivity web(int mode) {
		return Robolectric.buildActivity(WebActivity.class,
				new Intent(app, WebActivity.class).putExtra("mode", mode)).setup().get();
	}

	/** The page loads the URL, which the server answers with the expected page, under the title. */
	private void assertPage(WebActivity page, String url, String title, String html) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// getLastLoadedUrl shows what loadUrl was given. The URL is then fetched separately and
		// its body, decoded as UTF-8, must contain the expected html.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains(html));
		}
		// titleTxt is looked up inside topLayout_web, so that a view with the same id elsewhere in
		// the layout is not matched.
		assertEquals(title, ((TextView) page.findViewById(R.id.topLayout_web).findViewById(R.id.titleTxt)).getText().toString());
	}
}
