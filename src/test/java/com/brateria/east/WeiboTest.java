/*
 * Robolectric tests that drive the app's micro-blog screens from the outside. Each test logs in
 * through weiboTab, which starts the main activity, opens the weibo tab, completes the login
 * screen it asks for and hands that result back. The helpers read list rows through each adapter,
 * skipping the pull-to-refresh head and one trailing row. Started activities are built by hand
 * from their recorded intents, and waitUntil polls for loads that finish asynchronously. Data is
 * seeded or changed through as(user, password, call, key, value…), before a screen loads or
 * between its loads, and one test stops and restarts the server to see the screens fail and
 * recover.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brateria.east.activity.ImgDisplayActivity;
import com.brateria.east.activity.LoginActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.OtherUserInfoActivity;
import com.brateria.east.activity.PostWeiboActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.SelcetContactActivity;
import com.brateria.east.activity.WeiboCommentListActivity;
import com.brateria.east.activity.WeiboDetailInfoActivity;
import com.brateria.east.activity.WeiboMainActivity;
import com.brateria.east.util.FaceMap;

/** The micro-blog: timelines, a post's detail, its comments, and writing, from the weibo tab. */
public class WeiboTest extends AppTestBase {

	@Test
	public void timelinesFromTheWeiboTab() {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		// 好友微博: alice's and those she follows; 张三's repost shows its source
		assertEquals(List.of("张三:分享一下", "alice:新书店的照片", "bob:今天天气真好 @alice 出来玩吗"), rows(weibo));
		// Row 0 is 张三's repost, so its source layout holds the reposted post as child 0, prefixed
		// with "@" and its author.
		LinearLayout source = (LinearLayout) row(weibo, 0).findViewById(R.id.source_weibo_layout);
		assertEquals("@alice:新书店的照片", text(source.getChildAt(0), R.id.message_txt));
		// a tap opens the detail, with the source too
		LinearLayout detailSource = (LinearLayout) detail(weibo, 0).findViewById(R.id.source_weibo_layout);
		assertEquals("@alice:新书店的照片", text(detailSource.getChildAt(0), R.id.message_txt));
		// a row's comment count opens its comments
		row(weibo, 1).findViewById(R.id.comment_num_txt).performClick();
		// Tapping the row's comment count starts WeiboCommentListActivity; comments(…, 2) then
		// waits for exactly two comments, newest first.
		WeiboCommentListActivity comments = follow(weibo, WeiboCommentListActivity.class);
		assertEquals(List.of("张三:求地址", "bob:拍得不错"), comments(comments, 2));
		assertEquals(5, menu(weibo, 1).size()); // 微博广场, the group "" of all posts
		assertEquals(List.of("bob:今天天气真好 @alice 出来玩吗"), menu(weibo, 3)); // 提到我的
		assertEquals(List.of("alice:新书店的照片"), menu(weibo, 0)); // 我的微博
	}

	@Test
	public void moreAndPullToRefresh() {
		// Twenty more posts by bob, whom alice's timeline includes, make 23 posts in all.
		for (int i = 1; i <= 20; i++) {
			as("bob", "bob123", "newweibo", "Message", "第" + i + "条");
		}
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		ListView list = (ListView) weibo.findViewById(R.id.weibo_listview);
		// The count includes the head and trailing rows, so 22 means a first page of 20 posts.
		waitUntil(() -> list.getAdapter().getCount() == 22);
		weibo.findViewById(R.id.bt_load).performClick();
		// 25 is all 23 posts plus the two extra rows: more added the remaining 3.
		waitUntil(() -> list.getAdapter().getCount() == 25);
		// Index 22 is the 23rd and oldest post, the seeded one.
		assertEquals("bob:今天天气真好 @alice 出来玩吗", rows(weibo).get(22));
		as("张三", "zhangsan123", "newweibo", "Message", "刚刚发的");
		pull(list);
		// rows() only waits for any row to exist, which already holds, so the refresh is awaited
		// by the new head row.
		waitUntil(() -> rows(weibo).get(0).equals("张三:刚刚发的"));
		// after a pull, more asks for page 2: the rest of the 24
		weibo.findViewById(R.id.bt_load).performClick();
		// The progress view hiding marks the end of the load; counting before it could see the old
		// 22 posts.
		waitUntil(() -> weibo.findViewById(R.id.pg).getVisibility() == View.GONE);
		assertEquals(24, rows(weibo).size());
	}

