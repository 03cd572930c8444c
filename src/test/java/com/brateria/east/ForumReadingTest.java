/*
 * Drives the forum-reading screens end to end under Robolectric: the Home tab with its picture
 * gallery, the forum map, a board's paged topic list, a topic page and its manage dialog. Each
 * test starts the app with start or startAs, clicks views, and uses follow to get the activity
 * that a click opened, while waitUntil polls for results that arrive off the main thread. The bbs
 * and session helpers post straight to the forum server through the app's own CallServer, both to
 * act as other users before the app loads and to check the server's state afterwards.
 * Constant.SessionId, which is static, is read to act as the logged-in user.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brateria.east.activity.ForumListActivity;
import com.brateria.east.activity.ImgDisplayActivity;
import com.brateria.east.activity.LoginActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.OtherUserInfoActivity;
import com.brateria.east.activity.PostReplyActivity;
import com.brateria.east.activity.PostTopicActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.net.CallServer;
import com.brateria.east.util.ImageCacheUtil;
import com.brateria.east.widget.DefineDialog;

import com.sun.net.httpserver.HttpServer;

/** Issue 4: the Home tab, the forum map, a board, a topic and topic management. */
public class ForumReadingTest extends AppTestBase {

	/**
	 * Picture link that the first Home topic's page shows wrapped in an anchor; handing it to the
	 * web view client opens the big-picture screen.
	 */
	private static final String PICTURE = "http://bbs1.forum.example/forum_api/attach/1.jpg";

	@Test
	public void homeOpensTopicsAndPostAsksLogin() {
		MainActivity main = start();
		// The Home tab's activity lives in the main screen's LocalActivityManager, so its views
		// are looked up there.
		Activity home = main.getLocalActivityManager().getActivity(main.TAB_HOME);
		ListView list = (ListView) home.findViewById(R.id.listview);
		// Index 0 of homeTopics is the first pinned topic, while list row 0 holds the focus
		// gallery, so homeTopics index n sits at list row n+1.
		assertEquals("江北新开了一家书店", StartApp.homeTopics(main).get(0));
		list.performItemClick(null, 1, 0);
		assertTrue(page(follow(home, TopicContentActivity.class)).contains("周末去看了，环境不错。"));

		// Row 0 is built afresh with getView to reach the gallery; the wait lasts until its first
		// cell has a downloaded bitmap as background, so the click acts on a loaded gallery.
		Gallery focus = (Gallery) list.getAdapter().getView(0, null, list).findViewById(R.id.image_gallery);
		waitUntil(() -> focus.getChildCount() > 0
				&& focus.getChildAt(0).findViewById(R.id.focusImg).getBackground() instanceof BitmapDrawable);
		// Clicks the cell after the selected one, which opens the second pinned topic.
		focus.performItemClick(null, focus.getSelectedItemPosition() + 1, 0);
		assertTrue(page(follow(home, TopicContentActivity.class)).contains("九成新，价格面议。"));

		// a new pinned topic with a picture and a new topic show after refresh, and taps match them
		String bob = session("bob", "bob123");
		// A 4x4 PNG made in memory is sent Base64-encoded as the attachment, so the new pinned
		// topic has a picture for the gallery.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The regex keeps only the digits of the TopicId field; if the answer has no such field,
		// replaceAll returns it unchanged and the later checks fail.
		String pinned = bbs("posttopic", "SessionId", bob, "ForumId", "93", "Title", "新焦点", "Message", "内容",
				"Attach", Base64.getEncoder().encodeToString(png.toByteArray()))
				.replaceAll(".*\"TopicId\":\"(\\d+)\".*", "$1");
		// The admin's recommendation is what puts this topic first in homeTopics after the
		// refresh; the second topic gets no picture and no recommendation.
		bbs("recommendtopic", "SessionId", session("admin", "admin123"), "TopicId", pinned);
		bbs("posttopic", "SessionId", bob, "ForumId", "93", "Title", "新话题", "Message", "内容");
		// btnRight reloads the Home list; waiting for the plain new topic shows that the refreshed
		// list has arrived.
		home.findViewById(R.id.btnRight).performClick();
		waitUntil(() -> StartApp.homeTopics(main).contains("新话题"));
		assertEquals("新焦点", StartApp.homeTopics(main).get(0));
		// A fresh gallery view is taken from the refreshed adapter, since the earlier one was
		// built from the old data.
		Gallery newFocus = (Gallery) list.getAdapter().getView(0, null, list).findViewById(R.id.image_gallery);
		assertEquals("新焦点", ((TextView) newFocus.getAdapter().getView(newFocus.getSelectedItemPosition(), null,
				newFocus).findViewById(R.id.focusTxt)).getText().toString());
		// Row 1 now maps to homeTopics index 0, the newly pinned topic, as the opened screen's
		// topicId extra shows.
		list.performItemClick(null, 1, 0);
		assertEquals(pinned, follow(home, TopicContentActivity.class).getIntent().getStringExtra("topicId"));

		// Without a session the post button goes to login first, and logging in continues to the
		// new-topic screen; the second tap goes there directly because a session is now held.
		home.findViewById(R.id.btnLeft).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		((EditText) login.findViewById(R.id.identificationInput)).setText("alice");
		((EditText) login.findViewById(R.id.passwordInput)).setText("alice123");
		login.findViewById(R.id.sure).performClick();
		follow(login, PostTopicActivity.class);
		home.findViewById(R.id.btnLeft).performClick();
		follow(home, PostTopicActivity.class);
	}

