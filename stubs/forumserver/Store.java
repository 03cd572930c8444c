/*
 * Stands in for the remote forum + micro-blog server: its in-memory state (users, sessions, boards,
 * topics, micro-blog posts, private letters, positions, pictures) and the JSON rows built from it.
 * Seeded from seed.json, found as: the file named by system property "forumserver.seed", else
 * stubs/forumserver/seed.json relative to the working directory (the project root), else the
 * classpath resource /forumserver/seed.json.
 */
package forumserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

class Store {

	// ResponseCode values ("0" = success); 100002 is the app's own "picture failed" code (ErrorHintUtil)
	static final String OK = "0", MISSING = "1001", BAD_LOGIN = "1002", NO_SESSION = "1003",
			NO_RIGHT = "1004", NOT_FOUND = "1005", REFUSED = "1006", IMAGE_FAILED = "100002";

	static final String BBS = "http://bbs.forum.example/", BBS1 = "http://bbs1.forum.example/",
			WEIBO = "http://t.forum-site.example/";
	static final ObjectMapper MAPPER = new ObjectMapper();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
			.withZone(ZoneId.systemDefault());

	/** A refused call: answered as {"ResponseCode":code,"ResponseContent":message}. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class User {
		int id;
		String name, password, realName, birthday, site, mail, address, ww, qq, weibo;
		boolean canDelete, canLock, canForbid, canCommend, forbidden, paid, allowFindMe;
		int exp, score, systemUnread;
		long lastLogin, seenAtMe, seenComments, seenFriends;
		Double lat, lon;
		byte[] avatar;
		final Set<String> follows = new LinkedHashSet<String>();
		final List<Integer> favTopics = new ArrayList<Integer>(), favForums = new ArrayList<Integer>(),
				favPosts = new ArrayList<Integer>();
	}

	static class Forum {
		int id;
		String name, description;
		boolean paid;
		final List<Forum> subs = new ArrayList<Forum>();
		final List<String> moderators = new ArrayList<String>(), assistants = new ArrayList<String>();
	}

	static class Post {
		int threadId;
		Integer refThreadId;
		String poster, text;
		long time, seq;
		final List<String> images = new ArrayList<String>();
	}

	static class Topic {
		int id, views;
		Forum forum;
		String title;
		boolean pinned, locked, deleted;
		long ownerSeen;
		final List<Post> posts = new ArrayList<Post>();

		Post first() {
			return posts.get(0);
		}

		Post last() {
			return posts.get(posts.size() - 1);
		}
	}

	/** A micro-blog comment, also a reply to a private letter. */
	static class Comment {
		int id, postId;
		String user, message, apiId = "4";
		long time, seq;
		boolean read;
	}