	@Test
	public void detailWithBigPictureCollectAndAuthor() {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		// Row 1 of alice's timeline is her own post with a picture.
		WeiboDetailInfoActivity detail = detail(weibo, 1);
		assertEquals("新书店的照片", text(detail, R.id.msg_txt));
		ImageView picture = (ImageView) detail.findViewById(R.id.msg_img);
		// The picture loads asynchronously, so the test waits for a bitmap before tapping it to
		// open the large view.
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		picture.performClick();
		ImageView big = (ImageView) follow(detail, ImgDisplayActivity.class).findViewById(R.id.myImageView);
		waitUntil(() -> big.getDrawable() instanceof BitmapDrawable);
		detail.findViewById(R.id.favorite_btn).performClick();
		// Collecting is answered by the server, and the app shows its message as a toast.
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a collect the button's text switches to un_favour.
		assertEquals(detail.getString(R.string.un_favour), text(detail, R.id.favorite_btn));
		assertEquals(List.of("alice:新书店的照片"), menu(weibo, 4)); // 我的收藏
		// the author's profile, and from it the author's posts
		detail.findViewById(R.id.title_layout).performClick();
		// The detail's title opens the author's profile, and its background image opens a timeline
		// holding only the author's posts.
		OtherUserInfoActivity author = follow(detail, OtherUserInfoActivity.class);
		author.findViewById(R.id.twitter_bg).performClick();
		assertEquals(List.of("alice:新书店的照片"), rows(follow(author, WeiboMainActivity.class)));
	}

	@Test
	public void commentsListByPageMoreAndReply() {
		for (int i = 1; i <= 4; i++) {
			// All four comments go to the post with id 200002, which holds two seeded comments, so
			// it has six comments in all.
			as("bob", "bob123", "comment", "PostId", "200002", "Message", "评论" + i);
		}
		WeiboDetailInfoActivity detail = detail(weiboTab("alice", "alice123"), 1);
		detail.findViewById(R.id.comment_num_btn).performClick();
		WeiboCommentListActivity comments = follow(detail, WeiboCommentListActivity.class);
		// The first page holds five comments, newest first, which leaves the oldest seeded comment
		// for the next page.
		assertEquals(List.of("bob:评论4", "bob:评论3", "bob:评论2", "bob:评论1", "张三:求地址"), comments(comments, 5));
		comments.findViewById(R.id.bt_load).performClick();
		// more appends the sixth comment at index 5.
		assertEquals("bob:拍得不错", comments(comments, 6).get(5));
		// The comment list's right title button opens the write screen as a reply.
		comments.findViewById(R.id.btnRight).performClick();
		PostWeiboActivity reply = follow(comments, PostWeiboActivity.class);
		send(reply, "同去");
		assertEquals(reply.getString(R.string.comment_weibo_success), ShadowToast.getTextOfLatestToast());
		// bob comments after alice's reply; a pull reloads page one, which now holds 8 comments (4
		// + 2 seeded + alice's + bob's), newest first.
		as("bob", "bob123", "comment", "PostId", "200002", "Message", "我也去");
		pull((ListView) comments.findViewById(R.id.comment_list));
		assertEquals(List.of("bob:我也去", "alice:同去"), comments(comments, 8).subList(0, 2));
	}

