/*
 * Stands in for the remote micro-blog server's calls, /t_api/NAME.aspx: posts, reposts, comments,
 * favourites, groups, follows and private letters, computed from the Store. Lists are newest first.
 */
package forumserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import forumserver.Store.Comment;
import forumserver.Store.Fail;
import forumserver.Store.Letter;
import forumserver.Store.User;
import forumserver.Store.WPost;

class WeiboApi {
	private final Store s;

	WeiboApi(Store s) {
		this.s = s;
	}

	/** The answer of call name, or null for an unknown name. */
	Map<String, Object> call(String name, Form f) {
		switch (name) {
		case "login": return login(f);
		case "followusers": return users(f, true);
		case "fans": return users(f, false);
		case "userweibo": return userWeibo(f);
		case "friendsweibo": return friendsWeibo(f);
		case "groupweibo": return groupWeibo(f);
		case "myfavorites": return myFavorites(f);
		case "atme": return atMe(f);
		case "mycommentpost": return myCommentPost(f);
		case "weiboinfo": return weiboInfo(f);
		case "newweibo": return newWeibo(f);
		case "commentlist": return commentList(f);
		case "comment": return comment(f);
		case "repost": return repost(f);
		case "collect": return collect(f);
		case "privateletter": return privateLetter(f);
		case "privatecommentlist": return privateCommentList(f);
		case "newprivate": return newPrivate(f);
		case "replyprivate": return replyPrivate(f);
		case "markasread": return markAsRead(f);
		case "smiles": return smiles();
		default: return null;
		}
	}

	private Map<String, Object> login(Form f) {
		User u = s.users.get(f.need("Username"));
		if (u == null || !u.password.equals(f.need("Password"))) {
			throw new Fail(Store.BAD_LOGIN, "用户名或密码错误");
		}
		Map<String, Object> m = Store.ok("登录成功");
		m.put("SessionId", s.newSession(u));
		return m;
	}

