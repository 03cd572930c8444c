/*
 * Exercises user features end to end: one's own profile tab, other users' profiles with follow and
 * unfollow, avatar changes from the gallery or camera, a user's space with five tabs and topic
 * paging, nearby users found from Wi-Fi and cell data, and collected topics. Tests log in through
 * the screens with loginToMyTab, which also stores MainActivity in the main field for later tab
 * lookups and pause/resume. Setup data goes straight to the server through call, session and
 * postTopics, and is then read back through the screens. Requests finish on
 * AsyncTask.SERIAL_EXECUTOR and post their answers to the main looper, so settle (also run by rows
 * and weiboUsers) must run before screen state is read.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import com.brateria.east.activity.FollowUsersOrFansActivity;
import com.brateria.east.activity.LoginActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.MyCollectTopicActivity;
import com.brateria.east.activity.NearbyActivity;
import com.brateria.east.activity.OtherUserInfoActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.SetUserInfoActivity;
import com.brateria.east.activity.SettingMainActivity;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.activity.UserInformationActivity;
import com.brateria.east.activity.UserMainActivity;
import com.brateria.east.activity.UserTopicListActivity;
import com.brateria.east.activity.WeiboMainActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.net.CallServer;
import com.brateria.east.util.ImageCacheUtil;

/** Issue 7: my profile, other profiles, follow, avatar, a user's space, nearby users, collected topics. */
public class UsersTest extends AppTestBase {

	/**
	 * Set by loginToMyTab, so a test must log in before it uses this field.
	 */
	private MainActivity main;

	@Test
	public void myProfileTabShowsMyCountsAvatarAndLinks() {
		UserInformationActivity me = loginToMyTab("alice", "alice123");
		String url = "http://bbs.forum.example/bbsavatar.aspx?u=alice";
		// The avatar is loaded asynchronously, so the test waits until it is cached under the user
		// name and its URL before the counts and the image are checked.
		waitUntil(() -> ImageCacheUtil.getHeaderImageCache(app, "alice", url) != null);
		// The expected values follow the order of the ids passed after them.
		assertEquals(Arrays.asList("alice", "2", "2", "1", "1"), texts(me, R.id.pet_name, R.id.Attention_count,
				R.id.Fans_count, R.id.Invitation_count, R.id.Twitter_count));
		// 96 is the width the shown avatar bitmap must have for the image the server gives for
		// this user.
		assertEquals(96, avatar(me).getWidth());
		// the own-profile section and the edit button (followed in the avatar tests)
		assertEquals(View.VISIBLE, me.findViewById(R.id.userhaveonly).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.compile_button).getVisibility());
		// The follow button stays hidden on one's own profile.
		assertEquals(View.GONE, me.findViewById(R.id.attention_button).getVisibility());
		int[] spaceLinks = { R.id.myTopic_bg, R.id.twitter_bg, R.id.nearby_bg, R.id.fans_bg, R.id.attention_bg };
		// The loop index doubles as the expected Choose extra. The five links open
		// UserMainActivity on tabs 0 to 4 in the order of spaceLinks; for example, nearby_bg is
		// index 2.
		for (int tab = 0; tab < spaceLinks.length; tab++) {
			me.findViewById(spaceLinks[tab]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click's intent is
			// read exactly once.
			Intent space = shadowOf(me).getNextStartedActivity();
			assertEquals(UserMainActivity.class.getName(), space.getComponent().getClassName());
			assertEquals("alice", space.getStringExtra("UserName"));
			assertEquals(tab, space.getIntExtra("Choose", -1));
		}
		me.findViewById(R.id.setting_bg).performClick();
		// follow is used here only to check that setting_bg starts SettingMainActivity.
		follow(me, SettingMainActivity.class);
	}

