/*
 * Exercises login, QQ and micro-blog sign-in, saved accounts, settings, the notice service and the
 * update prompt through the shared test base. Login state lives in static fields of Constant, in
 * SettingSharedPrefs and in the UserDataService database, and tests set Constant.SessionId to null
 * to act as the program's next start before checking what start restores. Results of activities
 * started for a result are passed back by hand with returnResult. The notice service is built from
 * the started-service intent and destroyed in finally, and update tests set the server's
 * advertised version and mark external storage mounted before the download.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.brateria.east.activity.LoadingActivity;
import com.brateria.east.activity.LoginActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.PostTopicActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.SettingMainActivity;
import com.brateria.east.activity.UserIdControlActivity;
import com.brateria.east.activity.WebActivity;
import com.brateria.east.activity.qqloginActivity;
import com.brateria.east.activity.weibologinActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.db.UserDataService;
import com.brateria.east.module.UserSetting;
import com.brateria.east.service.CnoolService;
import com.brateria.east.util.ImageCacheUtil;

/** Issue 6: login, QQ/micro-blog sign-in, accounts, settings, notices and the update prompt. */
public class LoginSettingsTest extends AppTestBase {

	/* ---------------- login ---------------- */

	@Test
	public void loginFromMyTabSavesUserForTheNextStart() {
		MainActivity main = start();
		// radio_button3 is the My tab; without a session it starts the login screen.
		main.findViewById(R.id.radio_button3).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, "alice", "alice123");
		// The login's result goes back to main, which then shows the My tab with the user's name.
		returnResult(login, main);
		assertEquals("alice", myTabName(main));
		// With auto-login on, the password goes to preferences and a database row keeps the
		// session with AUTOLOGIN 1.
		assertEquals("alice123", SettingSharedPrefs.getPassWord(app));
		assertEquals(Constant.SessionId, account("alice").getSessionid());
		assertEquals(1, account("alice").getAUTOLOGIN());
		Constant.SessionId = null; // the program's next start
		// The new start logs in again from what was saved.
		start();
		assertNotNull(Constant.SessionId);
		assertEquals("alice", Constant.UserName);
	}

	@Test
	public void loginWithAutoLoginOffIsNotKept() {
		MainActivity main = start();
		main.findViewById(R.id.radio_button3).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		// slipBtn2 turns auto-login off before logging in, so neither preferences nor the database
		// keep the account and the next start has no session.
		login.findViewById(R.id.slipBtn2).performClick();
		type(login, "alice", "alice123");
		returnResult(login, main);
		assertFalse(SettingSharedPrefs.getAutoLogin(app));
		assertNull(account("alice"));
		Constant.SessionId = null; // the program's next start
		start();
		assertNull(Constant.SessionId);
	}

	@Test
	public void loginScreenFillsInTheRememberedAccount() {
		// The saved account fills the form, so pressing sure alone logs in and finishes the
		// screen.
		saveAutoLogin("alice", "alice123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("alice", ((EditText) login.findViewById(R.id.identificationInput)).getText().toString());
		assertEquals("alice123", ((EditText) login.findViewById(R.id.passwordInput)).getText().toString());
		login.findViewById(R.id.sure).performClick();
		waitUntil(login::isFinishing);
		assertEquals("alice", Constant.UserName);
		assertNotNull(Constant.SessionId);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "alice", "wrong");
		// The wait ends on the first toast, the server's refusal, and the screen stays open.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Constant.SessionId);
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyUserNameOrPasswordIsAskedFor() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty field raises a warning dialog at once without a request, so type does not wait
		// and the message is read straight away.
		type(login, "", "alice123");
		assertEquals(login.getString(R.string.loginIDWarning), dialogMessage());
		type(login, "alice", "");
		assertEquals(login.getString(R.string.loginPasswordWarning), dialogMessage());
		assertNull(Constant.SessionId);
	}

	@Test
	public void loginReturnsToMessageWeiboAndPost() {
		MainActivity main = start();
		main.findViewById(R.id.radio_button2).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, "alice", "alice123");
		// After login the tab host is on TAB_MESSAGE, the tab that asked for it.
		returnResult(login, main);
		assertEquals(main.TAB_MESSAGE, main.getTabHost().getCurrentTabTag());
		Constant.SessionId = null; // the session ends; the next tab asks for a login again
		// Clearing the session makes radio_button4 ask again, this time as another user, and its
		// result returns to TAB_WEIBO.
		main.findViewById(R.id.radio_button4).performClick();
		login = follow(main, LoginActivity.class);
		type(login, "bob", "bob123");
		returnResult(login, main);
		assertEquals(main.TAB_WEIBO, main.getTabHost().getCurrentTabTag());
		Constant.SessionId = null;
		Activity home = main.getLocalActivityManager().getActivity(main.TAB_HOME);
		// The Home post button, after a login, goes straight on to the new-topic screen rather
		// than back through main.
		home.findViewById(R.id.topLayout).findViewById(R.id.btnLeft).performClick();
		login = follow(home, LoginActivity.class);
		type(login, "alice", "alice123");
		follow(login, PostTopicActivity.class);
		assertEquals("alice", Constant.UserName);
	}

	@Test
	public void registerLinkOpensTheRegisterPage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist_bg).performClick();
		// The register link loads the register page URL in WebActivity's web view.
		WebActivity web = follow(login, WebActivity.class);
		assertEquals("http://bbs.forum.example/m/reg.aspx",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/* ---------------- QQ / micro-blog sign-in ---------------- */

	@Test
	public void qqSignInSavesUserAndOpensMain() {
		// The server links QQ account 10001 to alice; her saved session is restored unchanged at
		// the next start.
		signIn(R.id.regist_qq, qqloginActivity.class, "10001", "alice123");
		assertEquals("alice", Constant.UserName);
		String session = Constant.SessionId;
		assertEquals(session, account("alice").getSessionid());
		Constant.SessionId = null; // the program's next start
		start();
		assertEquals(session, Constant.SessionId);
	}

	@Test
	public void weiboSignInSavesUserAndOpensMain() {
		signIn(R.id.regist_weibo, weibologinActivity.class, "bob_weibo", "bob123");
		assertEquals("bob", Constant.UserName);
		assertEquals(Constant.SessionId, account("bob").getSessionid());
	}

	/** From the login screen to the sign-in page, whose form is submitted with the account. */
	private void signIn(int link, Class<? extends Activity> page, String account, String password) {
		MainActivity main = start();
		main.findViewById(R.id.radio_button3).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		login.findViewById(link).performClick();
		Activity signIn = follow(login, page);
		WebView web = (WebView) signIn.findViewById(R.id.webview);
		// Fires the page-loaded callbacks so the sign-in page's client is set up, then acts out
		// the form submission as a URL load.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// the page's form is sent by GET to its own address
		String form = shadowOf(web).getLastLoadedUrl() + "?Account=" + account + "&Password=" + password;
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form);
		// A successful sign-in ends on the main screen.
		follow(signIn, MainActivity.class);
	}

	/* ---------------- accounts ---------------- */

	@Test
	public void addAccountThenSwitchBack() {
		UserIdControlActivity accounts = accounts();
		ListView list = (ListView) accounts.findViewById(R.id.listview_account_control);
		// The list has alice's row, then a footer with the add button, so getView(1) reaches
		// bg_add_account.
		list.getAdapter().getView(1, null, list).findViewById(R.id.bg_add_account).performClick();
		LoginActivity login = follow(accounts, LoginActivity.class);
		type(login, "bob", "bob123");
		// The login's result returns to the account screen, which then lists both accounts.
		returnResult(login, accounts);
		assertEquals(List.of("alice", "bob"), names(list));
		// Tapping alice's row switches back to her, opening main on the My tab with her saved
		// session.
		list.performItemClick(null, 0, 0);
		assertEquals("alice", myTabName(follow(accounts, MainActivity.class)));
		assertEquals(Constant.SessionId, account("alice").getSessionid());
	}

	@Test
	public void deleteAccount() {
		UserIdControlActivity accounts = accounts();
		ListView list = (ListView) accounts.findViewById(R.id.listview_account_control);
		// The title's right button is pressed before the first row's delete image, which removes
		// alice from the list and the database.
		accounts.findViewById(R.id.topLayout_id_control).findViewById(R.id.btnRight).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.image_delete_btn).performClick();
		assertEquals(List.of(), names(list));
		assertNull(account("alice"));
	}

	/* ---------------- settings ---------------- */

	@Test
	public void settingsSavedAndLanguageTakesEffectOnRestart() {
		SettingMainActivity settings = settings();
		settings.findViewById(R.id.reading_btn).performClick();
		// Picking item 0 of the reading choices stores read option 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// One click on each of these turns its option on, as the checks below show.
		for (int id : new int[] { R.id.slipBtn_language, R.id.slipBtn_position, R.id.slipBtn_auto_ring,
				R.id.slipBtn_auto_vibrate }) {
			settings.findViewById(id).performClick();
		}
		// btnRight saves to the preferences and to alice's database row, where all five modes are
		// then 1.
		settings.findViewById(R.id.topLayout_setting).findViewById(R.id.btnRight).performClick();
		assertEquals(1, SettingSharedPrefs.getReadOp(app));
		assertTrue(SettingSharedPrefs.getLanguageOp(app) && SettingSharedPrefs.getRingTone(app)
				&& SettingSharedPrefs.getVibrate(app) && SettingSharedPrefs.getAutoSendUserPositiont(app));
		UserSetting saved = account("alice");
		assertEquals(List.of(1, 1, 1, 1, 1), List.of(saved.getReadMode(), saved.getLanguageMode(),
				saved.getSoundMode(), saved.getShockMode(), saved.getAllowFindMe()));
		// Saving restarts the program: main, then LoadingActivity, then a new main whose locale is
		// traditional Chinese, as its tab label shows.
		MainActivity restarted = follow(settings, MainActivity.class);
		MainActivity main = follow(follow(restarted, LoadingActivity.class), MainActivity.class);
		assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().locale);
		assertEquals("論壇", ((RadioButton) main.findViewById(R.id.radio_button1)).getText().toString());
	}

	@Test
	public void clearCacheRemovesCachedPictures() {
		SettingMainActivity settings = settings();
		String url = "http://bbs1.forum.example/forum_api/attach/1.jpg";
		// An 8x8 bitmap is cached under a URL so the clear can be seen to remove it.
		ImageCacheUtil.saveWeiboImageCache(app, url, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565));
		assertNotNull(ImageCacheUtil.getWeiboImageCache(app, url, 0));
		settings.findViewById(R.id.clearCache).performClick();
		assertNull(ImageCacheUtil.getWeiboImageCache(app, url, 0));
		assertEquals(app.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdateFindsNoNewerVersion() {
		SettingMainActivity settings = settings();
		settings.findViewById(R.id.checkVersion).performClick();
		// With the server's usual version there is no update, and a toast says so.
		waitUntil(() -> app.getString(R.string.noneedtodownload).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checkUpdateDownloadsTheNewerVersion() throws Exception {
		SettingMainActivity settings = settings();
		// Advertising 1.0.9 makes the check find a newer version; storage is marked mounted for
		// the download.
		server.setAppVersion("1.0.9");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.findViewById(R.id.checkVersion).performClick();
		waitUntil(() -> app.getString(R.string.updateMsg).equals(dialogMessage()));
		// Accepting downloads the package, and the next activity that settings starts is the
		// install intent.
		button(DialogInterface.BUTTON_POSITIVE);
		assertInstalled(waitStarted(settings, null), "1.0.9");
	}

	@Test
	public void logOutEndsSessionAndServiceThenLoginReturns() {
		SettingMainActivity settings = settings();
		settings.findViewById(R.id.quit_account).performClick();
		// Confirming log-out clears the session and the saved name, stops CnoolService and shows
		// login; logging in as bob returns to settings and main shows bob.
		button(DialogInterface.BUTTON_POSITIVE);
		assertNull(Constant.SessionId);
		assertEquals("", SettingSharedPrefs.getUserName(app));
		assertEquals(CnoolService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		LoginActivity login = follow(settings, LoginActivity.class);
		type(login, "bob", "bob123");
		returnResult(login, settings);
		assertEquals("bob", myTabName(follow(settings, MainActivity.class)));
	}

	/* ---------------- notices ---------------- */

	@Test
	public void noticeCountShownAsNotificationAndBadge() {
		SettingSharedPrefs.setRingTone(app, true);
		saveAutoLogin("alice", "alice123");
		MainActivity main = start();
		// start asks for CnoolService, and the test creates and starts it itself from that intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CnoolService.class.getName(), started.getComponent().getClassName());
		ServiceController<CnoolService> service = Robolectric.buildService(CnoolService.class, started).create()
				.startCommand(0, 1);
		try {
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			waitUntil(() -> shadowOf(nm).size() > 0);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			// alice: 2 unread letters, 1 @, 2 new posts of those she follows, 2 comments
			assertEquals("你有7条更新信息.", String.valueOf(n.tickerText));
			// The icon resource matches the count, noti7 for 7.
			assertEquals(R.drawable.noti7, n.icon);
			// The stored message count holds the unread letters alone, 2.
			assertEquals("2", SettingSharedPrefs.getMassageCount(app));
			RadioButton message = (RadioButton) main.findViewById(R.id.radio_button2);
			RadioButton weibo = (RadioButton) main.findViewById(R.id.radio_button4);
			// Both tabs' top icons switch to their new-item pictures once the count arrives.
			waitUntil(() -> drawable(message) == R.drawable.new_icon && drawable(weibo) == R.drawable.icon_5_n_new);
			// tapping the notice starts the program on the Messages tab
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
					shadowOf(n.contentIntent).getSavedIntent()).setup().get();
			MainActivity tapped = follow(loading, MainActivity.class);
			assertEquals(tapped.TAB_MESSAGE, tapped.getTabHost().getCurrentTabTag());
		} finally {
			// Destroying the service in finally stops it even when an assertion fails.
			service.destroy();
		}
	}

	/* ---------------- update prompt at the start ---------------- */

	@Test
	public void startOffersTheNewerVersionAndInstallsIt() throws Exception {
		server.setAppVersion("1.0.9");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitUntil(() -> app.getString(R.string.updateMsg).equals(dialogMessage()));
		button(DialogInterface.BUTTON_POSITIVE);
		// The update at the start asks twice: first to download, then, once downloaded, whether to
		// install; the install intent is then started from the loading screen.
		waitUntil(() -> "已成功下载，是否立即安装？".equals(dialogMessage()));
		button(DialogInterface.BUTTON_POSITIVE);
		assertInstalled(waitStarted(loading, null), "1.0.9");
	}

	@Test
	public void declinedUpdateGoesOnToMain() {
		server.setAppVersion("1.0.9");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitUntil(() -> app.getString(R.string.updateMsg).equals(dialogMessage()));
		// Declining lets the loading screen go on to main.
		button(DialogInterface.BUTTON_NEGATIVE);
		follow(loading, MainActivity.class);
	}

	/* ---------------- helpers ---------------- */

	/** Types the user name and password and presses the login button; waits for a result if any. */
	private static void type(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.identificationInput)).setText(user);
		((EditText) login.findViewById(R.id.passwordInput)).setText(password);
		login.findViewById(R.id.sure).performClick();
		// Only a full pair of fields sends a request, so only then does it wait, either for the
		// screen to finish or for a refusal toast.
		if (!user.isEmpty() && !password.isEmpty()) {
			waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		}
	}

	/** Hands a finished activity's result to the one that started it for a result. */
	private static void returnResult(Activity from, Activity to) {
		// The intent that to started for a result is the one paired with the reply; result code
		// and data come from the finished activity's shadow.
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The next activity started, of the given class (any class when null). */
	private static Intent waitStarted(Activity from, Class<?> to) {
		// A one-element array lets the lambda keep the intent it found, since captured locals must
		// be effectively final.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each poll looks at the next
		// one.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (to != null) {
			assertEquals(to.getName(), next[0].getComponent().getClassName());
		}
		return next[0];
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none, so a wait on a message only succeeds while that
		// dialog is showing.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper runs what the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The install intent opens the downloaded package, which is the stand-in's of that version. */
	private static void assertInstalled(Intent install, String version) throws Exception {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the downloaded file at the intent's data path as UTF-8 text and checks that it
		// ends with the version, with the body as the failure message.
		String body = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
		assertTrue(body, body.endsWith(version));
	}

	/** alice, logged in at the start, on the settings screen opened from the My tab. */
	private SettingMainActivity settings() {
		// Saving alice for auto-login first makes start log her in.
		saveAutoLogin("alice", "alice123");
		MainActivity main = start();
		main.findViewById(R.id.radio_button3).performClick();
		// The My tab's activity holds the settings entry.
		Activity me = main.getLocalActivityManager().getActivity(main.TAB_PERSON);
		me.findViewById(R.id.setting_bg).performClick();
		return follow(me, SettingMainActivity.class);
	}

	private UserIdControlActivity accounts() {
		SettingMainActivity settings = settings();
		settings.findViewById(R.id.accounts_manager).performClick();
		return follow(settings, UserIdControlActivity.class);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The footer row with the add button is left out of the count, so an empty account list
		// gives an empty result.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.account_name)).getText()
					.toString());
		}
		return names;
	}

	/** The user name that the main screen's My tab shows, once loaded. */
	private static String myTabName(MainActivity main) {
		// Fails at once if main is not on the My tab; the name is waited for because it is filled
		// in later.
		assertEquals(main.TAB_PERSON, main.getTabHost().getCurrentTabTag());
		Activity me = main.getLocalActivityManager().getActivity(main.TAB_PERSON);
		TextView name = (TextView) me.findViewById(R.id.pet_name);
		waitUntil(() -> name.getText().length() > 0);
		return name.getText().toString();
	}

	private static int drawable(TextView button) {
		// Index 1 of getCompoundDrawables is the top drawable; the shadow reports which resource
		// it was made from.
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	private UserSetting account(String name) {
		// Returns null when no row has that name, and closes the database in finally so an
		// exception does not leave it open.
		UserDataService db = new UserDataService(app);
		try {
			return db.HaveUserbyName(name) ? db.getUserbyName(name) : null;
		} finally {
			db.closeDatabase();
		}
	}

	@Test
	public void failedDownloadOffersToRetryNotToInstall() throws Exception {
		server.setAppVersion("1.0.9");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		waitUntil(() -> app.getString(R.string.updateMsg).equals(dialogMessage()));
		// Stopping the server after the offer makes the download fail, which asks whether to
		// retry.
		server.stop(); // the network drops before the download
		button(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> "下载已取消，是否重新下载？".equals(dialogMessage()));
		// After 300 ms and an idle main looper the retry question must still be the dialog shown,
		// not an install prompt.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载已取消，是否重新下载？", dialogMessage());
	}

	@Test
	public void logOutCancelsTheNoticeNotification() {
		SettingSharedPrefs.setRingTone(app, true);
		SettingMainActivity settings = settings();
		ServiceController<CnoolService> service = noticeService();
		try {
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			waitUntil(() -> shadowOf(nm).size() > 0);
			// A notification is present before log-out, and confirming log-out leaves none.
			settings.findViewById(R.id.quit_account).performClick();
			button(DialogInterface.BUTTON_POSITIVE);
			assertEquals(0, shadowOf(nm).size());
		} finally {
			service.destroy();
		}
	}

	/** A notice the user dismissed comes back only when the count changes, not at each poll. */
	@Test
	public void dismissedNoticeStaysAwayWhileTheCountIsTheSame() throws Exception {
		SettingSharedPrefs.setRingTone(app, true);
		startAs("alice", "alice123");
		ServiceController<CnoolService> service = noticeService();
		try {
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			waitUntil(() -> shadowOf(nm).size() > 0);
			// cancelAll acts as the user dismissing it; a forced poll with the same count must not
			// post it again, checked after a second.
			nm.cancelAll();
			service.get().requestNoticeCount();
			Thread.sleep(1000);
			assertEquals(0, shadowOf(nm).size());
		} finally {
			service.destroy();
		}
	}

	/** The notices' query carries the app id as it is, spaces and '#' included. */
	@Test
	public void noticesArriveWithAnAppIdOfSeveralWords() {
		String appId = Constant.App_Id;
		// App_Id is static, so the value with a space and '#' is put back in finally for the other
		// tests.
		Constant.App_Id = "East #1";
		SettingSharedPrefs.setRingTone(app, true);
		startAs("alice", "alice123");
		ServiceController<CnoolService> service = noticeService();
		try {
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			waitUntil(() -> shadowOf(nm).size() > 0);
			assertEquals("你有7条更新信息.", String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText));
		} finally {
			service.destroy();
			Constant.App_Id = appId;
		}
	}

	/** The notice service that the start asked for, created and started as the system would. */
	private ServiceController<CnoolService> noticeService() {
		// Takes the next service start the app asked for and runs create and onStartCommand with
		// flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CnoolService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(CnoolService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void cancelledLogOutKeepsTheSavedAccount() {
		SettingMainActivity settings = settings();
		settings.findViewById(R.id.quit_account).performClick();
		// Declining the log-out dialog keeps the saved name, password and session.
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("alice", SettingSharedPrefs.getUserName(app));
		assertEquals("alice123", SettingSharedPrefs.getPassWord(app));
		assertNotNull(Constant.SessionId);
	}
}