	/** A micro-blog post; src is the original post of a repost. */
	static class WPost {
		int id, forwards;
		String user, message, image, link = "", group = "", apiId = "4";
		long time, seq;
		WPost src;
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Letter {
		int id;
		String from, to, message, image, link = "", apiId = "4";
		long time, seq;
		boolean read;
		final List<Comment> replies = new ArrayList<Comment>();

		long lastActivity() {
			return replies.isEmpty() ? time : replies.get(replies.size() - 1).time;
		}
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<Integer, Forum> forums = new LinkedHashMap<Integer, Forum>();
	final List<Forum> groups = new ArrayList<Forum>();
	final Map<Integer, Topic> topics = new LinkedHashMap<Integer, Topic>();
	final Map<Integer, WPost> wposts = new LinkedHashMap<Integer, WPost>();
	final Map<Integer, Letter> letters = new LinkedHashMap<Integer, Letter>();
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	final Map<String, String> smiles = new LinkedHashMap<String, String>();
	final Map<String, double[]> wifi = new HashMap<String, double[]>(), cells = new HashMap<String, double[]>();
	JsonNode app;
	int nextUserId, nextTopicId, nextThreadId = 5000001, nextPostId, nextCommentId = 400001, nextLetterId,
			nextPicture = 1;
	long seq;

	static Store load() {
		String path = System.getProperty("forumserver.seed");
		try {
			InputStream in;
			if (path != null) {
				in = new FileInputStream(path);
			} else if (new File("stubs/forumserver/seed.json").isFile()) {
				in = new FileInputStream("stubs/forumserver/seed.json");
			} else {
				in = Store.class.getResourceAsStream("/forumserver/seed.json");
			}
			if (in == null) {
				throw new IllegalStateException("seed.json not found (set -Dforumserver.seed=PATH)");
			}
			try {
				Store s = new Store();
				s.seed(MAPPER.readTree(in));
				return s;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
	}

	private void seed(JsonNode root) {
		long now = System.currentTimeMillis();
		app = root.path("app");
		for (JsonNode n : root.path("users")) {
			User u = new User();
			u.id = n.path("id").asInt();
			u.name = n.path("name").asText();
			u.password = n.path("password").asText();
			for (JsonNode r : n.path("rights")) {
				u.canDelete |= r.asText().equals("CanDelete");
				u.canLock |= r.asText().equals("CanLock");
				u.canForbid |= r.asText().equals("CanForbid");
				u.canCommend |= r.asText().equals("CanCommend");
			}
			u.realName = n.path("realName").asText();
			u.birthday = n.path("birthday").asText();
			u.site = n.path("site").asText();
			u.mail = n.path("mail").asText();
			u.address = n.path("address").asText();
			u.ww = n.path("ww").asText();
			u.qq = n.path("qq").asText();
			u.weibo = n.path("weibo").asText();
			u.exp = n.path("exp").asInt();
			u.score = n.path("score").asInt();
			u.lastLogin = now - 86400000L;
			for (JsonNode f : n.path("follows")) {
				u.follows.add(f.asText());
			}
			for (JsonNode f : n.path("favForums")) {
				u.favForums.add(f.asInt());
			}
			for (JsonNode f : n.path("favTopics")) {
				u.favTopics.add(f.asInt());
			}
			JsonNode pos = n.path("position");
			if (pos.has("lat")) {
				u.lat = pos.path("lat").asDouble();
				u.lon = pos.path("lon").asDouble();
				u.allowFindMe = pos.path("allowFindMe").asBoolean();
			}
			users.put(u.name, u);
			nextUserId = Math.max(nextUserId, u.id + 1);
		}
		for (JsonNode n : root.path("forums")) {
			Forum g = forum(n);
			groups.add(g);
			for (JsonNode sub : n.path("subs")) {
				g.subs.add(forum(sub));
			}
		}
		for (JsonNode n : root.path("topics")) {
			Topic t = new Topic();
			t.id = n.path("id").asInt();
			t.forum = forums.get(n.path("forum").asInt());
			t.title = n.path("title").asText();
			t.views = n.path("views").asInt();
			t.pinned = n.path("pinned").asBoolean();
			t.locked = n.path("locked").asBoolean();
			for (JsonNode p : n.path("posts")) {
				Post post = new Post();
				post.threadId = nextThreadId++;
				post.poster = p.path("poster").asText();
				post.time = now - p.path("ago").asLong() * 60000;
				post.seq = ++seq;
				post.text = p.path("text").asText();
				for (JsonNode pic : p.path("pictures")) {
					post.images.add(generated(pic.asText()));
				}
				t.posts.add(post);
			}
			topics.put(t.id, t);
			nextTopicId = Math.max(nextTopicId, t.id + 1);
		}
		for (JsonNode n : root.path("weibo")) {
			WPost p = new WPost();
			p.id = n.path("id").asInt();
			p.user = n.path("user").asText();
			p.time = now - n.path("ago").asLong() * 60000;
			p.seq = ++seq;
			p.message = n.path("message").asText();
			p.group = n.path("group").asText();
			if (n.has("picture")) {
				p.image = generated(n.path("picture").asText());
			}
			if (n.has("src")) {
				p.src = wposts.get(n.path("src").asInt());
				p.src.forwards++;
			}
			for (JsonNode c : n.path("comments")) {
				p.comments.add(comment(c, p.id, now));
			}
			for (JsonNode f : n.path("favouredBy")) {
				users.get(f.asText()).favPosts.add(p.id);
			}
			wposts.put(p.id, p);
			nextPostId = Math.max(nextPostId, p.id + 1);
		}
		for (JsonNode n : root.path("letters")) {
			Letter l = new Letter();
			l.id = n.path("id").asInt();
			l.from = n.path("from").asText();
			l.to = n.path("to").asText();
			l.time = now - n.path("ago").asLong() * 60000;
			l.seq = ++seq;
			l.message = n.path("message").asText();
			l.read = n.path("read").asBoolean();
			for (JsonNode c : n.path("replies")) {
				l.replies.add(comment(c, l.id, now));
			}
			letters.put(l.id, l);
			nextLetterId = Math.max(nextLetterId, l.id + 1);
		}
		for (JsonNode n : root.path("smiles")) {
			smiles.put(n.path("code").asText(), generated(n.path("picture").asText()));
		}
		for (JsonNode n : root.path("wifi")) {
			wifi.put(n.path("mac").asText().toLowerCase(),
					new double[] { n.path("lat").asDouble(), n.path("lon").asDouble() });
		}
		for (JsonNode n : root.path("cells")) {
			cells.put(n.path("mcc").asText() + "," + n.path("mnc").asText() + "," + n.path("lac").asText()
					+ "," + n.path("cid").asText(), new double[] { n.path("lat").asDouble(), n.path("lon").asDouble() });
		}
	}

	private Forum forum(JsonNode n) {
		Forum f = new Forum();
		f.id = n.path("id").asInt();
		f.name = n.path("name").asText();
		f.description = n.path("description").asText();
		f.paid = n.path("paid").asBoolean();
		for (JsonNode m : n.path("moderators")) {
			f.moderators.add(m.asText());
		}
		for (JsonNode m : n.path("assistants")) {
			f.assistants.add(m.asText());
		}
		forums.put(f.id, f);
		return f;
	}

	private Comment comment(JsonNode n, int postId, long now) {
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.postId = postId;
		c.user = n.path("user").asText();
		c.time = now - n.path("ago").asLong() * 60000;
		c.seq = ++seq;
		c.message = n.path("message").asText();
		c.read = n.path("read").asBoolean();
		return c;
	}

	/* ---------------- users and sessions ---------------- */

	User user(String name) {
		User u = users.get(name);
		if (u == null) {
			throw new Fail(NOT_FOUND, "用户不存在");
		}
		return u;
	}

	String userId(String name) {
		User u = users.get(name);
		return u == null ? "0" : String.valueOf(u.id);
	}

	String newSession(User u) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, u.name);
		u.lastLogin = System.currentTimeMillis();
		return id;
	}

	/** The user of the form's SessionId; refused when missing or unknown. */
	User sessionUser(Form f) {
		User u = sessionUserOrNull(f);
		if (u == null) {
			throw new Fail(NO_SESSION, "请先登录");
		}
		return u;
	}

	User sessionUserOrNull(Form f) {
		String name = sessions.get(f.str("SessionId"));
		return name == null ? null : users.get(name);
	}

	/** The session user, when allowed to publish. */
	User writer(Form f) {
		User u = sessionUser(f);
		if (u.forbidden) {
			throw new Fail(REFUSED, "您已被禁言");
		}
		return u;
	}

	/** True when text mentions @name (name followed by a non-letter or the end). */
	static boolean mentions(String text, String name) {
		return Pattern.compile("@" + Pattern.quote(name) + "(?![\\p{L}\\p{N}_])").matcher(text).find();
	}

	/* ---------------- pictures ---------------- */

	static String avatarUrl(String name) {
		return BBS + "bbsavatar.aspx?u=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
	}

	String pictureUrl(String id) {
		return BBS1 + "forum_api/attach/" + id + ".jpg";
	}

	String addPicture(byte[] bytes) {
		String id = String.valueOf(nextPicture++);
		pictures.put(id, bytes);
		return pictureUrl(id);
	}

	/** Stores a picture from a spec "#rrggbb" or "#rrggbb WxH"; answers its URL. */
	private String generated(String spec) {
		String[] parts = spec.trim().split("\\s+");
		int w = 64, h = 64;
		if (parts.length > 1) {
			String[] wh = parts[1].split("x");
			w = Integer.parseInt(wh[0]);
			h = Integer.parseInt(wh[1]);
		}
		return addPicture(png(Color.decode(parts[0]), w, h));
	}

	/** Decodes the app's '|'-joined base64 attachments into stored pictures; answers their URLs. */
	List<String> attachments(Form f) {
		List<String> urls = new ArrayList<String>();
		for (String part : f.str("Attach").split("\\|")) {
			if (part.trim().length() > 0) {
				urls.add(addPicture(decode(part)));
			}
		}
		return urls;
	}

	static byte[] decode(String base64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(base64.trim());
			if (b.length > 0) {
				return b;
			}
		} catch (IllegalArgumentException e) {
			// falls through to the refusal
		}
		throw new Fail(IMAGE_FAILED, "图片数据无效");
	}

