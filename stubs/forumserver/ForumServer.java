/*
 * Stands in for the remote forum + micro-blog server (bbs.forum-site.example, t.forum-site.example,
 * bbs.forum.example, bbs1.forum.example), which can't be had: an HTTP server on 127.0.0.1 that
 * answers the app's calls (/forum_api/NAME.aspx, /t_api/NAME.aspx; see BbsApi, WeiboApi) from
 * in-memory state seeded from seed.json (see Store), plus the web pages and pictures its data names.
 *
 * From Java: ForumServer server = new ForumServer(); server.start(80); ... server.stop();
 * A test marks a user as having paid for paid boards with server.markPaid(name), and names a newer
 * app version with server.setAppVersion(v).
 * From the shell: java forumserver.ForumServer [port]   (default 80; the seed is read from
 * stubs/forumserver/seed.json under the working directory, or -Dforumserver.seed=PATH).
 * Tests resolve the hosts to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts.
 */
package forumserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import forumserver.Store.Fail;
import forumserver.Store.Post;
import forumserver.Store.Topic;
import forumserver.Store.User;
import forumserver.Store.WPost;

public class ForumServer {
	private final Store store = Store.load();
	private final BbsApi bbs = new BbsApi(store);
	private final WeiboApi weibo = new WeiboApi(store);
	private HttpServer http;
	private ExecutorService pool;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new ForumServer().start(port);
		System.out.println("forum server stand-in on 127.0.0.1:" + port);
	}

	public synchronized void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	/** The billing stand-in never takes payment; only a test marks a user as paid. */
	public void markPaid(String userName) {
		synchronized (store) {
			store.user(userName).paid = true;
		}
	}

	/** A test names a newer app version (AndroidVersion of checkupdate); the seed's is the app's own. */
	public void setAppVersion(String version) {
		synchronized (store) {
			((org.codehaus.jackson.node.ObjectNode) store.app).put("AndroidVersion", version);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Form f = new Form(ex.getRequestURI().getRawQuery(), read(ex.getRequestBody()));
			Object answer;
			synchronized (store) {
				try {
					answer = route(ex.getRequestURI().getPath(), f);
				} catch (Fail e) {
					Map<String, Object> m = Store.ok(e.getMessage());
					m.put("ResponseCode", e.code);
					answer = m;
				}
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Map) {
				send(ex, 200, "application/json; charset=utf-8", Store.MAPPER.writeValueAsBytes(answer));
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type((byte[]) answer), (byte[]) answer);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A Map answers as JSON, a String as an HTML page, a byte[] as a file; null is 404. */
	private Object route(String path, Form f) {
		if (path.startsWith("/forum_api/") && path.endsWith(".aspx")) {
			String name = path.substring("/forum_api/".length(), path.length() - ".aspx".length());
			switch (name) {
			case "connect_qq": return connect(f, "QQ", true);
			case "connect_weibo": return connect(f, "微博", false);
			case "pay": return pay(f);
			default: return bbs.call(name, f);
			}
		}
		if (path.startsWith("/t_api/") && path.endsWith(".aspx")) {
			return weibo.call(path.substring("/t_api/".length(), path.length() - ".aspx".length()), f);
		}
		if (path.matches("/forum_api/attach/\\d+(_s)?\\.jpg")) {
			return store.pictures.get(path.replaceAll("\\D", ""));
		}
		if (path.equals("/forum_api/images/onerror.jpg")) {
			return Store.png(java.awt.Color.LIGHT_GRAY, 64, 64);
		}
		if (path.equals("/bbsavatar.aspx")) {
			return store.avatar(f.need("u"));
		}
		if (path.equals("/m/reg.aspx")) {
			return register(f);
		}
		if (path.matches("/cthread-\\d+\\.html")) {
			return topicPage(Integer.parseInt(path.replaceAll("\\D", "")));
		}
		if (path.matches("/p/\\d+\\.html")) {
			return weiboPage(Integer.parseInt(path.replaceAll("\\D", "")));
		}
		if (path.equals("/download/east.apk") || path.equals("/download/east.ipa")) {
			return ("stand-in package " + path + " " + store.app.path("AndroidVersion").asText())
					.getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	/* ---------------- pages ---------------- */

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.esc(title)
				+ "</title></head><body><h3>" + Store.esc(title) + "</h3>" + body + "</body></html>";
	}

	/**
	 * Sign-in through QQ / micro-blog: a GET form (Account, Password) for an account bound to a
	 * forum user. qqloginActivity / weibologinActivity re-POST the submitted URL and take a body
	 * starting {"SessionId" as the login (cnoolqqloginRes); anything else is shown as a page again.
	 */
	private Object connect(Form f, String via, boolean qq) {
		String account = f.str("Account").trim(), error = "";
		if (!account.isEmpty()) {
			for (User u : store.users.values()) {
				if (account.equals(qq ? u.qq : u.weibo) && u.password.equals(f.str("Password"))) {
					return bbs.rights(u, store.newSession(u), true);
				}
			}
			error = "<p style=\"color:red\">帐号或密码错误，或该帐号未绑定论坛用户</p>";
		}
		return page(via + "帐号登录", error + "<form method=\"get\" action=\"connect_" + (qq ? "qq" : "weibo")
				+ ".aspx\">" + via + "帐号：<input name=\"Account\" value=\"" + Store.esc(account)
				+ "\"/><br/>密码：<input type=\"password\" name=\"Password\"/><br/>"
				+ "<input type=\"submit\" value=\"登录\"/></form>");
	}

	/** The pay page of a paid board (PostUrl of foruminfo): shows the state, takes no payment. */
	private String pay(Form f) {
		Store.Forum fo = store.forums.get(f.num("forumid", -1));
		User u = store.sessions.containsKey(f.str("sessionId")) ? store.users.get(store.sessions.get(f.str("sessionId")))
				: null;
		String state = u == null ? "请先登录" : u.paid ? u.name + "：已付费，可以发帖" : u.name + "：未付费";
		return page("付费发帖", "<p>版块：" + Store.esc(fo == null ? "-" : fo.name) + "</p><p>" + Store.esc(state)
				+ "</p><p>在线支付暂不可用。</p>");
	}

	/** Registration: a form; UserName + Password create the user. */
	private String register(Form f) {
		String name = f.str("UserName").trim(), password = f.str("Password"), note = "";
		if (!name.isEmpty()) {
			if (store.users.containsKey(name)) {
				note = "<p style=\"color:red\">用户名已存在</p>";
			} else if (password.length() < 6) {
				note = "<p style=\"color:red\">密码至少6位</p>";
			} else {
				User u = new User();
				u.id = store.nextUserId++;
				u.name = name;
				u.password = password;
				u.realName = u.birthday = u.site = u.mail = u.address = u.ww = u.qq = u.weibo = "";
				u.lastLogin = System.currentTimeMillis();
				store.users.put(name, u);
				return page("注册成功", "<p>" + Store.esc(name) + " 注册成功，请返回客户端登录。</p>");
			}
		}
		return page("注册", note + "<form method=\"post\" action=\"reg.aspx\">用户名：<input name=\"UserName\"/><br/>"
				+ "密码：<input type=\"password\" name=\"Password\"/><br/><input type=\"submit\" value=\"注册\"/></form>");
	}

	/** The web page of a topic (QUERYTOPIC's Url). */
	private String topicPage(int id) {
		Topic t = store.topics.get(id);
		if (t == null || t.deleted) {
			return page("帖子不存在", "");
		}
		StringBuilder sb = new StringBuilder();
		int layer = 0;
		for (Post p : t.posts) {
			sb.append("<p>").append(layer++).append("楼 | ").append(Store.esc(p.poster)).append(" | ")
					.append(Store.time(p.time)).append("</p><div>").append(bbs.html(t, p)).append("</div><hr/>");
		}
		return page(t.title, sb.toString());
	}

	/** The web page of a micro-blog post (GETWEIBOINFO's Url). */
	private String weiboPage(int id) {
		WPost p = store.wposts.get(id);
		if (p == null) {
			return page("微博不存在", "");
		}
		String src = p.src == null ? "" : "<blockquote>@" + Store.esc(p.src.user) + "：" + Store.esc(p.src.message)
				+ "</blockquote>";
		String img = p.image == null ? "" : "<img src=\"" + p.image + "\"/>";
		return page(p.user + " 的微博", "<p>" + Store.esc(p.message) + "</p>" + src + img + "<p>" + Store.time(p.time)
				+ "</p>");
	}

	/* ---------------- plumbing ---------------- */

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String type(byte[] b) {
		if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && b[0] == (byte) 0xff && b[1] == (byte) 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
