/*
 * Exercises posting from the app's start: a new topic with a smiley and pictures, showing and
 * removing an attached picture, a paid board that sends the user to a pay page, editing, replying
 * and quoting, and refusals of empty or unreadable input. Each test signs in with startAs and
 * reaches screens by clicking, following each started screen with follow and handing child results
 * back with returnResult. Gallery and camera answers are faked by writing PNG files with ImageIO
 * and passing them in through receiveResult. What the app shows is read from the topic WebView's
 * last loadDataWithBaseURL data and from the board's rows rebuilt by its adapter.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brateria.east.activity.ForumListActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.ManageImgageActivity;
import com.brateria.east.activity.PostReplyActivity;
import com.brateria.east.activity.PostTopicActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.activity.postpayActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.util.FaceMap;

/** Issue 5: new topic, paid posting, edit, reply and quote, from the program's start. */
public class PostingTest extends AppTestBase {

	@Test
	public void newTopicWithSmileyAndPicturesAppearsInItsBoard() throws Exception {
		MainActivity main = startAs("alice", "alice123");
		PostTopicActivity post = newTopicFromHome(main);
		post.findViewById(R.id.forum_txt).performClick();
		chooseBoard("生活热点");
		type(post, R.id.post_title_edt, "新主题");
		type(post, R.id.post_msg_edt, "正文");
		post.findViewById(R.id.face_btn).performClick();
		// Layout must run before the sizes below are real; until it does, the heights are not yet
		// set.
		layOut(post); // the smiley panel leaves the message at least a line
		EditText message = (EditText) post.findViewById(R.id.post_msg_edt);
		assertTrue(message.getHeight() > message.getLineHeight());
		GridView smiles = (GridView) post.findViewById(R.id.smile_gridview);
		// The first smiley's view is built by the adapter and passed in as the clicked row.
		smiles.performItemClick(smiles.getAdapter().getView(0, null, smiles), 0, 0);
		// The smiley's text is looked up from its first id, as it should appear in the posted
		// body.
		String smile = FaceMap.faceMap.get(FaceMap.getSmileID().get(0));
		pickFromGallery(post);
		takePhoto(post);
		// btnRight sends the topic; the screen finishes only once the post is accepted.
		post.findViewById(R.id.btnRight).performClick();
		waitUntil(post::isFinishing);
		ForumListActivity board = board(main, "生活热点");
		assertTrue(titles(board).contains("新主题"));
		String html = topicHtml(open(board, "新主题"));
		// The smiley follows the body directly because type() left the cursor after the text.
		assertTrue(html.contains("正文" + smile));
		// Splitting on the tag and subtracting one counts its uses: two pictures, from the gallery
		// and the camera, split the page into three parts.
		assertEquals(2, html.split("<img ").length - 1);
	}

	@Test
	public void attachedPictureIsShownAndRemoved() throws Exception {
		PostTopicActivity post = newTopicFromHome(startAs("alice", "alice123"));
		pickFromGallery(post);
		LinearLayout thumbs = (LinearLayout) post.findViewById(R.id.img_layout);
		thumbs.getChildAt(0).performClick();
		ManageImgageActivity shown = follow(post, ManageImgageActivity.class);
		assertNotNull(((ImageView) shown.findViewById(R.id.image_view)).getDrawable());
		// sure_btn keeps the picture, so the thumbnail is still there after the result comes back.
		shown.findViewById(R.id.sure_btn).performClick();
		assertTrue(shown.isFinishing());
		returnResult(post, shown);
		assertEquals(1, thumbs.getChildCount());
		thumbs.getChildAt(0).performClick();
		shown = follow(post, ManageImgageActivity.class);
		// delete_btn removes the picture, and the thumbnail row empties once the result is handed
		// back.
		shown.findViewById(R.id.delete_btn).performClick();
		returnResult(post, shown);
		assertEquals(0, thumbs.getChildCount());
	}

	@Test
	public void postOnPaidBoardOpensPayPageUntilPaid() throws Exception {
		MainActivity main = startAs("alice", "alice123");
		ForumListActivity board = board(main, "房产家居");
		// The board's own btnRight opens a new topic already set to this board.
		board.findViewById(R.id.btnRight).performClick();
		PostTopicActivity post = follow(board, PostTopicActivity.class);
		type(post, R.id.post_title_edt, "出租");
		type(post, R.id.post_msg_edt, "两室一厅");
		post.findViewById(R.id.btnRight).performClick();
		// On this board a send opens the pay page instead of posting.
		postpayActivity pay = follow(post, postpayActivity.class);
		String url = shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page's address carries the board's id and the session id.
		assertEquals("http://bbs.forum.example/forum_api/pay.aspx?forumid=95&sessionId=" + Constant.SessionId, url);
		// The page is fetched over HTTP and names the user as not paid.
		assertTrue(get(url).contains("alice：未付费"));
		// newpost_btn reloads the board, which must still lack the topic after the refused send.
		board.findViewById(R.id.newpost_btn).performClick();
		waitUntil(() -> titles(board).size() > 0);
		assertFalse(titles(board).contains("出租"));
		// once the test marks alice paid, the same post goes through and is stored
		server.markPaid("alice");
		post.findViewById(R.id.btnRight).performClick();
		// Once paid, the same send starts no pay page and the screen finishes.
		assertNull(shadowOf(post).getNextStartedActivity());
		waitUntil(post::isFinishing);
		board.findViewById(R.id.newpost_btn).performClick();
		waitUntil(() -> titles(board).contains("出租"));
	}

