package com.brateria.east;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import com.brateria.east.activity.LoadingActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.net.CallServer;

import forumserver.ForumServer;

/**
 * Runs the app under Robolectric against a fresh forum server stand-in on 127.0.0.1:80
 * (the hosts that the app's URLs name resolve there through -Djdk.net.hosts.file=stubs/hosts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.ShadowSdkSandboxActivityAuthority.class,
		AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class, AppTestBase.RealTabActivity.class,
		AppTestBase.TabChildActivity.class })
public abstract class AppTestBase {

	/**
	 * TabActivity starts its tabs through ActivityThread.startActivityNow, which on SDK 35 asks
	 * whether the intent is for the SDK sandbox; Robolectric's package manager can't answer that,
	 * and this device has no SDK sandbox.
	 */
	/**
	 * Robolectric's own TabHost only records the tabs; these put the framework's TabHost back, so
	 * that MainActivity's tabs start their activities as on a device.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Empty shadow, so TabSpec runs its framework code together with the real TabHost.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// TabActivity gets ShadowActivityGroup's handling, and otherwise runs the framework's code.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** A tab's activity answers getParent() with its TabActivity, as the framework attached it. */
	@Implements(Activity.class)
	public static class TabChildActivity extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		public Activity getParent() {
			// mParent is what the framework sets when a tab starts its activity. An activity
			// started on its own falls back to the shadow's answer.
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			return parent != null ? parent : super.getParent();
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		/**
		 * Every intent counts as not meant for the SDK sandbox.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	protected ForumServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Granted before any activity starts, so reads of phone state do not fail for lack of
		// permission.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// These login fields are static and outlive a test; each test resets them and starts
		// logged out.
		Constant.SessionId = null;
		Constant.UserName = "";
		Constant.PassWord = "";
		server = new ForumServer();
		// A new server per test keeps each test's data apart. Port 80 is where the hosts file
		// sends the app's hosts.
		server.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's tasks talk to the server. */
	public static void waitUntil(BooleanSupplier condition) {
		// 20 s in all. The main looper is idled between 20 ms sleeps, so results posted by
		// background work get delivered.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that the given one started, as the host would launch it. */
	public static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent it found. The wait also covers activities
		// started after a background call returns.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!to.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("started " + next[0].getComponent().getClassName());
		}
		// A new activity built from the recorded intent and taken through setup.
		return Robolectric.buildActivity(to, next[0]).setup().get();
	}

	/** Auto-login with this account, as the login screen's switch saves it. */
	protected void saveAutoLogin(String user, String password) {
		SettingSharedPrefs.setAutoLogin(app, true);
		SettingSharedPrefs.setUserName(app, user);
		SettingSharedPrefs.setPassWord(app, password);
	}

	/** The program's start with auto-login set for this account. */
	protected MainActivity startAs(String user, String password) {
		saveAutoLogin(user, password);
		return start();
	}

	/** Measures and lays the screen out as on a 480x800 display. */
	public static void layOut(Activity screen) {
		View window = screen.getWindow().getDecorView();
		// Fixed exact sizes give every run the same layout.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
	}

	/** The first view of the given type in the tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// Depth-first with children in order, so the first branch is searched fully before the
		// next.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The program's start: LoadingActivity, followed to MainActivity. */
	public static MainActivity start() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		return follow(loading, MainActivity.class);
	}

	/** A weibo call as user from another device; answers the server's JSON. */
	protected static String as(String user, String password, String name, String... fields) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("Username", user);
		form.put("Password", password);
		String login = CallServer.INSTANCE.goHttpPost(Constant.weiboHttp + "login.aspx", form);
		form.clear();
		// A regex takes the SessionId out of the login JSON; if it is not there, the whole answer
		// is sent as the session.
		form.put("SessionId", login.replaceAll(".*\"SessionId\":\"(\\w+)\".*", "$1"));
		// fields are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		String answer = CallServer.INSTANCE.goHttpPost(Constant.weiboHttp + name + ".aspx", form);
		// Any answer without ResponseCode "0" fails the test, and the failure shows the answer.
		assertTrue(answer, answer.contains("\"ResponseCode\":\"0\""));
		return answer;
	}

	/** Pulls the list down past its head and lets go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// y goes 0, 300, 900. At RATIO 3 the first move opens the header 100px and the second
		// 300px, past its height, so ACTION_UP starts a refresh. This needs a listener set and the
		// first row visible.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 900, 0));
	}
}