	@Test
	public void forumMapShowsFavouritesAndOpensBoard() {
		// The bar holds the logged-in user's often-used boards; the wait for two children covers
		// their asynchronous load.
		Activity forum = forumTab(startAs("alice", "alice123"));
		LinearLayout favs = (LinearLayout) forum.findViewById(R.id.often_use_forum_layout);
		waitUntil(() -> favs.getChildCount() == 2);
		assertEquals("二手市场", ((TextView) favs.getChildAt(1)).getText().toString());
		// Flat position 2 with group 0 expanded is that group's second child, the board whose only
		// seeded topic is listed.
		ListView list = topics(openBoard(forum, 2));
		assertEquals("[说说你的烦心事]", titles(list).toString());
	}

	@Test
	public void boardPagesOrdersHotListAndSwitchesBoard() {
		String bob = session("bob", "bob123");
		// Thirty-one new topics join the board's one seeded topic, 32 in all, which at 30 rows a
		// page gives two pages.
		for (int i = 0; i < 31; i++) {
			bbs("posttopic", "SessionId", bob, "ForumId", "93", "Title", "话题" + i, "Message", "内容");
		}
		ForumListActivity board = openBoard(forumTab(start()), 2);
		ListView list = topics(board);
		assertEquals(30, list.getAdapter().getCount());
		assertEquals("2", text(board, R.id.pager_count));
		board.findViewById(R.id.pager_next).performClick();
		waitUntil(() -> "2".equals(text(board, R.id.pager_current)));
		// Page two holds the last two of the 32 in newest-first order: the oldest posted topic,
		// then the seeded one.
		assertEquals("[话题0, 说说你的烦心事]", titles(list).toString());
		board.findViewById(R.id.pager_prev).performClick();
		waitUntil(() -> "1".equals(text(board, R.id.pager_current)));
		assertEquals(30, list.getAdapter().getCount());

		// newpost_btn puts the last posted topic first, while hot_btn puts the seeded topic first.
		board.findViewById(R.id.newpost_btn).performClick();
		assertEquals("话题30", titles(topics(board)).get(0));
		board.findViewById(R.id.hot_btn).performClick();
		assertEquals("说说你的烦心事", titles(topics(board)).get(0));

		// The title area opens a dialog holding the forum map; find looks up the
		// ExpandableListView in the dialog's window.
		board.findViewById(R.id.mid_layout).performClick();
		ExpandableListView map = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				ExpandableListView.class);
		map.expandGroup(1);
		// With only group 1 expanded, the flat rows are group 0, group 1, then group 1's children,
		// so position 3 is its second child.
		map.performItemClick(null, 3, 0); // 城市生活 > 二手市场
		// The same list view shows the new board, so the wait is on its titles.
		waitUntil(() -> titles(list).contains("转让九成新自行车"));
		assertEquals("二手市场", text(board, R.id.titleTxt));
		list.performItemClick(null, 0, 0);
		assertTrue(page(follow(board, TopicContentActivity.class)).contains("九成新，价格面议。"));
	}

	@Test
	public void topicPagesPictureAuthorCardAndReply() {
		String bob = session("bob", "bob123");
		// Ten replies to the first Home topic push it onto a second page, as pager_count then
		// shows.
		for (int i = 0; i < 10; i++) {
			bbs("replytopic", "SessionId", bob, "TopicId", "100000301", "Message", "回复" + i);
		}
		TopicContentActivity topic = openHomeTopic(startAs("张三", "zhangsan123"), 1);
		String first = page(topic);
		assertTrue(first.contains("<a href=\"" + PICTURE + "\">"));
		assertEquals("2", text(topic, R.id.pager_count));
		topic.findViewById(R.id.pager_next).performClick();
		waitUntil(() -> page(topic).contains("回复9"));
		// Page two holds only replies, not the opening post's body.
		assertFalse(page(topic).contains("周末去看了"));
		topic.findViewById(R.id.pager_prev).performClick();
		// Going back waits for exactly the first page's HTML again.
		waitUntil(() -> page(topic).equals(first));

		WebView web = (WebView) topic.findViewById(R.id.webview);
		// Calling the client's shouldOverrideUrlLoading with the picture link acts like a tap on
		// it in the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PICTURE);
		ImageView big = (ImageView) follow(topic, ImgDisplayActivity.class).findViewById(R.id.myImageView);
		waitUntil(() -> big.getDrawable() instanceof BitmapDrawable);
		assertEquals(320, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

		// care_layer_btn shows the author card, a DefineDialog that authorCard waits for.
		topic.findViewById(R.id.care_layer_btn).performClick();
		Dialog card = authorCard();
		assertEquals("alice", ((TextView) card.findViewById(R.id.userName_txt)).getText().toString());
		ImageView avatar = (ImageView) card.findViewById(R.id.user_pic);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// The avatar's URL is kept as the view's tag; the next wait checks that the picture was
		// also written to the image cache under that URL.
		String avatarUrl = (String) avatar.getTag();
		waitUntil(() -> ImageCacheUtil.getWeiboImageCache(app, avatarUrl, 0) != null);
		// left_button on the card follows the author; the server's user info, read with the app's
		// session, then reports FollowStatus 2.
		card.findViewById(R.id.left_button).performClick();
		waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bbs("userinfo", "Username", "alice", "SessionId", Constant.SessionId)
				.contains("\"FollowStatus\":\"2\"")); // alice already follows 张三

		topic.findViewById(R.id.care_layer_btn).performClick();
		// see_details_btn opens the author's profile screen with the user name in the extras.
		authorCard().findViewById(R.id.see_details_btn).performClick();
		assertEquals("alice", follow(topic, OtherUserInfoActivity.class).getIntent().getStringExtra("userName"));
		// btnRight starts the reply screen for a result, with the topic id in the topicID extra.
		topic.findViewById(R.id.btnRight).performClick();
		Intent reply = shadowOf(topic).getNextStartedActivityForResult().intent;
		assertEquals(PostReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("100000301", reply.getStringExtra("topicID"));
	}

	@Test
	public void adminFavouritesRecommendsLocksForbidsAndDeletes() {
		TopicContentActivity topic = openHomeTopic(startAs("admin", "admin123"), 3); // banzhu's topic
		// page waits until the topic's HTML has loaded, so the buttons act on a loaded topic.
		page(topic);
		topic.findViewById(R.id.store_btn).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bbs("myfav", "SessionId", Constant.SessionId).contains("100000302"));

		manage(topic, R.id.top_checkbox, R.id.lock_checkbox, R.id.killaccount_checkbox);
		// Four toasts in all: the favourite's one and three more after the confirmation.
		waitUntil(() -> ShadowToast.shownToastCount() == 4);
		String board = bbs("forum", "ForumId", "92");
		// Only the part of the board's answer before the Topics key is searched, so finding the id
		// there shows it is listed ahead of the ordinary topics.
		assertTrue(board.substring(0, board.indexOf("\"Topics\"")).contains("100000302"));
		String alice = session("alice", "alice123");
		// Another user's reply to the locked topic is refused, and the topic's author, banzhu, is
		// refused on a different topic.
		assertTrue(bbs("replytopic", "SessionId", alice, "TopicId", "100000302", "Message", "x").contains("锁定"));
		String banzhu = session("banzhu", "banzhu123");
		assertTrue(bbs("replytopic", "SessionId", banzhu, "TopicId", "100000303", "Message", "x").contains("禁言"));

		// Delete is confirmed on its own, after the other changes.
		manage(topic, R.id.delete_checkbox);
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bbs("topic", "TopicId", "100000302").contains("已被删除"));
	}

	@Test
	public void homeOpensWhenNoPinnedTopicHasAPicture() {
		MainActivity admin = startAs("admin", "admin123");
		for (String title : new String[] { "江北新开了一家书店", "转让九成新自行车" }) {
			// Each of the two pinned topics is found again by title on every pass, because the
			// list changes after a deletion.
			TopicContentActivity topic = openHomeTopic(admin, StartApp.homeTopics(admin).indexOf(title) + 1);
			page(topic);
			manage(topic, R.id.delete_checkbox);
			waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A topic without a picture gives the fresh start something new to wait for.
		bbs("posttopic", "SessionId", session("bob", "bob123"), "ForumId", "93", "Title", "新话题", "Message", "内容");

		MainActivity main = start();
		waitUntil(() -> StartApp.homeTopics(main).contains("新话题"));
		ListView list = (ListView) main.getLocalActivityManager().getActivity(main.TAB_HOME)
				.findViewById(R.id.listview);
		// The gallery row still exists but has no cells, and the plain topic still opens at its
		// homeTopics index plus one.
		assertEquals(0, ((Gallery) list.getAdapter().getView(0, null, list).findViewById(R.id.image_gallery))
				.getChildCount());
		assertEquals("新话题", openHomeTopic(main, StartApp.homeTopics(main).indexOf("新话题") + 1).getIntent()
				.getStringExtra("title"));
	}

	@Test
	public void serverErrorAnswerShowsItsMessage() {
		TopicContentActivity topic = openHomeTopic(startAs("alice", "alice123"), 3); // favoured in the seed
		page(topic);
		topic.findViewById(R.id.store_btn).performClick();
		// The server refuses a second favourite, and the toast shows the server's own message.
		waitUntil(() -> "您已经收藏过该帖".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userWithoutRightsIsRefused() {
		MainActivity main = startAs("alice", "alice123");
		TopicContentActivity other = openHomeTopic(main, 3);
		page(other);
		// On another user's topic, manage_btn shows a toast and opens no DefineDialog.
		other.findViewById(R.id.manage_btn).performClick();
		assertEquals("您没有管理权限", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DefineDialog));

		TopicContentActivity own = openHomeTopic(main, 1);
		page(own);
		own.findViewById(R.id.manage_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// On the user's own topic the dialog opens with the delete box not clickable, and re-edit
		// starts the new-topic screen for a result with the body in topicMsg.
		assertFalse(dialog.findViewById(R.id.delete_checkbox).isClickable());
		dialog.findViewById(R.id.re_edit_btn).performClick();
		Intent edit = shadowOf(own).getNextStartedActivityForResult().intent;
		assertEquals(PostTopicActivity.class.getName(), edit.getComponent().getClassName());
		// Everything from the first <br/> on is dropped before comparing, so only the body's first
		// line is checked.
		assertEquals("周末去看了，环境不错。", edit.getStringExtra("topicMsg").replaceAll("<br/>.*", ""));
	}

	/* ---------------- helpers ---------------- */

	private static TopicContentActivity openHomeTopic(MainActivity main, int position) {
		StartApp.homeTopics(main);
		// position counts list rows, where row 0 is the focus gallery, so callers pass a
		// homeTopics index plus one.
		Activity home = main.getLocalActivityManager().getActivity(main.TAB_HOME);
		((ListView) home.findViewById(R.id.listview)).performItemClick(null, position, 0);
		return follow(home, TopicContentActivity.class);
	}

	private static Activity forumTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.radio_button1)).performClick();
		return main.getLocalActivityManager().getActivity(main.TAB_FORUM);
	}

	/** Taps the child at flat position of the first group (expanded) of the forum map. */
	private static ForumListActivity openBoard(Activity forum, int flatPosition) {
		ExpandableListView map = (ExpandableListView) forum.findViewById(R.id.forum_explistview);
		// Waits for the adapter so that expandGroup and the click act on the loaded map.
		waitUntil(() -> map.getExpandableListAdapter() != null);
		map.expandGroup(0);
		map.performItemClick(null, flatPosition, 0);
		return follow(forum, ForumListActivity.class);
	}

	/** The board's topic list once a page has arrived. */
	private static ListView topics(ForumListActivity board) {
		ListView list = (ListView) board.findViewById(R.id.listview);
		// Waits until at least one row is listed; a board with no topics never meets this.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Each row is built anew with getView, so titles come from the adapter's data even for
		// rows off screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titleTxt)).getText()
					.toString());
		}
		return rows;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The HTML that the topic's web view shows. */
	private static String page(TopicContentActivity topic) {
		WebView web = (WebView) topic.findViewById(R.id.webview);
		// Waits for the first loadDataWithBaseURL; the shadow then returns the latest HTML loaded,
		// which is why the paging checks poll it.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static Dialog authorCard() {
		// Both checks are needed: the latest dialog must be the DefineDialog and must already hold
		// the card's name view.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DefineDialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.userName_txt) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the manage dialog, ticks the boxes and confirms. */
	private static void manage(TopicContentActivity topic, int... boxes) {
		// Boxes are clicked in the given order, then left_button confirms.
		topic.findViewById(R.id.manage_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int box : boxes) {
			dialog.findViewById(box).performClick();
		}
		dialog.findViewById(R.id.left_button).performClick();
	}

	/** A call made to the forum server from outside the app (another user, or a look at its state). */
	private static String bbs(String name, String... fields) {
		HashMap<String, String> form = new HashMap<String, String>();
		// fields are name/value pairs; an odd count throws on the last name, and a repeated name
		// keeps its last value.
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		// Posts to the page called name under Constant.bbsHttp, adding the .aspx suffix, and
		// returns the raw answer.
		return CallServer.INSTANCE.goHttpPost(Constant.bbsHttp + name + ".aspx", form);
	}

	private static String session(String user, String password) {
		// Keeps only the SessionId value; if the answer has none, replaceAll returns it unchanged.
		return bbs("login", "Username", user, "Password", password).replaceAll(".*\"SessionId\":\"(\\w+)\".*", "$1");
	}

	@Test
	public void forumButtonOnATopicKeepsTheLogin() {
		TopicContentActivity topic = openHomeTopic(startAs("alice", "alice123"), 1);
		// mid_layout on a topic goes back to the main screen on its forum tab, and the static
		// session survives the switch.
		topic.findViewById(R.id.mid_layout).performClick();
		MainActivity again = follow(topic, MainActivity.class);
		assertEquals(again.TAB_FORUM, again.getTabHost().getCurrentTabTag());
		assertNotNull(Constant.SessionId);
	}

	@Test
	public void bigPictureFromAHostThatSendsNoLengthIsSavedWhole() throws Exception {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler at context "/" answers every path with the same picture, so the path in the
		// URL is not checked.
		host.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // chunked, no Content-Length
			try (OutputStream out = ex.getResponseBody()) {
				out.write(jpg.toByteArray());
			}
		});
		host.start();
		try {
			TopicContentActivity topic = openHomeTopic(start(), 1);
			WebView web = (WebView) topic.findViewById(R.id.webview);
			String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/pic/big.jpg";
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
			ImgDisplayActivity big = follow(topic, ImgDisplayActivity.class);
			// External storage is marked mounted before save is pressed.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			big.findViewById(R.id.save_btn).performClick();
			String saved = big.getString(R.string.sava_img_success);
			waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
			String toast = ShadowToast.getTextOfLatestToast();
			// The toast is the success text, one character, the file path and a final character;
			// the substring keeps only the path.
			File file = new File(toast.substring(saved.length() + 1, toast.length() - 1));
			// Equal sizes show that every byte of the chunked body was written.
			assertEquals(jpg.size(), file.length());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			host.stop(0);
		}
	}
}
