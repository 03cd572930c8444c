/*
 * Stands in for the remote forum server's calls, /forum_api/NAME.aspx: each answer is computed from
 * the Store and keyed by the @JsonProperty names of the VO the app parses it into.
 */
package forumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import forumserver.Store.Comment;
import forumserver.Store.Fail;
import forumserver.Store.Forum;
import forumserver.Store.Letter;
import forumserver.Store.Post;
import forumserver.Store.Topic;
import forumserver.Store.User;
import forumserver.Store.WPost;

class BbsApi {
	private final Store s;

	BbsApi(Store s) {
		this.s = s;
	}

	/** The answer of call name, or null for an unknown name. */
	Map<String, Object> call(String name, Form f) {
		switch (name) {
		case "index": return index();
		case "indexfocus": return indexFocus();
		case "forum": return forum(f, false);
		case "forumhottopic": return forum(f, true);
		case "forummap": return forumMap();
		case "myfavforum": return myFavForum(f);
		case "usertopic": return userTopic(f);
		case "topic": return topic(f);
		case "posttopic": return postTopic(f);
		case "replytopic": return replyTopic(f);
		case "edittopic": return editTopic(f);
		case "threadcode": return threadCode(f);
		case "foruminfo": return forumInfo(f);
		case "checkversion": return version(f.num("currentVersion", -1));
		case "checkupdate": return version(-1);
		case "login": return login(f);
		case "qqlogin": return rights(s.sessionUser(f), f.str("SessionId"), true);
		case "userinfo": return userInfo(f);
		case "setavatar": return setAvatar(f);
		case "favtopic": return favTopic(f);
		case "deletetopic": return manage(f, "delete");
		case "locktopic": return manage(f, "lock");
		case "recommendtopic": return manage(f, "recommend");
		case "forbid": return forbid(f);
		case "myfav": return myFav(f);
		case "follow": return follow(f);
		case "noticecount": return noticeCount(f);
		case "nearbyuser": return nearby(f);
		case "location": return location(f);
		default: return null;
		}
	}

	/* ---------------- lists ---------------- */

