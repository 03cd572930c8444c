/*
 * Checks that starting the app reaches the Home tab with topics from the server, and how saved
 * auto-login details change the session. Constant.SessionId and Constant.UserName are static state
 * read after start. A correct password sets them, while a wrong one leaves SessionId null and the
 * topic list still loads.
 */
package com.brateria.east;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.brateria.east.activity.MainActivity;
import com.brateria.east.config.Constant;

public class StartTest extends AppTestBase {

	@Test
	public void startReachesHomeTabWithServerTopics() {
		MainActivity main = start();
		List<String> rows = StartApp.homeTopics(main);
		assertTrue(rows.contains("客户端使用帮助"));
		assertTrue(rows.contains("24小时热帖"));
		assertNull(Constant.SessionId);
	}

	@Test
	public void autoLoginWithSavedUser() {
		saveAutoLogin("alice", "alice123");
		start();
		assertNotNull(Constant.SessionId);
		assertEquals("alice", Constant.UserName);
	}

	@Test
	public void autoLoginWithWrongPasswordStillStarts() {
		saveAutoLogin("alice", "wrong");
		MainActivity main = start();
		assertNull(Constant.SessionId);
		assertTrue(StartApp.homeTopics(main).size() > 0);
	}

}