	@Test
	public void editChangesTitleAndText() {
		MainActivity main = startAs("alice", "alice123");
		ForumListActivity board = board(main, "生活热点");
		TopicContentActivity topic = open(board, "江北新开了一家书店");
		topic.findViewById(R.id.manage_btn).performClick();
		// The manage dialog's re_edit_btn opens the topic in the posting screen for editing.
		ShadowDialog.getLatestDialog().findViewById(R.id.re_edit_btn).performClick();
		PostTopicActivity edit = follow(topic, PostTopicActivity.class);
		EditText message = (EditText) edit.findViewById(R.id.post_msg_edt);
		// The editor loads the old text itself, so the new text is typed only once it is in place.
		waitUntil(() -> message.getText().toString().equals("周末去看了，环境不错。"));
		type(edit, R.id.post_title_edt, "江北新书店开业");
		type(edit, R.id.post_msg_edt, "周一闭馆。");
		edit.findViewById(R.id.btnRight).performClick();
		returnResult(topic, edit);
		waitUntil(() -> topicHtml(topic).contains("周一闭馆。"));
		// The list reloaded by newreplay_btn must show the changed title.
		board.findViewById(R.id.newreplay_btn).performClick();
		waitUntil(() -> titles(board).contains("江北新书店开业"));
	}

	@Test
	public void replyAndQuoteShowInTheTopicsLastPage() {
		TopicContentActivity topic = open(board(startAs("alice", "alice123"), "生活热点"), "周末天气怎么样");
		// btnRight on the topic opens the reply screen that reply() follows.
		topic.findViewById(R.id.btnRight).performClick();
		reply(topic, "应该是晴天");
		// The new reply is followed by a link whose href is a number, captured to open a quoting
		// reply.
		Matcher quoted = Pattern.compile("应该是晴天<br/><a href=\"(\\d+)\">").matcher(topicHtml(topic));
		assertTrue(quoted.find());
		WebView page = (WebView) topic.findViewById(R.id.webview);
		// The page's client is handed that href as a tap on the link would hand it, which opens a
		// reply quoting that post.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, quoted.group(1));
		reply(topic, "谢谢");
		assertTrue(topicHtml(topic).contains("<blockquote>引用 alice: 应该是晴天</blockquote>谢谢"));
	}