	static byte[] png(Color c, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The uploaded avatar, else a solid colour picked from the name. */
	byte[] avatar(String name) {
		User u = users.get(name);
		if (u != null && u.avatar != null) {
			return u.avatar;
		}
		return png(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f)), 96, 96);
	}

	/* ---------------- rows and helpers ---------------- */

	static String time(long ms) {
		return TIME.format(Instant.ofEpochMilli(ms));
	}

	static long todayStart() {
		return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static Map<String, Object> ok(String content) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ResponseCode", OK);
		m.put("ResponseContent", content);
		return m;
	}

	/** Page pageId (from 1) of size items. */
	static <T> List<T> page(List<T> all, int pageId, int size) {
		int from = Math.max(pageId - 1, 0) * Math.max(size, 1);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(from + Math.max(size, 1), all.size())));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Live topics of a board and of its sub-boards. */
	List<Topic> topicsIn(Forum f) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : topics.values()) {
			if (!t.deleted && (t.forum == f || f.subs.contains(t.forum))) {
				list.add(t);
			}
		}
		return list;
	}

	Topic topic(Form f) {
		Topic t = topics.get(f.needNum("TopicId"));
		if (t == null || t.deleted) {
			throw new Fail(NOT_FOUND, "帖子不存在或已被删除");
		}
		return t;
	}

	/** One topic in a list; the keys cover Topics_ForumVo, Topics_IndexVo and the focus item. */
	Map<String, Object> topicRow(Topic t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		Post first = t.first(), last = t.last();
		m.put("TopicId", String.valueOf(t.id));
		m.put("Title", t.title);
		m.put("Poster", first.poster);
		m.put("PosterId", userId(first.poster));
		m.put("PostDate", time(first.time));
		m.put("LastReplyPoster", last.poster);
		m.put("LastReplyPosterId", userId(last.poster));
		m.put("LastReplyDate", time(last.time));
		m.put("Views", String.valueOf(t.views));
		m.put("Replies", String.valueOf(t.posts.size() - 1));
		m.put("DisplayOrder", t.pinned ? "1" : "0");
		m.put("ForumId", String.valueOf(t.forum.id));
		m.put("ForumName", t.forum.name);
		return m;
	}

	Map<String, Object> forumRow(Forum f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int today = 0, posts = 0;
		long start = todayStart();
		for (Topic t : topicsIn(f)) {
			today += t.first().time >= start ? 1 : 0;
			posts += t.posts.size();
		}
		m.put("ForumId", String.valueOf(f.id));
		m.put("Name", f.name);
		m.put("Description", f.description);
		m.put("TodayNewTopicCount", String.valueOf(today));
		m.put("TotalPostCount", String.valueOf(posts));
		List<Object> subs = new ArrayList<Object>();
		for (Forum sub : f.subs) {
			subs.add(forumRow(sub));
		}
		m.put("SubForums", subs);
		return m;
	}

	/** A micro-blog post as WeiboItemVo; IsFavorite is as seen by viewer (may be null). */
	Map<String, Object> postRow(WPost p, User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("PostId", String.valueOf(p.id));
		m.put("Api_Id", p.apiId);
		m.put("UserName", p.user);
		m.put("Message", p.message);
		m.put("PostTime", time(p.time));
		m.put("Image", p.image == null ? "" : p.image);
		m.put("Link", p.link);
		m.put("CommentNum", String.valueOf(p.comments.size()));
		m.put("ForwardNum", String.valueOf(p.forwards));
		m.put("IsFavorite", viewer != null && viewer.favPosts.contains(p.id) ? "1" : "0");
		m.put("HeadImage", avatarUrl(p.user));
		m.put("SrcPostId", p.src == null ? "0" : String.valueOf(p.src.id));
		if (p.src != null) {
			m.put("SrcPost", postRow(p.src, viewer));
		}
		return m;
	}

	static Map<String, Object> commentRow(Comment c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("PostId", String.valueOf(c.postId));
		m.put("CommentId", String.valueOf(c.id));
		m.put("Api_Id", c.apiId);
		m.put("UserName", c.user);
		m.put("Message", c.message);
		m.put("PostTime", time(c.time));
		m.put("Image", "");
		m.put("Link", "");
		m.put("HeadImage", avatarUrl(c.user));
		return m;
	}

	/** The newest count items of list, newest first. */
	static List<Object> newestComments(List<Comment> list, int count) {
		List<Object> out = new ArrayList<Object>();
		for (int i = list.size() - 1; i >= 0 && out.size() < count; i--) {
			out.add(commentRow(list.get(i)));
		}
		return out;
	}
}