	@Test
	public void newWeiboWithSmileyAndPictureShowsOnTimeline() {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		// Loads the timeline first, so the two posts below arrive after it and show only once the
		// timeline reloads.
		rows(weibo);
		as("bob", "bob123", "newweibo", "Message", "先发");
		as("张三", "zhangsan123", "newweibo", "Message", "后发");
		// The write screen is built from the intent it was started with, since Robolectric only
		// records started activities.
		Intent toPost = compose(weibo);
		PostWeiboActivity post = Robolectric.buildActivity(PostWeiboActivity.class, toPost).setup().get();
		EditText edit = (EditText) post.findViewById(R.id.weibo_content_edt);
		edit.setText("好天气");
		// The cursor goes after the 3 characters typed, so the smiley is inserted at the end.
		edit.setSelection(3);
		post.findViewById(R.id.face_btn).performClick();
		layOut(post); // the smiley panel leaves the message at least a line
		assertTrue(edit.getHeight() > edit.getLineHeight());
		((GridView) post.findViewById(R.id.smile_gridview)).performItemClick(null, 0, 0);
		// The text that the first smiley in the grid inserts.
		String smiley = FaceMap.faceMapWeibo.get(FaceMap.getWeiboSmileID().get(0));
		// The counter shows what is left of 140 characters: with a 4-character smiley it reads 140
		// − 3 − 4 = 133.
		assertEquals(String.valueOf(140 - 3 - smiley.length()), text(post, R.id.word_num_txt));
		// a picture from the gallery
		post.findViewById(R.id.pic_btn).performClick();
		// Item 0 of the picture dialog picks from the gallery; item 1 is the camera, as the camera
		// test uses it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent toGallery = shadowOf(post).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 60×40 PNG is registered under the picked content URI so the app can read it through
		// its content resolver.
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(post).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(picture));
		send(post, null);
		// The write screen's result code is handed back to the timeline, which then reloads.
		shadowOf(weibo).receiveResult(toPost, shadowOf(post).getResultCode(), null);
		// 6 rows: the 3 seeded posts, bob's and 张三's, and alice's new one.
		waitUntil(() -> rows(weibo).size() == 6);
		// the new posts above the old, newest first
		assertEquals(List.of("alice:好天气" + smiley, "张三:后发", "bob:先发"), rows(weibo).subList(0, 3));
		TextView message = (TextView) row(weibo, 0).findViewById(R.id.message_txt);
		// The smiley's text is shown as a single ImageSpan in the message.
		assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), ImageSpan.class).length);
		// A post with a picture shows its message_img.
		assertEquals(View.VISIBLE, row(weibo, 0).findViewById(R.id.message_img).getVisibility());
	}

	@Test
	public void repostAndCommentWithTheirSwitchesShowInCounts() {
		WeiboMainActivity weibo = weiboTab("bob", "bob123");
		WeiboDetailInfoActivity detail = detail(weibo, 0);
		detail.findViewById(R.id.repost_btn).performClick();
		PostWeiboActivity repost = follow(detail, PostWeiboActivity.class);
		CheckBox toAuthor = (CheckBox) repost.findViewById(R.id.repost_checkbox);
		// The checkbox names the author of the post being reposted, alice here.
		assertEquals("同时评论给 alice", toAuthor.getText().toString());
		toAuthor.setChecked(true);
		send(repost, null);
		detail.findViewById(R.id.comment_btn).performClick();
		PostWeiboActivity comment = follow(detail, PostWeiboActivity.class);
		((CheckBox) comment.findViewById(R.id.repost_checkbox)).setChecked(true);
		send(comment, "拍得真好");
		// seeded with 1 repost and 2 comments; each send made one of both
		detail.findViewById(R.id.refresh_btn).performClick();
		// The refresh is asynchronous, so the test waits on the repost count: 1 + 2 = 3. The
		// comment count, 2 + 2 = 4, is read once that has arrived.
		waitUntil(() -> "3".equals(text(detail, R.id.repost_num_btn)));
		assertEquals("4", text(detail, R.id.comment_num_btn));
		// The timeline's right title button brings in bob's two new posts. A repost sent without
		// text shows as 转发微博.
		weibo.findViewById(R.id.btnRight).performClick();
		assertEquals(List.of("bob:拍得真好", "bob:转发微博"), rows(weibo).subList(0, 2));
		// The newest row is a repost, so it shows its source.
		assertEquals(View.VISIBLE, row(weibo, 0).findViewById(R.id.source_weibo_layout).getVisibility());
	}

	@Test
	public void atAContact() {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		PostWeiboActivity post = Robolectric.buildActivity(PostWeiboActivity.class, compose(weibo)).setup().get();
		EditText edit = (EditText) post.findViewById(R.id.weibo_content_edt);
		edit.setText("周末见 ");
		post.findViewById(R.id.at_btn).performClick();
		// The final text "周末见 @bob" shows that the at button leaves "@" at the cursor. The test
		// then types the name over the selection in place of the contact screen.
		edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), "bob");
		send(post, null);
		// bob's atme answer carries the message as JSON text.
		assertTrue(as("bob", "bob123", "atme").contains("\"Message\":\"周末见 @bob\""));
		// a contact picked from those alice follows, in the message tab
		main.findViewById(R.id.radio_button2).performClick();
		Activity messages = main.getLocalActivityManager().getActivity(main.TAB_MESSAGE);
		messages.findViewById(R.id.post_private_btn).performClick();
		SelcetContactActivity contacts = follow(messages, SelcetContactActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Picking the first contact opens a private letter screen titled with that contact's name.
		list.performItemClick(null, 0, 0);
		PostWeiboActivity letter = follow(contacts, PostWeiboActivity.class);
		assertEquals("bob", text(letter, R.id.title_txt));
		send(letter, "周末见");
		assertEquals(letter.getString(R.string.post_private_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooLongIsNotSent() {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		PostWeiboActivity post = Robolectric.buildActivity(PostWeiboActivity.class, compose(weibo)).setup().get();
		((EditText) post.findViewById(R.id.weibo_content_edt)).setText("长".repeat(141));
		assertEquals("-1", text(post, R.id.word_num_txt));
		post.findViewById(R.id.send_btn).performClick();
		assertEquals(post.getString(R.string.edit_content_limit), ShadowToast.getTextOfLatestToast());
		assertTrue(post.findViewById(R.id.send_btn).isClickable());
		assertFalse(as("alice", "alice123", "userweibo", "UserName", "alice").contains("长长"));
	}

	@Test
	public void emptyMessageIsRefused() {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		PostWeiboActivity post = Robolectric.buildActivity(PostWeiboActivity.class, compose(weibo)).setup().get();
		post.findViewById(R.id.send_btn).performClick();
		// The empty message is refused by the server's answer, shown as a toast, not by the app.
		// The screen stays open and alice's posts are unchanged.
		waitUntil(() -> "缺少参数Message".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(post.isFinishing());
		assertEquals(List.of("alice:新书店的照片"), menu(weibo, 0));
	}

	/**
	 * The main activity of the latest weiboTab call; atAContact switches its tabs.
	 */
	private MainActivity main;

	/** The program's start, the weibo tab and the login it asks for; answers the tab. */
	private WeiboMainActivity weiboTab(String user, String password) {
		main = start();
		// radio_button4 opens the weibo tab, which asks for login with startActivityForResult.
		main.findViewById(R.id.radio_button4).performClick();
		Intent toLogin = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.identificationInput)).setText(user);
		((EditText) login.findViewById(R.id.passwordInput)).setText(password);
		login.findViewById(R.id.sure).performClick();
		// Login finishes only after the server accepts the password, so the test waits for it.
		waitUntil(login::isFinishing);
		// The login result intent goes back to main, after which the weibo tab's activity exists
		// in its LocalActivityManager.
		shadowOf((Activity) main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
		return (WeiboMainActivity) main.getLocalActivityManager().getActivity(main.TAB_WEIBO);
	}

	/** The timeline's rows as "poster:message", once loaded. */
	private static List<String> rows(WeiboMainActivity weibo) {
		ListView list = (ListView) weibo.findViewById(R.id.weibo_listview);
		// Waits until at least one post row is there; callers that need a given count wait for it
		// themselves.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		List<String> rows = new ArrayList<String>();
		// Minus 2 leaves out the head and the trailing row.
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			rows.add(text(row(weibo, i), R.id.poster_txt) + ":" + text(row(weibo, i), R.id.message_txt));
		}
		return rows;
	}

	/** Timeline row i (from 0), below the list's pull-to-refresh head. */
	private static View row(WeiboMainActivity weibo, int i) {
		ListView list = (ListView) weibo.findViewById(R.id.weibo_listview);
		// Position i + 1 skips the head; each call builds a fresh row view.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Picks a weibo type in the title's menu; answers the rows it brings. */
	private List<String> menu(WeiboMainActivity weibo, int type) {
		weibo.findViewById(R.id.mid_layout).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The popup's content is a LinearLayout whose first child is the list of types; the type
		// is its position.
		ListView items = (ListView) ((LinearLayout) popup.getContentView()).getChildAt(0);
		items.performItemClick(null, type, type);
		return rows(weibo);
	}

	/** Taps timeline row i and answers the detail it opens, once loaded. */
	private static WeiboDetailInfoActivity detail(WeiboMainActivity weibo, int i) {
		rows(weibo);
		((ListView) weibo.findViewById(R.id.weibo_listview)).performItemClick(null, i + 1, i + 1);
		WeiboDetailInfoActivity detail = follow(weibo, WeiboDetailInfoActivity.class);
		// The detail counts as loaded once its poster text is non-empty.
		waitUntil(() -> text(detail, R.id.poster_txt).length() > 0);
		return detail;
	}

	/** The comment rows as "user:comment", once there are n. */
	private static List<String> comments(WeiboCommentListActivity comments, int n) {
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		// The exact count n + 2 lets callers wait for a page, or for more, to arrive.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n + 2);
		List<String> rows = new ArrayList<String>();
		// Positions 1…n skip the head row.
		for (int i = 1; i <= n; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.user_name_txt) + ":" + text(row, R.id.comment_txt));
		}
		return rows;
	}

	/** The timeline's write button; answers the screen it asks for. */
	private static Intent compose(WeiboMainActivity weibo) {
		rows(weibo);
		weibo.findViewById(R.id.btnLeft).performClick();
		// Returns the recorded intent so the test can build the write screen and later feed its
		// result back.
		return shadowOf(weibo).getNextStartedActivityForResult().intent;
	}

	/** Types text (null keeps what is there), sends, and waits for the screen to close. */
	private static void send(PostWeiboActivity post, String text) {
		if (text != null) {
			((EditText) post.findViewById(R.id.weibo_content_edt)).setText(text);
		}
		post.findViewById(R.id.send_btn).performClick();
		// Waits for the screen to close after the send.
		waitUntil(post::isFinishing);
	}

	private static String text(Object in, int id) {
		// Accepts an Activity or a View, whichever holds the TextView.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	@Test
	public void cameraPictureAfterTheScreenIsRecreatedAndAGalleryPictureThatIsGone() throws Exception {
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		// External storage is reported as mounted before the write screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<PostWeiboActivity> screen = Robolectric.buildActivity(PostWeiboActivity.class, compose(weibo)).setup();
		screen.get().findViewById(R.id.pic_btn).performClick();
		// Item 1 of the picture dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toCamera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// the camera saves its picture and answers no data, to a screen recreated meanwhile
		File photo = new File(((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// recreate replaces the screen, and the camera answers with no data. One picture showing
		// means the new screen still knows where the photo was written.
		PostWeiboActivity post = screen.recreate().get();
		shadowOf(post).receiveResult(toCamera, Activity.RESULT_OK, null);
		LinearLayout pictures = (LinearLayout) post.findViewById(R.id.insert_pic_layout);
		assertEquals(1, pictures.getChildCount());
		// from the gallery, a picture whose file is gone adds nothing; the photo again adds the second
		for (File picked : List.of(new File(photo.getParentFile(), "gone.jpg"), photo)) {
			post.findViewById(R.id.pic_btn).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent toGallery = shadowOf(post).getNextStartedActivityForResult().intent;
			shadowOf(post).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		assertEquals(2, pictures.getChildCount());
		send(post, "拍的");
	}

	@Test
	public void shareAndMoreCommentsWhileTheServerIsAway() throws Exception {
		for (int i = 1; i <= 4; i++) {
			as("bob", "bob123", "comment", "PostId", "200002", "Message", "评论" + i);
		}
		WeiboMainActivity weibo = weiboTab("alice", "alice123");
		WeiboDetailInfoActivity loaded = detail(weibo, 1);
		loaded.findViewById(R.id.comment_num_btn).performClick();
		WeiboCommentListActivity comments = follow(loaded, WeiboCommentListActivity.class);
		// Waits for the first page of five comments before the server stops.
		comments(comments, 5);
		server.stop();
		// more fails while the server is away
		boolean[] answered = { false };
		((ListView) comments.findViewById(R.id.comment_list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		comments.findViewById(R.id.bt_load).performClick();
		waitUntil(() -> answered[0]);
		// a detail that could not load has nothing to share
		((ListView) weibo.findViewById(R.id.weibo_listview)).performItemClick(null, 1, 1);
		WeiboDetailInfoActivity detail = follow(weibo, WeiboDetailInfoActivity.class);
		waitUntil(() -> detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// Clears earlier starts so the check below sees only what share starts.
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.share_btn).performClick();
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		// back again, more brings the page that failed
		server.start(80);
		comments.findViewById(R.id.bt_load).performClick();
		assertEquals("bob:拍得不错", comments(comments, 6).get(5));
	}
}