	@Test
	public void emptyTitleThenEmptyMessageAreRefused() {
		// The title is checked first, then the message; neither refusal finishes the screen or
		// starts another.
		PostTopicActivity post = newTopicFromHome(startAs("alice", "alice123"));
		post.findViewById(R.id.btnRight).performClick();
		assertEquals(post.getString(R.string.no_title_tip), ShadowToast.getTextOfLatestToast());
		type(post, R.id.post_title_edt, "标题");
		post.findViewById(R.id.btnRight).performClick();
		assertEquals(post.getString(R.string.no_content_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		assertNull(shadowOf(post).getNextStartedActivity());
	}

	/* ---------------- helpers ---------------- */

	private static PostTopicActivity newTopicFromHome(MainActivity main) {
		// The home tab's btnLeft opens the new topic screen.
		Activity home = main.getLocalActivityManager().getActivity(main.TAB_HOME);
		home.findViewById(R.id.btnLeft).performClick();
		return follow(home, PostTopicActivity.class);
	}

	/** Types text into a field, the cursor after it. */
	private static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.setText(text);
		// The cursor position decides where a smiley is put, which is why the smiley test finds it
		// right after the text.
		field.setSelection(text.length());
	}

	/** Hands the finished screen's result to the screen that started it, as the framework does. */
	private static void returnResult(Activity caller, Activity finished) {
		// The result code is read only after the finished screen has set it and finished; its own
		// intent stands in as the request.
		waitUntil(finished::isFinishing);
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Writes a reply in the reply screen the topic started and waits for the topic to show it. */
	private static void reply(TopicContentActivity topic, String text) {
		PostReplyActivity reply = follow(topic, PostReplyActivity.class);
		type(reply, R.id.post_msg_edt, text);
		reply.findViewById(R.id.btnRight).performClick();
		returnResult(topic, reply);
		waitUntil(() -> topicHtml(topic).contains(text));
	}

	/** Taps the board's row in a forum map (the post screen's dialog, or the Forum tab). */
	private static void tapBoard(ExpandableListView map, String name) {
		// Each child row is built from the adapter to read its name, since rows of collapsed
		// groups are not laid out.
		for (int g = 0; g < map.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < map.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = map.getExpandableListAdapter().getChildView(g, c, false, null, map);
				if (name.equals(((TextView) row.findViewById(R.id.child_txt)).getText().toString())) {
					// Expanding the group first gives the child a flat position in the list for
					// the click; a name that matches no child fails the test.
					map.expandGroup(g);
					map.performItemClick(row, map.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)),
							c);
					return;
				}
			}
		}
		throw new AssertionError("no board " + name);
	}

	private static void chooseBoard(String name) {
		// A one element array lets the wait's lambda hand back the list it finds.
		ExpandableListView[] map = new ExpandableListView[1];
		// Waits for a dialog whose window holds an expandable list, the board picker the forum_txt
		// tap opens.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && (map[0] = find(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), ExpandableListView.class)) != null);
		tapBoard(map[0], name);
	}

	/**
	 * A blank 40 by 30 RGB picture; missing parent folders are made first.
	 */
	private static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The gallery picker answers with the picture's URI. */
	private void pickFromGallery(Activity screen) throws Exception {
		// Choice 0 in the picture dialog is the gallery, which must ask with ACTION_GET_CONTENT.
		screen.findViewById(R.id.pic_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		File file = png(new File(app.getCacheDir(), "gallery.png"));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The camera writes the photo to the file the screen asked for and answers without data. */
	private static void takePhoto(Activity screen) throws Exception {
		// Storage is marked mounted before the camera choice, which is choice 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.pic_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent request = shadowOf(screen).getNextStartedActivity();
		// The photo is written at the path the request named in EXTRA_OUTPUT, so the screen finds
		// it though the answer has no data.
		png(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
	}

	/** The board's topic list, opened from the Forum tab's forum map. */
	private static ForumListActivity board(MainActivity main, String name) {
		// radio_button1 shows the Forum tab, whose board map must have its adapter before a board
		// can be found.
		main.findViewById(R.id.radio_button1).performClick();
		Activity forum = main.getLocalActivityManager().getActivity(main.TAB_FORUM);
		ExpandableListView map = (ExpandableListView) forum.findViewById(R.id.forum_explistview);
		waitUntil(() -> map.getExpandableListAdapter() != null);
		tapBoard(map, name);
		ForumListActivity board = follow(forum, ForumListActivity.class);
		// The board is returned only once its topic list has loaded.
		waitUntil(() -> titles(board).size() > 0);
		return board;
	}

	private static List<String> titles(ForumListActivity board) {
		ListView rows = (ListView) board.findViewById(R.id.listview);
		List<String> titles = new ArrayList<String>();
		// Rows are built from the adapter one by one, so titles beyond the screen are read too;
		// with no adapter yet the list is empty.
		for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
			titles.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.titleTxt)).getText()
					.toString());
		}
		return titles;
	}

	/** Opens the topic by tapping its row in the board, and waits for its page. */
	private static TopicContentActivity open(ForumListActivity board, String title) {
		ListView rows = (ListView) board.findViewById(R.id.listview);
		// The title must be in the list, since its index picks both the row built and the clicked
		// position.
		int i = titles(board).indexOf(title);
		rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
		TopicContentActivity topic = follow(board, TopicContentActivity.class);
		// The topic is returned only once its page has content.
		waitUntil(() -> !topicHtml(topic).isEmpty());
		return topic;
	}

	/** The HTML that the topic's page shows. */
	private static String topicHtml(TopicContentActivity topic) {
		WebView page = (WebView) topic.findViewById(R.id.webview);
		// Before any load there is no data, and an empty string lets callers wait with contains or
		// isEmpty.
		return shadowOf(page).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	private static String get(String url) throws Exception {
		// The whole body is read as UTF-8 and the stream is closed on return.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void unreadablePicturesAreNotAttachedInTopicOrReply() throws Exception {
		MainActivity main = startAs("alice", "alice123");
		attachUnreadableThenReadable(newTopicFromHome(main));
		TopicContentActivity topic = open(board(main, "生活热点"), "周末天气怎么样");
		topic.findViewById(R.id.btnRight).performClick();
		attachUnreadableThenReadable(follow(topic, PostReplyActivity.class));
	}

	/** A gallery file that is gone and a camera that answers with an empty intent and no file attach nothing. */
	private void attachUnreadableThenReadable(Activity screen) throws Exception {
		screen.findViewById(R.id.pic_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent request = shadowOf(screen).getNextStartedActivity();
		// The gone file is never written, so the gallery answer points at nothing.
		Uri gone = Uri.fromFile(new File(app.getCacheDir(), "gone.png"));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(gone));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.pic_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		request = shadowOf(screen).getNextStartedActivity();
		// The camera answers with an empty intent and no photo file is written.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
		pickFromGallery(screen);
		// One thumbnail, from the last real gallery picture, shows the two earlier answers added
		// none.
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.img_layout)).getChildCount());
	}
}
