/*
 * Drives the messages tab of the running app under Robolectric, signing in as seeded users and
 * checking what the @me, comments and letters lists show after each tap. Each test starts at
 * MainActivity through startAs, reaches the tab through messages(), and reads rows only through
 * rows(), which first waits for the server's answer, so assertions follow waits rather than fixed
 * delays. Letters are written either through the contacts picker in newLetter or through the base
 * class's as helper with request and field pairs. Unread counts are checked by starting
 * CnoolService by hand, and holdRequests stalls the app's serial AsyncTask queue to fix the order
 * in which answers arrive.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.MessageMainActivity;
import com.brateria.east.activity.PostWeiboActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.SelcetContactActivity;
import com.brateria.east.activity.WeiboCommentListActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.data.vo.CommentVo;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.service.CnoolService;

/** The messages tab: @me, comments on my posts, private letters and their replies. */
public class MessagesTest extends AppTestBase {

	@Test
	public void atMeCommentsAndLettersListed() {
		MessageMainActivity tab = messages(startAs("alice", "alice123"));
		assertEquals("今天天气真好 @alice 出来玩吗", rows(tab).get(0).getMessage());
		tab.findViewById(R.id.comment_btn).performClick();
		assertEquals("新书店的照片", rows(tab).get(0).getMessage());
		tab.findViewById(R.id.message_btn).performClick();
		assertEquals("周末一起去书店吗？", rows(tab).get(0).getMessage());
		ListView list = (ListView) tab.findViewById(R.id.message_listview);
		// Position 1 is the first letter, because position 0 is the list's header row, which
		// rows() skips.
		list.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 查看回复
		ListView replies = (ListView) follow(tab, WeiboCommentListActivity.class).findViewById(R.id.comment_list);
		// Items 1 and 2 are the replies checked below, so the wait needs more than two items
		// before either index can be read.
		waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() > 2);
		assertEquals("那周六上午十点见", ((CommentVo) replies.getAdapter().getItem(1)).getMessage());
		assertEquals("好啊", ((CommentVo) replies.getAdapter().getItem(2)).getMessage());
	}

	@Test
	public void letterReachesOtherUserCountClearsWhenReadAndIsReplied() {
		SettingSharedPrefs.setRingTone(app, true); // the notice setting, under which the service keeps the counts
		PostWeiboActivity post = newLetter("alice");
		((EditText) post.findViewById(R.id.weibo_content_edt)).setText("周六见");
		post.findViewById(R.id.send_btn).performClick();
		// The screen finishes only once the send is accepted, so the letter exists before alice
		// signs in.
		waitUntil(post::isFinishing);

		MainActivity main = startAs("alice", "alice123");
		// The service is built from the intent the app itself started, so it runs with the app's
		// extras; create then startCommand with flags 0 and start id 1 runs it as a normal start.
		ServiceController<CnoolService> service = Robolectric.buildService(CnoolService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitUntil(() -> "3".equals(SettingSharedPrefs.getMassageCount(app))); // 2 unread in the seed, and bob's
		// The tab button's icon turns to new_icon once the stored count is above zero.
		waitUntil(() -> badge(main) == R.drawable.new_icon);
		MessageMainActivity tab = messages(main);
		tab.findViewById(R.id.message_btn).performClick();
		WeiboItemVo letter = rows(tab).get(0);
		assertEquals("bob: 周六见", letter.getUserName() + ": " + letter.getMessage());
		// Opening the letters list already puts the plain tab icon back, before the stored count
		// changes.
		assertEquals(R.drawable.icon_2_n, badge(main));

		((ListView) tab.findViewById(R.id.message_listview)).performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 回复私信
		PostWeiboActivity reply = follow(tab, PostWeiboActivity.class);
		((EditText) reply.findViewById(R.id.weibo_content_edt)).setText("好的");
		reply.findViewById(R.id.send_btn).performClick();
		waitUntil(reply::isFinishing); // the app's AsyncTasks run in turn: MARKASREAD was answered before
		// A fresh count request stores the server's new value; the service is destroyed right
		// after the wait so it stops asking in later steps.
		service.get().requestNoticeCount();
		waitUntil(() -> "0".equals(SettingSharedPrefs.getMassageCount(app)));
		service.destroy();
		tab.findViewById(R.id.message_btn).performClick();
		// The letter's row now counts the one reply just sent.
		assertEquals("1", rows(tab).get(0).getCommentNum());
	}

	@Test
	public void emptyLetterIsRefused() {
		PostWeiboActivity post = newLetter("alice");
		post.findViewById(R.id.send_btn).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("缺少参数Message", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
		assertEquals("alice", ((TextView) post.findViewById(R.id.title_txt)).getText().toString());
	}

	/**
	 * The tab activity comes from the LocalActivityManager under TAB_MESSAGE, so calling this
	 * again returns the live tab rather than a new one.
	 */
	private MessageMainActivity messages(MainActivity main) {
		main.findViewById(R.id.radio_button2).performClick();
		MessageMainActivity tab = (MessageMainActivity) main.getLocalActivityManager().getActivity(main.TAB_MESSAGE);
		return tab;
	}

	/** The screen of a new letter from bob to alice, picked in his contacts from the letters tab. */
	private PostWeiboActivity newLetter(String to) {
		// The letter is written as bob, starting from the letters list, whose post_private_btn
		// opens the contacts picker.
		MessageMainActivity tab = messages(startAs("bob", "bob123"));
		tab.findViewById(R.id.message_btn).performClick();
		tab.findViewById(R.id.post_private_btn).performClick();
		Activity contacts = follow(tab, SelcetContactActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(to, list.getAdapter().getItem(0)); // the one user bob follows
		// The contacts list has no header, so position 0 is the first contact.
		list.performItemClick(null, 0, 0);
		return follow(contacts, PostWeiboActivity.class);
	}

	/**
	 * getCompoundDrawables returns left, top, right and bottom; index 1 is the icon above the
	 * tab's label, and the result is the resource id it was created from.
	 */
	private static int badge(MainActivity main) {
		return shadowOf(((TextView) main.findViewById(R.id.radio_button2)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** The rows of the tab's list once the server's answer is in. */
	private static List<WeiboItemVo> rows(MessageMainActivity tab) {
		// Header and footer count as adapter items, so more than two items means at least one
		// loaded row.
		ListView list = (ListView) tab.findViewById(R.id.message_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ListAdapter a = list.getAdapter();
		List<WeiboItemVo> rows = new ArrayList<WeiboItemVo>();
		// The loop keeps only the data rows: with one header, one footer and 12 items, indexes 1
		// to 10 give 10 rows.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			rows.add((WeiboItemVo) a.getItem(i));
		}
		return rows;
	}

	@Test
	public void pagingMoreThenNewLetterAndNoticeShowFirstPages() {
		// Eleven posts naming bob and eleven letters to him, one more than the first page of 10
		// that the lists show.
		for (int i = 0; i < 11; i++) {
			as("alice", "alice123", "newweibo", "Message", "@bob " + i);
			as("alice", "alice123", "newprivate", "ToUserName", "bob", "Message", "信" + i);
		}
		MainActivity main = startAs("bob", "bob123");
		MessageMainActivity tab = messages(main);
		ListView list = (ListView) tab.findViewById(R.id.message_listview);
		assertEquals(10, rows(tab).size());
		tab.findViewById(R.id.bt_load).performClick();
		// The footer is tapped while the load started by bt_load is still running; waiting for
		// exactly 11 rows shows the second tap added no page twice.
		tap(list, list.getAdapter().getCount() - 1); // the footer, while its progress bar shows
		waitUntil(() -> rows(tab).size() == 11);

		tab.findViewById(R.id.message_btn).performClick();
		assertEquals(10, rows(tab).size());
		tab.findViewById(R.id.bt_load).performClick();
		waitUntil(() -> rows(tab).size() > 10);
		tab.findViewById(R.id.post_private_btn).performClick();
		Activity contacts = follow(tab, SelcetContactActivity.class);
		ListView people = (ListView) contacts.findViewById(R.id.contact_list);
		waitUntil(() -> people.getAdapter() != null);
		people.performItemClick(null, 0, 0);
		PostWeiboActivity post = follow(contacts, PostWeiboActivity.class);
		((EditText) post.findViewById(R.id.weibo_content_edt)).setText("周日见");
		post.findViewById(R.id.send_btn).performClick();
		waitUntil(post::isFinishing);
		// Leaving for another tab and coming back shows the first page again: the newest post,
		// numbered 10, first, and 10 rows.
		main.findViewById(R.id.radio_button0).performClick();
		messages(main);
		assertEquals("@bob 10", rows(tab).get(0).getMessage());
		assertEquals(10, rows(tab).size());

		// a notice of a new letter while another tab shows
		main.findViewById(R.id.radio_button0).performClick();
		// The intent carries goto set to massage plus the session and permission values from
		// Constant, as a notice does; onNewIntent then shows the letters with the newest one
		// first.
		new Instrumentation().callActivityOnNewIntent(main, new Intent(app, MainActivity.class)
				.putExtra("goto", "massage").putExtra("SessionId", Constant.SessionId)
				.putExtra("canDelete", Constant.CanDelete).putExtra("canForbid", Constant.CanForbid)
				.putExtra("canLock", Constant.CanLock).putExtra("canCommend", Constant.CanCommend));
		assertEquals("周日见", rows(tab).get(0).getMessage());
	}

	/** A tap on a row as the list takes it: only a row that its adapter enables reaches the item click. */
	private static void tap(ListView list, int position) {
		// A disabled position, such as a footer while it loads, is skipped without a click.
		if (list.getAdapter().isEnabled(position)) {
			list.performItemClick(null, position, 0);
		}
	}

	@Test
	public void letterPictureStaysOnItsRowWhenANewerLetterTakesThatRow() throws Exception {
		// A blank 4 by 4 PNG, sent Base64 encoded as the letter's Attach field.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		as("bob", "bob123", "newprivate", "ToUserName", "alice", "Message", "看这张照片", "Attach",
				Base64.getEncoder().encodeToString(png.toByteArray()));
		MainActivity main = startAs("alice", "alice123");
		MessageMainActivity tab = messages(main);
		tab.findViewById(R.id.message_btn).performClick();
		// The blocking task goes to the queue after the list request, so the list loads while the
		// picture request that the bound rows make waits behind the latch.
		CountDownLatch rowsBound = holdRequests();
		assertEquals("看这张照片", rows(tab).get(0).getMessage());
		ListView list = (ListView) tab.findViewById(R.id.message_listview);
		// More than two laid out children means the first letter's row is bound and has queued its
		// picture request.
		waitUntil(() -> list.getChildCount() > 2); // the first row asks for its picture
		as("admin", "admin123", "newprivate", "ToUserName", "alice", "Message", "没有图片");
		pull(list);
		// the picture arrives only after the refreshed rows are bound again
		CountDownLatch rowsBoundAgain = holdRequests();
		// Opening the first latch lets the refresh run up to the second latch; the wait confirms
		// the newer letter now holds row 1 before any picture can arrive.
		rowsBound.countDown();
		waitUntil(() -> "没有图片".equals(((TextView) row(list, 1).findViewById(R.id.first_msg_txt)).getText()
				.toString()));
		rowsBoundAgain.countDown();
		// Row 1 is the first letter below the head; row 2 now holds the letter with the picture.
		ImageView first = (ImageView) row(list, 1).findViewById(R.id.private_message_img); // below the head
		ImageView second = (ImageView) row(list, 2).findViewById(R.id.private_message_img);
		waitUntil(() -> showsPicture(first) || showsPicture(second));
		assertEquals(View.GONE, first.getVisibility());
		assertFalse(showsPicture(first));
		assertTrue(showsPicture(second));
	}

	/** Holds the app's requests, which run one after another, from here until the latch opens. */
	private static CountDownLatch holdRequests() {
		CountDownLatch latch = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so every task queued after this one waits until
		// the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				// The 20 second timeout frees the queue even if the test never opens the latch; an
				// interrupt fails the test.
				latch.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		return latch;
	}

	/** The list's row at position, as it is laid out. */
	private static View row(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is shifted by
		// getFirstVisiblePosition; a row that is not laid out gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** True when the view shows a downloaded picture, not the loading placeholder. */
	private static boolean showsPicture(ImageView view) {
		// Any drawable not created from the loading placeholder counts as a picture.
		return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.preview_pic_loading;
	}
}