	@Test
	public void otherProfileFollowUnfollowAndLinks() {
		UserInformationActivity me = loginToMyTab("alice", "alice123");
		me.findViewById(R.id.attention_bg).performClick();
		// Index 4 is TAB_ATTENTION, the list that attention_bg opens.
		FollowUsersOrFansActivity follows = tab(follow(me, UserMainActivity.class), 4);
		ListView list = (ListView) follows.findViewById(R.id.listview_followusers);
		assertEquals(Arrays.asList("bob", "张三"), rows(list, R.id.text_name));
		// performItemClick with a null view at position 0 opens the first listed user's profile.
		list.performItemClick(null, 0, 0);
		OtherUserInfoActivity bob = follow(follows, OtherUserInfoActivity.class);
		settle();
		// alice and bob follow each other; bob's fans: alice
		assertEquals(Arrays.asList("bob", "1"), texts(bob, R.id.pet_name, R.id.Fans_count));
		assertEquals(View.VISIBLE, bob.findViewById(R.id.unattention_button).getVisibility());
		// my tab and bob's page stay on their own users when other profiles open
		me.findViewById(R.id.btnRight).performClick();
		settle();
		assertEquals("alice", text(me, R.id.pet_name));
		// Opens the other user's follow list and a profile from it, so a second
		// OtherUserInfoActivity exists before the first one is used again.
		bob.findViewById(R.id.attention_bg).performClick();
		FollowUsersOrFansActivity bobFollows = follow(bob, FollowUsersOrFansActivity.class);
		((ListView) bobFollows.findViewById(R.id.listview_followusers)).performItemClick(null, 0, 0);
		follow(bobFollows, OtherUserInfoActivity.class);
		settle();
		// Unfollowing shows a toast and swaps the button at once. The fan count changes only after
		// btnRight refreshes the page: it goes from 1 to 0, then back to 1 after following again.
		bob.findViewById(R.id.unattention_button).performClick();
		settle();
		assertEquals(app.getString(R.string.un_follow_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, bob.findViewById(R.id.attention_button).getVisibility());
		bob.findViewById(R.id.btnRight).performClick();
		settle();
		assertEquals("0", text(bob, R.id.Fans_count));
		bob.findViewById(R.id.attention_button).performClick();
		settle();
		assertEquals(View.VISIBLE, bob.findViewById(R.id.unattention_button).getVisibility());
		bob.findViewById(R.id.btnRight).performClick();
		settle();
		assertEquals("1", text(bob, R.id.Fans_count));

		// On another user's page these links open the list activities directly instead of
		// UserMainActivity tabs, so follow looks for the concrete activity class.
		bob.findViewById(R.id.myTopic_bg).performClick();
		UserTopicListActivity topics = follow(bob, UserTopicListActivity.class);
		assertEquals(Arrays.asList("转让九成新自行车", "周末天气怎么样"), rows(topics.findViewById(R.id.listview), R.id.titleTxt));
		bob.findViewById(R.id.twitter_bg).performClick();
		assertEquals(Arrays.asList("bob"), weiboUsers(follow(bob, WeiboMainActivity.class)));
		bob.findViewById(R.id.fans_bg).performClick();
		FollowUsersOrFansActivity fans = follow(bob, FollowUsersOrFansActivity.class);
		assertEquals(Arrays.asList("alice"), rows(fans.findViewById(R.id.listview_followusers), R.id.text_name));
	}

	@Test
	public void unknownUserShowsServerError() {
		// The intent carries only userName. The error text comes from the server's reply and is
		// shown as a toast.
		Robolectric.buildActivity(OtherUserInfoActivity.class, new Intent().putExtra("userName", "nobody")).setup();
		settle();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAvatarFromGallery() throws Exception {
		SetUserInfoActivity set = openSetAvatar(0);
		IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The gallery answer carries the bitmap in the data extra, not as a Uri.
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
		saveAvatar(set, Color.RED);
		// back on my tab, the new avatar is shown from the cache
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		UserInformationActivity me = (UserInformationActivity) main.getLocalActivityManager().getActivity(main.TAB_PERSON);
		waitUntil(() -> avatar(me).getWidth() == 4);
		assertEquals(Color.RED, avatar(me).getPixel(1, 1));
	}

	@Test
	public void setAvatarFromCamera() throws Exception {
		// The camera intent's EXTRA_OUTPUT is a file path that the test writes itself, so storage
		// is reported as mounted before the picker runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetUserInfoActivity set = openSetAvatar(1);
		IntentForResult camera = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes the photo where it was asked to and answers without data
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Parent directories are created because no real camera writes the file here; the test
		// does.
		new File(photo.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// A solid black picture saved as JPEG at quality 100 keeps pixel (1,1) black for the
			// later check.
			picture(Color.BLACK).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// A null data intent makes the activity fall back to the file it asked for and start a
		// crop on that Uri.
		shadowOf(set).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(photo, crop.intent.getData());
		// The crop answer is decoded from that file and returned in the data extra.
		Bitmap cropped = BitmapFactory.decodeFile(crop.intent.getData().getPath());
		shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		saveAvatar(set, Color.BLACK);
	}

	@Test
	public void userSpaceTabsWithTopicPaging() {
		// The 11 new topics plus the user's two existing ones make 13. Page 1 holds the 10 newest,
		// from the eleventh new topic down, and page 2 holds the other three.
		postTopics(11);
		UserInformationActivity me = loginToMyTab("bob", "bob123");
		me.findViewById(R.id.myTopic_bg).performClick();
		UserMainActivity space = follow(me, UserMainActivity.class);
		UserTopicListActivity topics = tab(space, 0);
		ListView list = (ListView) topics.findViewById(R.id.listview);
		List<String> page1 = rows(list, R.id.titleTxt);
		assertEquals(10, page1.size());
		assertEquals("话题11", page1.get(0));
		topics.findViewById(R.id.pager_next).performClick();
		settle();
		assertEquals(Arrays.asList("话题1", "转让九成新自行车", "周末天气怎么样"), rows(list, R.id.titleTxt));
		assertEquals("2", text(topics, R.id.pager_current));

		// radio_button6 to radio_button9 switch to tabs 1 to 4, and tab() reads each one by its
		// tag.
		space.findViewById(R.id.radio_button6).performClick();
		assertEquals(Arrays.asList("bob"), weiboUsers(tab(space, 1)));
		space.findViewById(R.id.radio_button7).performClick();
		assertTrue(tab(space, 2) instanceof NearbyActivity);
		space.findViewById(R.id.radio_button8).performClick();
		assertEquals(Arrays.asList("alice"), rows(tab(space, 3).findViewById(R.id.listview_followusers), R.id.text_name));
		space.findViewById(R.id.radio_button9).performClick();
		assertEquals(Arrays.asList("alice"), rows(tab(space, 4).findViewById(R.id.listview_followusers), R.id.text_name));
	}

	@Test
	public void nearbyUsersFromWifiAndCells() {
		// The device is connected to the first address, scans the second, and sits in the cell
		// that the server knows.
		device(Arrays.asList("66:77:88:99:aa:bb", "00:11:22:33:44:55"), true);
		NearbyActivity near = openNearby();
		ListView list = (ListView) near.findViewById(R.id.listview_followusers);
		// located between the two access points; admin there does not allow being found
		assertEquals("29.868650", Constant.Latitude);
		assertEquals(Arrays.asList("bob", "张三"), rows(list, R.id.text_name));
		// Distances are the list's text, formatted with two decimals.
		assertEquals(Arrays.asList("1.50", "30.23"), rows(list, R.id.text_distance));
		// my own "position" setting is off, so others no longer find me
		String bobSeesAlice = call("nearbyuser", "SessionId", session("bob", "bob123"), "Latitude", "29.87",
				"Longitude", "121.55");
		assertFalse(bobSeesAlice.contains("alice"));
		list.performItemClick(null, 0, 0);
		OtherUserInfoActivity bob = follow(near, OtherUserInfoActivity.class);
		settle();
		assertEquals("bob", text(bob, R.id.pet_name));
	}

	@Test
	public void nearbyUsersFromCellAlone() {
		// Only the connected access point is given, with no scan results, so the position comes
		// from the cell alone.
		device(Arrays.asList("12:34:56:78:9a:bc"), true);
		NearbyActivity near = openNearby();
		assertEquals("29.870000", Constant.Latitude);
		assertEquals(Arrays.asList("bob", "张三"), rows(near.findViewById(R.id.listview_followusers), R.id.text_name));
	}

	@Test
	public void noPositionFound() {
		// The unknown cell id together with a single access point gives no position, so a toast
		// appears and the list stays empty.
		device(Arrays.asList("12:34:56:78:9a:bc"), false);
		NearbyActivity near = openNearby();
		assertEquals(app.getString(R.string.cannotgetnearby), ShadowToast.getTextOfLatestToast());
		assertTrue(rows(near.findViewById(R.id.listview_followusers), R.id.text_name).isEmpty());
	}

	@Test
	public void myCollectedTopicsWithPaging() throws Exception {
		// Ten new topics are favourited through the server before login. With an older favourite
		// and the one added in the UI, that makes 12: the UI one heads page 1, followed by the new
		// topics newest first, and page 2 holds the first new topic and the older favourite.
		String alice = session("alice", "alice123");
		for (String id : postTopics(10)) {
			call("favtopic", "SessionId", alice, "TopicId", id);
		}
		UserInformationActivity me = loginToMyTab("alice", "alice123");
		// favourite my own topic from my space
		me.findViewById(R.id.myTopic_bg).performClick();
		UserTopicListActivity mine = tab(follow(me, UserMainActivity.class), 0);
		assertEquals(Arrays.asList("江北新开了一家书店"), rows(mine.findViewById(R.id.listview), R.id.titleTxt));
		((ListView) mine.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		TopicContentActivity topic = follow(mine, TopicContentActivity.class);
		topic.findViewById(R.id.store_btn).performClick();
		settle();
		assertEquals(app.getString(R.string.favtopic_success), ShadowToast.getTextOfLatestToast());

		me.findViewById(R.id.collect_bg).performClick();
		MyCollectTopicActivity collect = follow(me, MyCollectTopicActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.listview);
		List<String> page1 = rows(list, R.id.titleTxt);
		assertEquals(10, page1.size());
		assertEquals("江北新开了一家书店", page1.get(0));
		collect.findViewById(R.id.pager_next).performClick();
		settle();
		assertEquals(Arrays.asList("话题1", "今晚地铁二号线延时运营"), rows(list, R.id.titleTxt));
		list.performItemClick(null, 1, 0);
		// Position 1 on page 2 is the older favourite, and the opened topic must carry its server
		// id in the topicId extra.
		assertEquals("100000302", follow(collect, TopicContentActivity.class).getIntent().getStringExtra("topicId"));
	}

	/* ---------------- helpers ---------------- */

	/** From the program's start: the 我的 tab asks for login; after it, the tab shows my profile. */
	private UserInformationActivity loginToMyTab(String user, String password) {
		// Stored in the field so that later helpers can reach main's tabs.
		main = start();
		main.findViewById(R.id.radio_button3).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.identificationInput)).setText(user);
		((EditText) login.findViewById(R.id.passwordInput)).setText(password);
		login.findViewById(R.id.sure).performClick();
		waitUntil(login::isFinishing);
		// Robolectric does not route a finished activity's result by itself, so the login's result
		// code and intent are handed to main by hand.
		shadowOf((Activity) main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		settle();
		return (UserInformationActivity) main.getLocalActivityManager().getActivity(main.TAB_PERSON);
	}

	/** My tab's edit button, then the avatar and the picker's choice (0 gallery, 1 camera). */
	private SetUserInfoActivity openSetAvatar(int source) {
		UserInformationActivity me = loginToMyTab("alice", "alice123");
		me.findViewById(R.id.compile_button).performClick();
		SetUserInfoActivity set = follow(me, SetUserInfoActivity.class);
		set.findViewById(R.id.setavatar).performClick();
		// clickOnItem chooses the entry by its position in the list dialog that setavatar opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		return set;
	}

	/** Saves the picked avatar: the stand-in then serves it, and it is cached under my old avatar URL. */
	private void saveAvatar(SetUserInfoActivity set, int color) throws Exception {
		set.findViewById(R.id.btnRight).performClick();
		waitUntil(set::isFinishing);
		// oldUrl is the URL the avatar was cached under before. After saving, both the server at
		// that URL and the local cache under it must hold the new colour.
		String url = set.getIntent().getStringExtra("oldUrl");
		assertEquals(color, ImageIO.read(new URL(url)).getRGB(1, 1));
		assertEquals(color, ImageCacheUtil.getHeaderImageCache(app, "alice", url).getPixel(1, 1));
	}

	/** A real small picture, as a picker hands it back. */
	private static Bitmap picture(int color) {
		// A 4x4 ARGB picture filled with one colour, so any pixel, such as (1,1), shows that
		// colour.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** The device's Wi-Fi (connected to the first access point, the rest scanned) and its cell. */
	private void device(List<String> accessPoints, boolean knownCell) {
		// Grants the permissions that the Wi-Fi and cell lookups need.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo connection = ShadowWifiInfo.newInstance();
		shadowOf(connection).setBSSID(accessPoints.get(0));
		shadowOf(wifi).setConnectionInfo(connection);
		List<android.net.wifi.ScanResult> scan = new ArrayList<android.net.wifi.ScanResult>();
		// The connected access point is not repeated in the scan, so with a single address the
		// scan list is empty.
		for (String mac : accessPoints.subList(1, accessPoints.size())) {
			scan.add(ShadowScanResult.newInstance("ap", mac, "", -50, 2412));
		}
		shadowOf(wifi).setScanResults(scan);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("46000");
		// knownCell changes only the cell id; the registration, LAC and operator stay the same.
		shadowOf(phone).setAllCellInfo(Arrays.<CellInfo> asList(CellInfoGsmBuilder.newBuilder().setRegistered(true)
				.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(9520).setCid(knownCell ? 3721 : 1).build())
				.build()));
	}

	/** My tab's 附近 link: the nearby tab of my space. */
	private NearbyActivity openNearby() {
		UserInformationActivity me = loginToMyTab("alice", "alice123");
		me.findViewById(R.id.nearby_bg).performClick();
		NearbyActivity near = tab(follow(me, UserMainActivity.class), 2);
		settle();
		return near;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tab(UserMainActivity space, int index) {
		// The order must match the indices the tests use, from 0 for TAB_TOPIC to 4 for
		// TAB_ATTENTION.
		String[] tags = { space.TAB_TOPIC, space.TAB_WEIBO, space.TAB_NEARBY, space.TAB_FANS, space.TAB_ATTENTION };
		return (T) space.getLocalActivityManager().getActivity(tags[index]);
	}

	/** Lets every request queued so far finish and its answer reach the screen. */
	private static void settle() {
		boolean[] done = new boolean[1];
		// SERIAL_EXECUTOR runs tasks one at a time in submission order, so once this marker runs,
		// every request queued before it has finished. Idling the looper then delivers the results
		// those requests posted.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitUntil(() -> done[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of view id in each row of the list, once its requests are answered. */
	private static List<String> rows(View listView, int id) {
		settle();
		ListView list = (ListView) listView;
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Header and footer rows are skipped. For example, a count of 12 with one header and one
		// footer reads positions 1 to 10, giving 10 texts.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return rows;
	}

	/** The posters of the micro-blog posts that the page lists. */
	private static List<String> weiboUsers(WeiboMainActivity weibo) {
		settle();
		ListAdapter adapter = ((ListView) weibo.findViewById(R.id.weibo_listview)).getAdapter();
		List<String> users = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items that are not WeiboItemVo are skipped, so only posts give names.
			if (adapter.getItem(i) instanceof WeiboItemVo) {
				users.add(((WeiboItemVo) adapter.getItem(i)).getUserName());
			}
		}
		return users;
	}

	private static Bitmap avatar(Activity a) {
		// The drawable must be a BitmapDrawable; any other type throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.head_portrait)).getDrawable()).getBitmap();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> texts(Activity a, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(text(a, id));
		}
		return texts;
	}

	/** bob posts n topics ("话题1".."话题n") straight to the stand-in; answers their ids. */
	private static List<String> postTopics(int n) {
		String bob = session("bob", "bob123");
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			// Each post goes to forum 92 with a fixed message, and the returned TopicIds are kept
			// in posting order.
			ids.add(field(call("posttopic", "SessionId", bob, "ForumId", "92", "Title", "话题" + i, "Message", "内容"),
					"TopicId"));
		}
		return ids;
	}

	private static String session(String user, String password) {
		return field(call("login", "Username", user, "Password", password), "SessionId");
	}

	private static String field(String json, String name) {
		try {
			// If the field is missing, get returns null and this line throws NullPointerException.
			// A parse failure is rethrown as AssertionError, so callers need no checked exception.
			return new ObjectMapper().readTree(json).get(name).getTextValue();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A call straight to the stand-in, for data that the test then reads through the app. */
	private static String call(String name, String... form) {
		HashMap<String, String> map = new HashMap<String, String>();
		// form holds name/value pairs: an odd length throws ArrayIndexOutOfBoundsException, and a
		// repeated name keeps its last value.
		for (int i = 0; i < form.length; i += 2) {
			map.put(form[i], form[i + 1]);
		}
		// The URL is Constant.bbsHttp followed by the name and .aspx; for example, login posts to
		// bbsHttp + "login.aspx".
		return CallServer.INSTANCE.goHttpPost(Constant.bbsHttp + name + ".aspx", map);
	}

	@Test
	public void otherProfileAvatarIsCachedAsTheirsNotMine() {
		UserInformationActivity me = loginToMyTab("alice", "alice123");
		String avatar = "http://bbs.forum.example/bbsavatar.aspx?u=";
		// The full-size avatar is fetched first to learn the logged-in user's own colour.
		waitUntil(() -> ImageCacheUtil.getHeaderImageCache(app, "alice", avatar + "alice") != null);
		int mine = ImageCacheUtil.getHeaderImageCache(app, "alice", avatar + "alice").getPixel(1, 1);
		me.findViewById(R.id.attention_bg).performClick();
		FollowUsersOrFansActivity follows = tab(follow(me, UserMainActivity.class), 4);
		((ListView) follows.findViewById(R.id.listview_followusers)).performItemClick(null, 0, 0);
		follow(follows, OtherUserInfoActivity.class);
		// Opening the other profile caches that user's avatar. The small variant of the first
		// user's URL (&s=2), looked up with an empty user name, must still hold the first user's
		// colour.
		waitUntil(() -> ImageCacheUtil.getHeaderImageCache(app, "bob", avatar + "bob") != null);
		// my small avatar stays mine
		assertEquals(mine, ImageCacheUtil.getHeaderImageCache(app, "", avatar + "alice&s=2").getPixel(1, 1));
	}

	@Test
	public void galleryAnswerWithOnlyAUriLeavesTheAvatarUnchanged() {
		SetUserInfoActivity set = openSetAvatar(0);
		IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		// The answer has only a content Uri and no data extra, so saving reports that the avatar
		// did not change.
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		set.findViewById(R.id.btnRight).performClick();
		assertEquals(set.getString(R.string.head_img_no_change), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraAnswerWithoutDataIsCropped() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetUserInfoActivity set = openSetAvatar(1);
		// the camera wrote its file and answers with an empty intent
		IntentForResult camera = shadowOf(set).getNextStartedActivityForResult();
		// An empty intent, not null, must still lead to a crop on the EXTRA_OUTPUT Uri.
		shadowOf(set).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				shadowOf(set).getNextStartedActivityForResult().intent.getData());
	}
}