	private List<Topic> live() {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : s.topics.values()) {
			if (!t.deleted) {
				list.add(t);
			}
		}
		return list;
	}

	private List<Object> rows(List<Topic> topics) {
		List<Object> rows = new ArrayList<Object>();
		for (Topic t : topics) {
			rows.add(s.topicRow(t));
		}
		return rows;
	}

	private static final Comparator<Topic> NEWEST = Comparator.comparingLong((Topic t) -> t.first().time)
			.thenComparingInt(t -> t.id).reversed();
	private static final Comparator<Topic> LAST_REPLY = Comparator.comparingLong((Topic t) -> t.last().time)
			.thenComparingInt(t -> t.id).reversed();
	private static final Comparator<Topic> HOT = Comparator.comparingInt((Topic t) -> t.posts.size())
			.thenComparingInt(t -> t.views).reversed();

	private Map<String, Object> index() {
		List<Topic> all = live();
		List<Topic> head = new ArrayList<Topic>(), hot = new ArrayList<Topic>();
		long dayAgo = System.currentTimeMillis() - 86400000L;
		all.sort(NEWEST);
		for (Topic t : all) {
			if (t.pinned) {
				head.add(t);
			}
			if (t.last().time >= dayAgo) {
				hot.add(t);
			}
		}
		// 24小时热帖: most posts within the last day first
		hot.sort(Comparator.comparingLong((Topic t) -> t.posts.stream().filter(p -> p.time >= dayAgo).count())
				.thenComparingInt(t -> t.views).reversed());
		Map<String, Object> m = Store.ok("");
		m.put("HeadTopics", rows(Store.page(head, 1, 5)));
		m.put("Topics", rows(Store.page(all, 1, 15)));
		m.put("HotTopics", rows(Store.page(hot, 1, 10)));
		return m;
	}

	/** Focus pictures: the pinned topics whose first post has a picture. */
	private Map<String, Object> indexFocus() {
		List<Topic> all = live();
		all.sort(NEWEST);
		List<Object> rows = new ArrayList<Object>();
		for (Topic t : all) {
			if (t.pinned && !t.first().images.isEmpty() && rows.size() < 5) {
				Map<String, Object> row = s.topicRow(t);
				row.put("Image", t.first().images.get(0));
				rows.add(row);
			}
		}
		Map<String, Object> m = Store.ok("");
		m.put("Topics", rows);
		return m;
	}

	private Forum forum(int id) {
		Forum fo = s.forums.get(id);
		if (fo == null) {
			throw new Fail(Store.NOT_FOUND, "版块不存在");
		}
		return fo;
	}

	/** Order 1 newest reply, 2 newest topic, 3 (and the hot list) most replies; pinned on page 1. */
	private Map<String, Object> forum(Form f, boolean hotList) {
		Forum fo = forum(f.needNum("ForumId"));
		int order = hotList ? 3 : f.num("Order", 1);
		int pageId = f.num("PageId", 1);
		List<Topic> top = new ArrayList<Topic>(), rest = new ArrayList<Topic>();
		for (Topic t : s.topicsIn(fo)) {
			(t.pinned ? top : rest).add(t);
		}
		Comparator<Topic> by = order == 2 ? NEWEST : order == 3 ? HOT : LAST_REPLY;
		top.sort(by);
		rest.sort(by);
		Map<String, Object> m = Store.ok("");
		m.put("ForumName", fo.name);
		m.put("TopTopics", rows(pageId <= 1 ? top : new ArrayList<Topic>()));
		m.put("Topics", rows(Store.page(rest, pageId, f.num("PageSize", 30))));
		m.put("TotalTopicCount", String.valueOf(rest.size()));
		m.put("Moderator", people(fo.moderators));
		m.put("Assistant", people(fo.assistants));
		return m;
	}

	private List<Object> people(List<String> names) {
		List<Object> list = new ArrayList<Object>();
		for (String name : names) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("UserId", s.userId(name));
			m.put("UserName", name);
			list.add(m);
		}
		return list;
	}

	private Map<String, Object> forumMap() {
		List<Object> rows = new ArrayList<Object>();
		for (Forum g : s.groups) {
			rows.add(s.forumRow(g));
		}
		Map<String, Object> m = Store.ok("");
		m.put("Forums", rows);
		return m;
	}

	private Map<String, Object> myFavForum(Form f) {
		User u = s.sessionUser(f);
		List<Object> rows = new ArrayList<Object>();
		for (int id : u.favForums) {
			if (s.forums.containsKey(id)) {
				rows.add(s.forumRow(s.forums.get(id)));
			}
		}
		Map<String, Object> m = Store.ok("");
		m.put("Forums", rows);
		return m;
	}

	private Map<String, Object> userTopic(Form f) {
		User u = s.user(f.need("Username"));
		List<Topic> mine = new ArrayList<Topic>();
		for (Topic t : live()) {
			if (t.first().poster.equals(u.name)) {
				mine.add(t);
			}
		}
		mine.sort(NEWEST);
		Map<String, Object> m = Store.ok("");
		m.put("TotalCount", String.valueOf(mine.size()));
		m.put("Topics", rows(Store.page(mine, f.num("PageId", 1), f.num("PageSize", 10))));
		return m;
	}

	private Map<String, Object> myFav(Form f) {
		User u = s.sessionUser(f);
		List<Topic> favs = new ArrayList<Topic>();
		for (int id : u.favTopics) {
			Topic t = s.topics.get(id);
			if (t != null && !t.deleted) {
				favs.add(0, t); // newest favourite first
			}
		}
		Map<String, Object> m = Store.ok("");
		m.put("Topics", rows(Store.page(favs, f.num("PageIndex", 1), f.num("PageSize", 10))));
		m.put("TopicCount", String.valueOf(favs.size()));
		return m;
	}

	/* ---------------- one topic ---------------- */

	private Map<String, Object> topic(Form f) {
		Topic t = s.topic(f);
		int pageId = f.num("PageId", 1), size = f.num("PageSize", 10);
		User viewer = s.sessionUserOrNull(f);
		if (viewer != null && viewer.name.equals(t.first().poster)) {
			t.ownerSeen = s.seq; // the owner has now seen every reply
		}
		if (pageId <= 1) {
			t.views++;
		}
		List<Object> thread = new ArrayList<Object>();
		int from = Math.max(pageId - 1, 0) * Math.max(size, 1);
		for (Post p : Store.page(t.posts, pageId, size)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("ThreadId", String.valueOf(p.threadId));
			row.put("Poster", p.poster);
			row.put("PosterId", s.userId(p.poster));
			row.put("PostDate", Store.time(p.time));
			row.put("Layer", "<em>" + from++ + "</em> <sup>楼</sup>");
			row.put("Message", html(t, p));
			row.put("Images", p.images);
			thread.add(row);
		}
		Map<String, Object> m = Store.ok("");
		m.put("Views", String.valueOf(t.views));
		m.put("Replies", String.valueOf(t.posts.size() - 1));
		m.put("TotalThreadCount", String.valueOf(t.posts.size()));
		m.put("Thread", thread);
		m.put("Url", Store.BBS1 + "cthread-" + t.id + ".html");
		return m;
	}

	/** A post's text as the page shows it: escaped, quoted post first, pictures after. */
	String html(Topic t, Post p) {
		StringBuilder sb = new StringBuilder();
		Post ref = p.refThreadId == null ? null : post(t, p.refThreadId);
		if (ref != null) {
			sb.append("<blockquote>引用 ").append(Store.esc(ref.poster)).append(": ")
					.append(Store.esc(ref.text)).append("</blockquote>");
		}
		sb.append(Store.esc(p.text).replace("\n", "<br/>"));
		for (String url : p.images) {
			sb.append("<br/><img src=\"").append(url).append("\" />");
		}
		return sb.toString();
	}

	private static Post post(Topic t, int threadId) {
		for (Post p : t.posts) {
			if (p.threadId == threadId) {
				return p;
			}
		}
		return null;
	}

	private Post post(Topic t, Form f) {
		Post p = post(t, f.needNum("ThreadId"));
		if (p == null) {
			throw new Fail(Store.NOT_FOUND, "楼层不存在");
		}
		return p;
	}

	private Post newPost(User u, Form f) {
		Post p = new Post();
		p.threadId = s.nextThreadId++;
		p.poster = u.name;
		p.time = System.currentTimeMillis();
		p.seq = ++s.seq;
		p.text = f.need("Message");
		p.images.addAll(s.attachments(f));
		return p;
	}

	private Map<String, Object> postTopic(Form f) {
		User u = s.writer(f);
		Forum fo = forum(f.needNum("ForumId"));
		if (!fo.subs.isEmpty()) {
			throw new Fail(Store.REFUSED, "请选择具体版块");
		}
		if (fo.paid && !u.paid) {
			throw new Fail(Store.REFUSED, "本版块发帖需付费");
		}
		Topic t = new Topic();
		t.title = f.need("Title");
		t.posts.add(newPost(u, f));
		t.id = s.nextTopicId++;
		t.forum = fo;
		t.ownerSeen = s.seq;
		s.topics.put(t.id, t);
		u.exp += 5;
		u.score += 2;
		Map<String, Object> m = Store.ok("发帖成功");
		m.put("TopicId", String.valueOf(t.id));
		return m;
	}

	private Map<String, Object> replyTopic(Form f) {
		User u = s.writer(f);
		Topic t = s.topic(f);
		if (t.locked) {
			throw new Fail(Store.REFUSED, "该帖已被锁定，不能回复");
		}
		Post p = newPost(u, f);
		if (f.num("RefThreadId", 0) != 0 && post(t, f.num("RefThreadId", 0)) != null) {
			p.refThreadId = f.num("RefThreadId", 0);
		}
		t.posts.add(p);
		u.exp += 2;
		u.score += 1;
		Map<String, Object> m = Store.ok("回复成功");
		m.put("ThreadId", String.valueOf(p.threadId));
		return m;
	}

	/** The poster (or a user who may delete) edits a post; the first post also carries the title. */
	private Map<String, Object> editTopic(Form f) {
		User u = s.writer(f);
		Topic t = s.topic(f);
		Post p = post(t, f);
		if (!u.name.equals(p.poster) && !u.canDelete) {
			throw new Fail(Store.NO_RIGHT, "您没有权限编辑此帖");
		}
		p.text = f.need("Message");
		p.images.addAll(s.attachments(f));
		if (p == t.first() && !f.str("Title").trim().isEmpty()) {
			t.title = f.str("Title");
		}
		return Store.ok("编辑成功");
	}

	/** The stored text of a post, for editing. */
	private Map<String, Object> threadCode(Form f) {
		Post p = post(s.topic(f), f);
		Map<String, Object> m = Store.ok("");
		m.put("Message", p.text);
		return m;
	}

	/** GET foruminfo.aspx?app_id=&forumid=&SessionId=: PostUrl: a paid board's pay page until the user paid, else "". */
	private Map<String, Object> forumInfo(Form f) {
		Forum fo = s.forums.get(f.num("forumid", -1));
		User u = s.sessionUserOrNull(f);
		Map<String, Object> m = fo == null ? error(Store.NOT_FOUND, "版块不存在") : Store.ok("");
		m.put("PostUrl", fo != null && fo.paid && (u == null || !u.paid) ? Store.BBS + "forum_api/pay.aspx?forumid=" + fo.id
				: "");
		return m;
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> m = Store.ok(message);
		m.put("ResponseCode", code);
		return m;
	}

	/** CheckUpdateRes; with the app's versionCode it also says whether that one is current. */
	private Map<String, Object> version(int current) {
		int latest = s.app.path("AndroidVersionCode").asInt();
		Map<String, Object> m = Store.ok(current < 0 ? "" : current >= latest ? "当前已是最新版本" : "发现新版本");
		for (String key : new String[] { "IOSVersion", "IOSUrl", "AndroidVersion", "AndroidUrl", "AppStoreUrl" }) {
			m.put(key, s.app.path(key).asText());
		}
		return m;
	}

	/* ---------------- users ---------------- */

	private Map<String, Object> login(Form f) {
		User u = s.users.get(f.need("Username"));
		String password = f.need("Password");
		if (u == null || !u.password.equals(password)) {
			throw new Fail(Store.BAD_LOGIN, "用户名或密码错误");
		}
		return rights(u, s.newSession(u), false);
	}

	/** cnoolLoginRes / cnoolqqloginRes (the latter with UserName). */
	Map<String, Object> rights(User u, String session, boolean withName) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("SessionId", session);
		m.put("CanDelete", u.canDelete ? "1" : "0");
		m.put("CanLock", u.canLock ? "1" : "0");
		m.put("CanForbid", u.canForbid ? "1" : "0");
		m.put("CanCommend", u.canCommend ? "1" : "0");
		if (withName) {
			m.put("UserName", u.name);
		}
		m.put("ResponseCode", Store.OK);
		m.put("ResponseContent", "登录成功");
		return m;
	}

	/** FollowStatus: 0 not followed, 1 followed by the viewer, 2 following each other. */
	private Map<String, Object> userInfo(Form f) {
		User u = s.user(f.need("Username"));
		User viewer = s.sessionUserOrNull(f);
		int topics = 0, weibo = 0, fans = 0;
		for (Topic t : live()) {
			topics += t.first().poster.equals(u.name) ? 1 : 0;
		}
		for (WPost p : s.wposts.values()) {
			weibo += p.user.equals(u.name) ? 1 : 0;
		}
		for (User other : s.users.values()) {
			fans += other.follows.contains(u.name) ? 1 : 0;
		}
		String status = "0";
		if (viewer != null && viewer.follows.contains(u.name)) {
			status = u.follows.contains(viewer.name) ? "2" : "1";
		}
		Map<String, Object> m = Store.ok("");
		m.put("UserId", String.valueOf(u.id));
		m.put("UserName", u.name);
		m.put("WeiboCount", String.valueOf(weibo));
		m.put("FansCount", String.valueOf(fans));
		m.put("FollowCount", String.valueOf(u.follows.size()));
		m.put("TopicCount", String.valueOf(topics));
		m.put("Exp", String.valueOf(u.exp));
		m.put("Score", String.valueOf(u.score));
		m.put("WW", u.ww);
		m.put("AvatarUrl", Store.avatarUrl(u.name));
		m.put("FollowStatus", status);
		return m;
	}

	private Map<String, Object> setAvatar(Form f) {
		User u = s.sessionUser(f);
		u.avatar = Store.decode(f.need("Image"));
		return Store.ok("头像设置成功");
	}

	private Map<String, Object> favTopic(Form f) {
		User u = s.sessionUser(f);
		Topic t = s.topic(f);
		if (u.favTopics.contains(t.id)) {
			throw new Fail(Store.REFUSED, "您已经收藏过该帖");
		}
		u.favTopics.add(t.id);
		return Store.ok("收藏成功");
	}

	/** delete / lock / recommend (pin) a topic, each under its own right; the poster gets a notice. */
	private Map<String, Object> manage(Form f, String action) {
		User u = s.sessionUser(f);
		Topic t = s.topic(f);
		boolean allowed = action.equals("delete") ? u.canDelete : action.equals("lock") ? u.canLock : u.canCommend;
		if (!allowed) {
			throw new Fail(Store.NO_RIGHT, "您没有权限进行此操作");
		}
		if (action.equals("delete")) {
			t.deleted = true;
		} else if (action.equals("lock")) {
			t.locked = true;
		} else {
			t.pinned = true;
		}
		s.users.get(t.first().poster).systemUnread++;
		return Store.ok(action.equals("delete") ? "删除成功" : action.equals("lock") ? "锁定成功" : "推荐成功");
	}

	private Map<String, Object> forbid(Form f) {
		User u = s.sessionUser(f);
		if (!u.canForbid) {
			throw new Fail(Store.NO_RIGHT, "您没有权限进行此操作");
		}
		User target = s.user(f.need("Username"));
		target.forbidden = true;
		target.systemUnread++;
		return Store.ok("禁言成功");
	}

	/** Type "true" follows Whom, "false" stops following. */
	private Map<String, Object> follow(Form f) {
		User u = s.sessionUser(f);
		User whom = s.user(f.need("Whom"));
		boolean add = f.flag("Type");
		if (whom == u) {
			throw new Fail(Store.REFUSED, "不能关注自己");
		}
		if (add == u.follows.contains(whom.name)) {
			throw new Fail(Store.REFUSED, add ? "您已经关注了该用户" : "您没有关注该用户");
		}
		if (add) {
			u.follows.add(whom.name);
		} else {
			u.follows.remove(whom.name);
		}
		return Store.ok(add ? "关注成功" : "已取消关注");
	}

	/** Unread counts since the user last looked (see WeiboApi for what resets each). */
	private Map<String, Object> noticeCount(Form f) {
		User u = s.sessionUser(f);
		int messages = 0, reminders = 0, atMe = 0, all = 0, comments = 0;
		for (Letter l : s.letters.values()) {
			messages += l.to.equals(u.name) && !l.read ? 1 : 0;
			if (l.to.equals(u.name) || l.from.equals(u.name)) {
				for (Comment c : l.replies) {
					messages += !c.user.equals(u.name) && !c.read ? 1 : 0;
				}
			}
		}
		for (Topic t : live()) {
			if (t.first().poster.equals(u.name)) {
				for (Post p : t.posts) {
					reminders += !p.poster.equals(u.name) && p.seq > t.ownerSeen ? 1 : 0;
				}
			}
		}
		for (WPost p : s.wposts.values()) {
			boolean other = !p.user.equals(u.name);
			atMe += other && p.seq > u.seenAtMe && Store.mentions(p.message, u.name) ? 1 : 0;
			all += other && p.seq > u.seenFriends && u.follows.contains(p.user) ? 1 : 0;
			if (!other) {
				for (Comment c : p.comments) {
					comments += !c.user.equals(u.name) && c.seq > u.seenComments ? 1 : 0;
				}
			}
		}
		Map<String, Object> m = Store.ok("");
		m.put("MessageCount", String.valueOf(messages));
		m.put("ReminderCount", String.valueOf(reminders));
		m.put("PostAtMe", String.valueOf(atMe));
		m.put("PostAll", String.valueOf(all));
		m.put("SystemInfo", String.valueOf(u.systemUnread));
		m.put("Comments", String.valueOf(comments));
		return m;
	}

	/* ---------------- positions ---------------- */

	/** Records the caller's position and AllowFindMe, answers the others who allow it, nearest first. */
	private Map<String, Object> nearby(Form f) {
		User u = s.sessionUser(f);
		double lat, lon;
		try {
			lat = Double.parseDouble(f.need("Latitude").trim());
			lon = Double.parseDouble(f.need("Longitude").trim());
		} catch (NumberFormatException e) {
			throw new Fail(Store.MISSING, "位置无效");
		}
		u.lat = lat;
		u.lon = lon;
		u.allowFindMe = f.flag("AllowFindMe");
		List<User> found = new ArrayList<User>();
		for (User other : s.users.values()) {
			if (other != u && other.allowFindMe && other.lat != null) {
				found.add(other);
			}
		}
		found.sort(Comparator.comparingDouble(o -> km(lat, lon, o.lat, o.lon)));
		List<Object> rows = new ArrayList<Object>();
		for (User o : Store.page(found, f.num("PageIndex", 1), f.num("PageSize", 20))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("UserId", String.valueOf(o.id));
			row.put("UserName", o.name);
			row.put("Avatar", Store.avatarUrl(o.name));
			row.put("Distance", String.format(Locale.US, "%.3f", km(lat, lon, o.lat, o.lon)));
			rows.add(row);
		}
		Map<String, Object> m = Store.ok("");
		m.put("Users", rows);
		return m;
	}

	/** Great-circle distance in kilometres. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * WifiMacs "mac,mac" and Cells "mcc,mnc,lac,cellId,radioType;..." (see
	 * /work/brief/location-fields.txt): the mean of the known access points, else the first known cell.
	 */
	private Map<String, Object> location(Form f) {
		List<double[]> hits = new ArrayList<double[]>();
		for (String mac : f.str("WifiMacs").split(",")) {
			double[] p = s.wifi.get(mac.trim().toLowerCase());
			if (p != null) {
				hits.add(p);
			}
		}
		if (hits.isEmpty()) {
			for (String cell : f.str("Cells").split(";")) {
				String[] c = cell.split(",");
				// the MNC as a number: phones give "00" where the table has "0"
				double[] p = c.length < 4 ? null : s.cells.get(c[0].trim() + ","
						+ c[1].trim().replaceFirst("^0+(?=\\d)", "") + "," + c[2].trim() + "," + c[3].trim());
				if (p != null) {
					hits = Collections.singletonList(p);
					break;
				}
			}
		}
		if (hits.isEmpty()) {
			throw new Fail(Store.NOT_FOUND, "无法定位");
		}
		double lat = 0, lon = 0;
		for (double[] p : hits) {
			lat += p[0] / hits.size();
			lon += p[1] / hits.size();
		}
		Map<String, Object> m = Store.ok("");
		m.put("Latitude", String.format(Locale.US, "%.6f", lat));
		m.put("Longitude", String.format(Locale.US, "%.6f", lon));
		return m;
	}
}
