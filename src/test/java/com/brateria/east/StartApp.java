package com.brateria.east;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.R;
import com.brateria.east.config.Constant;

/**
 * The start command (see README): starts the forum server stand-in, launches LoadingActivity as
 * the host does, follows it to MainActivity and prints the topics that the Home tab shows.
 * With -Dstart.user=NAME -Dstart.password=PW, auto-login is set in the app's preferences first.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() {
		String user = System.getProperty("start.user");
		// Without start.user nothing is saved and the app starts logged out. A missing password is
		// sent as empty.
		if (user != null) {
			saveAutoLogin(user, System.getProperty("start.password", ""));
		}
		MainActivity main = start();
		// A non-null SessionId is what marks a successful login.
		System.out.println("Logged in: " + (Constant.SessionId != null ? Constant.UserName : "no"));
		for (String line : homeTopics(main)) {
			System.out.println(line);
		}
	}

	/** The rows of the Home tab's topic list, once the server's topics have arrived. */
	public static List<String> homeTopics(MainActivity main) {
		Activity home = main.getLocalActivityManager().getActivity(main.TAB_HOME);
		ListView list = (ListView) home.findViewById(R.id.listview);
		// The adapter is set only once the server's topics arrive, so the rows are read after
		// that.
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// The adapter counts header rows too, so reading starts after them.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.titleTxt);
			rows.add(title.getText().toString());
		}
		return rows;
	}
}