	/** The users UserName follows (or its fans), as User_argumentVo. */
	private Map<String, Object> users(Form f, boolean following) {
		User u = s.user(f.need("UserName"));
		List<User> list = new ArrayList<User>();
		for (User other : s.users.values()) {
			if (following ? u.follows.contains(other.name) : other.follows.contains(u.name)) {
				list.add(other);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (User o : Store.page(list, f.num("PageId", 1), f.num("PageSize", 20))) {
			int posts = 0, fans = 0;
			for (WPost p : s.wposts.values()) {
				posts += p.user.equals(o.name) ? 1 : 0;
			}
			for (User x : s.users.values()) {
				fans += x.follows.contains(o.name) ? 1 : 0;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Id", String.valueOf(o.id));
			row.put("UserName", o.name);
			row.put("RealName", o.realName);
			row.put("PostNum", String.valueOf(posts));
			row.put("Fans", String.valueOf(fans));
			row.put("FollowNum", String.valueOf(o.follows.size()));
			row.put("HeadImage", Store.avatarUrl(o.name));
			row.put("Birthday", o.birthday);
			row.put("Site", o.site);
			row.put("LastLogin", Store.time(o.lastLogin));
			row.put("Mail", o.mail);
			row.put("Address", o.address);
			rows.add(row);
		}
		Map<String, Object> m = Store.ok("");
		m.put("Users", rows);
		return m;
	}

	/* ---------------- post lists ---------------- */

	private interface Filter {
		boolean keep(WPost p);
	}

	private List<WPost> posts(Filter filter) {
		List<WPost> list = new ArrayList<WPost>();
		for (WPost p : s.wposts.values()) {
			if (filter.keep(p)) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingLong((WPost p) -> p.time).thenComparingInt(p -> p.id).reversed());
		return list;
	}

	/** GetWeiboListRes: one page of list under "Posts". */
	private Map<String, Object> list(List<WPost> list, Form f, User viewer) {
		List<Object> rows = new ArrayList<Object>();
		for (WPost p : Store.page(list, f.num("PageId", 1), f.num("PageSize", 20))) {
			rows.add(s.postRow(p, viewer));
		}
		Map<String, Object> m = Store.ok("");
		m.put("Posts", rows);
		return m;
	}

	private Map<String, Object> userWeibo(Form f) {
		String name = s.user(f.need("UserName")).name;
		return list(posts(p -> p.user.equals(name)), f, s.sessionUserOrNull(f));
	}

	/** The session user's own posts and those of the users it follows; clears the PostAll count. */
	private Map<String, Object> friendsWeibo(Form f) {
		User u = s.sessionUser(f);
		u.seenFriends = s.seq;
		return list(posts(p -> p.user.equals(u.name) || u.follows.contains(p.user)), f, u);
	}

	/** GroupName "" is the square (every post). */
	private Map<String, Object> groupWeibo(Form f) {
		String group = f.str("GroupName");
		return list(posts(p -> group.isEmpty() || group.equals(p.group)), f, s.sessionUserOrNull(f));
	}

	private Map<String, Object> myFavorites(Form f) {
		User u = s.sessionUser(f);
		List<WPost> favs = new ArrayList<WPost>();
		for (int id : u.favPosts) {
			favs.add(0, s.wposts.get(id)); // newest favourite first
		}
		return list(favs, f, u);
	}

	/** Posts that mention @user; clears the PostAtMe count. */
	private Map<String, Object> atMe(Form f) {
		User u = s.sessionUser(f);
		u.seenAtMe = s.seq;
		return list(posts(p -> Store.mentions(p.message, u.name)), f, u);
	}

	/**
	 * The user's posts that others commented on, latest comment first, each with its newest
	 * CommentCount comments; clears the Comments count.
	 */
	private Map<String, Object> myCommentPost(Form f) {
		User u = s.sessionUser(f);
		u.seenComments = s.seq;
		List<WPost> mine = posts(p -> p.user.equals(u.name) && p.comments.stream().anyMatch(c -> !c.user.equals(u.name)));
		mine.sort(Comparator.comparingLong((WPost p) -> p.comments.get(p.comments.size() - 1).seq).reversed());
		Map<String, Object> m = list(mine, f, u);
		int count = f.num("CommentCount", 1);
		for (Object row : (List<?>) m.get("Posts")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> r = (Map<String, Object>) row;
			r.put("Comments", Store.newestComments(post(Integer.parseInt((String) r.get("PostId"))).comments, count));
		}
		return m;
	}

	/* ---------------- one post ---------------- */

	private WPost post(int id) {
		WPost p = s.wposts.get(id);
		if (p == null) {
			throw new Fail(Store.NOT_FOUND, "微博不存在");
		}
		return p;
	}

	private Map<String, Object> weiboInfo(Form f) {
		WPost p = post(f.needNum("PostId"));
		Map<String, Object> m = Store.ok("");
		m.putAll(s.postRow(p, s.sessionUserOrNull(f)));
		m.put("Url", Store.WEIBO + "p/" + p.id + ".html");
		return m;
	}

	private WPost add(User u, Form f, String message, WPost src) {
		WPost p = new WPost();
		p.id = s.nextPostId++;
		p.user = u.name;
		p.time = System.currentTimeMillis();
		p.seq = ++s.seq;
		p.message = message;
		p.src = src;
		if (!f.str("Api_Id").isEmpty()) {
			p.apiId = f.str("Api_Id");
		}
		s.wposts.put(p.id, p);
		return p;
	}

	private static Map<String, Object> answer(String content, int postId) {
		Map<String, Object> m = Store.ok(content);
		m.put("PostId", String.valueOf(postId));
		return m;
	}

	private Map<String, Object> newWeibo(Form f) {
		User u = s.writer(f);
		String message = f.need("Message");
		List<String> pictures = s.attachments(f);
		WPost p = add(u, f, message, null);
		p.image = pictures.isEmpty() ? null : pictures.get(0);
		p.link = f.str("Link");
		p.group = f.str("GroupName");
		return answer("发布成功", p.id);
	}

	private Map<String, Object> commentList(Form f) {
		WPost p = post(f.needNum("PostId"));
		Map<String, Object> m = Store.ok("");
		m.put("PostId", String.valueOf(p.id));
		m.put("Comments", Store.page(Store.newestComments(p.comments, p.comments.size()), f.num("PageId", 1),
				f.num("PageSize", 20)));
		return m;
	}

	private Comment addComment(User u, Form f, List<Comment> to, int postId, String message) {
		Comment c = new Comment();
		c.id = s.nextCommentId++;
		c.postId = postId;
		c.user = u.name;
		c.time = System.currentTimeMillis();
		c.seq = ++s.seq;
		c.message = message;
		if (!f.str("Api_Id").isEmpty()) {
			c.apiId = f.str("Api_Id");
		}
		to.add(c);
		return c;
	}

	/** Comments on PostId; IsPost "1" also reposts it with the same words. */
	private Map<String, Object> comment(Form f) {
		User u = s.writer(f);
		WPost p = post(f.needNum("PostId"));
		String message = f.need("Message");
		addComment(u, f, p.comments, p.id, message);
		if (f.flag("IsPost")) {
			repost(u, f, p, message);
		}
		return answer("评论成功", p.id);
	}

	/** Reposts PostId (the new post quotes the original); IsPostToAuth "1" also comments on PostId. */
	private Map<String, Object> repost(Form f) {
		User u = s.writer(f);
		WPost p = post(f.needNum("PostId"));
		String message = f.str("Message").trim().isEmpty() ? "转发微博" : f.str("Message");
		if (f.flag("IsPostToAuth")) {
			addComment(u, f, p.comments, p.id, message);
		}
		return answer("转发成功", repost(u, f, p, message).id);
	}

	private WPost repost(User u, Form f, WPost p, String message) {
		WPost root = p.src != null ? p.src : p;
		if (p != root) {
			message = message + " //@" + p.user + ":" + p.message;
			p.forwards++;
		}
		root.forwards++;
		return add(u, f, message, root);
	}

	/** Toggles the favourite; the answer text holds "删除" when it was removed. */
	private Map<String, Object> collect(Form f) {
		User u = s.sessionUser(f);
		WPost p = post(f.needNum("PostId"));
		if (u.favPosts.remove(Integer.valueOf(p.id))) {
			return Store.ok("已删除收藏");
		}
		u.favPosts.add(p.id);
		return Store.ok("收藏成功");
	}

	/* ---------------- private letters ---------------- */

	private Letter letter(User u, Form f) {
		Letter l = s.letters.get(f.needNum("PostId"));
		if (l == null || !(l.from.equals(u.name) || l.to.equals(u.name))) {
			throw new Fail(Store.NOT_FOUND, "私信不存在");
		}
		return l;
	}

	/** The user's letters (sent and received), latest activity first, each with its newest CommentCount replies. */
	private Map<String, Object> privateLetter(Form f) {
		User u = s.sessionUser(f);
		List<Letter> mine = new ArrayList<Letter>();
		for (Letter l : s.letters.values()) {
			if (l.from.equals(u.name) || l.to.equals(u.name)) {
				mine.add(l);
			}
		}
		mine.sort(Comparator.comparingLong(Letter::lastActivity).thenComparingInt(l -> l.id).reversed());
		int count = f.num("CommentCount", 0);
		List<Object> rows = new ArrayList<Object>();
		for (Letter l : Store.page(mine, f.num("PageId", 1), f.num("PageSize", 10))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("PostId", String.valueOf(l.id));
			row.put("Api_Id", l.apiId);
			row.put("UserName", l.from);
			row.put("ToUserName", l.to);
			row.put("Message", l.message);
			row.put("PostTime", Store.time(l.time));
			row.put("Image", l.image == null ? "" : l.image);
			row.put("Link", l.link);
			row.put("CommentNum", String.valueOf(l.replies.size()));
			row.put("ForwardNum", "0");
			row.put("IsFavorite", "0");
			row.put("HeadImage", Store.avatarUrl(l.from));
			row.put("SrcPostId", "0");
			row.put("Comments", Store.newestComments(l.replies, count));
			rows.add(row);
		}
		Map<String, Object> m = Store.ok("");
		m.put("Posts", rows);
		return m;
	}

	private Map<String, Object> privateCommentList(Form f) {
		Letter l = letter(s.sessionUser(f), f);
		Map<String, Object> m = Store.ok("");
		m.put("PostId", String.valueOf(l.id));
		m.put("Comments", Store.page(Store.newestComments(l.replies, l.replies.size()), f.num("PageId", 1),
				f.num("PageSize", 20)));
		return m;
	}

	private Map<String, Object> newPrivate(Form f) {
		User u = s.writer(f);
		User to = s.user(f.need("ToUserName"));
		Letter l = new Letter();
		l.id = s.nextLetterId++;
		l.from = u.name;
		l.to = to.name;
		l.time = System.currentTimeMillis();
		l.seq = ++s.seq;
		l.message = f.need("Message");
		List<String> pictures = s.attachments(f);
		l.image = pictures.isEmpty() ? null : pictures.get(0);
		l.link = f.str("Link");
		if (!f.str("Api_Id").isEmpty()) {
			l.apiId = f.str("Api_Id");
		}
		s.letters.put(l.id, l);
		return answer("发送成功", l.id);
	}

	private Map<String, Object> replyPrivate(Form f) {
		User u = s.writer(f);
		Letter l = letter(u, f);
		addComment(u, f, l.replies, l.id, f.need("Message"));
		return answer("回复成功", l.id);
	}

	/** Marks the letters and replies sent to the user, and its system notices, as read. */
	private Map<String, Object> markAsRead(Form f) {
		User u = s.sessionUser(f);
		for (Letter l : s.letters.values()) {
			if (l.to.equals(u.name)) {
				l.read = true;
			}
			if (l.to.equals(u.name) || l.from.equals(u.name)) {
				for (Comment c : l.replies) {
					c.read |= !c.user.equals(u.name);
				}
			}
		}
		u.systemUnread = 0;
		return Store.ok("");
	}

	private Map<String, Object> smiles() {
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, String> e : s.smiles.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("Code", e.getKey());
			row.put("Url", e.getValue());
			rows.add(row);
		}
		Map<String, Object> m = Store.ok("");
		m.put("Smiles", rows);
		return m;
	}
}
