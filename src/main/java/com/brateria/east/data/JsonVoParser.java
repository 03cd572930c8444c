/*
 * Turns JSON response strings into typed value objects from the vo package. Callers get the single
 * instance through getInstance and then pick the method that matches the response they hold. Each
 * conversion method passes its string and one class literal to the same static JsonBinder and
 * returns what it builds, so the class literal alone decides the result type. No parsing state is
 * kept between calls, and no method checks the input itself.
 */
package com.brateria.east.data;

import com.brateria.east.data.vo.CheckUpdateRes;
import com.brateria.east.data.vo.GetForumMapRes;
import com.brateria.east.data.vo.GetNoticeCountRes;
import com.brateria.east.data.vo.GetWeiboCommentRes;
import com.brateria.east.data.vo.GetWeiboListRes;
import com.brateria.east.data.vo.IndexFocusRes;
import com.brateria.east.data.vo.IndexRes;
import com.brateria.east.data.vo.LoginWeiboRes;
import com.brateria.east.data.vo.PostNewPrivateRes;
import com.brateria.east.data.vo.PostReplyRes;
import com.brateria.east.data.vo.PostTopicRes;
import com.brateria.east.data.vo.PostWeiboRes;
import com.brateria.east.data.vo.QueryFollowUsersOrFansRes;
import com.brateria.east.data.vo.QueryForumRes;
import com.brateria.east.data.vo.QueryMyCommentPostRes;
import com.brateria.east.data.vo.QueryMyfavRes;
import com.brateria.east.data.vo.QueryNearbyUserRes;
import com.brateria.east.data.vo.QueryPrivateLetterRes;
import com.brateria.east.data.vo.QueryTopicRes;
import com.brateria.east.data.vo.QueryUserInfoRes;
import com.brateria.east.data.vo.QueryUserTopicListRes;
import com.brateria.east.data.vo.SetAvatarRes;
import com.brateria.east.data.vo.SmileVo;
import com.brateria.east.data.vo.SysRes;
import com.brateria.east.data.vo.ThreadCodeVo;
import com.brateria.east.data.vo.WeiboInfoVo;
import com.brateria.east.data.vo.cnoolLoginRes;
import com.brateria.east.data.vo.cnoolqqloginRes;
import com.brateria.east.data.vo.foruminfoRes;

import org.springside.modules.utils.encode.JsonBinder;

/**
 * Json数据转换为实体对象解析工具
 */
public class JsonVoParser {

	/**
	 * Holds the single instance handed out by getInstance; it stays null until the first call.
	 */
	private static JsonVoParser _jsonVoParser;

	/**
	 * Static, so it is built once when the class loads and is shared by every method and every
	 * instance. Because the instance holds no fields of its own, any method works the same
	 * whichever instance it is called on.
	 */
	private static JsonBinder jsonBinder = JsonBinder.buildNonNullBinder();

	/**
	 * Private so that instances can come only through getInstance.
	 */
	private JsonVoParser() {
	}
	
	public static JsonVoParser getInstance() {

		// The first call creates the instance and stores it. Later calls skip this branch and
		// return the stored object, so all callers share one parser.
		if (_jsonVoParser == null) {
			_jsonVoParser = new JsonVoParser();
		}

		return _jsonVoParser;

	}

	/**
	 * JSON转换为SysRes
	 */
	public SysRes getSysRes(String json) {
		// Response classes such as CheckUpdateRes, IndexRes and GetForumMapRes extend SysRes, so
		// the objects the other methods return are SysRes as well.
		return jsonBinder.fromJson(json, SysRes.class);
	}

	/**
	 * JSON转换为cnoolLoginRes
	 */
	public cnoolLoginRes getCnoolLoginRes(String json) {
		return jsonBinder.fromJson(json, cnoolLoginRes.class);
	}

	/**
	 * JSON转换为LoginWeiboRes
	 */
	public LoginWeiboRes getLoginWeiboRes(String json) {
		return jsonBinder.fromJson(json, LoginWeiboRes.class);
	}

	/**
	 * JSON转换为IndexFocusRes
	 */
	public IndexFocusRes getIndexFocusRes(String json) {
		return jsonBinder.fromJson(json, IndexFocusRes.class);
	}

	/**
	 * JSON转换为IndexRes
	 */
	public IndexRes getIndexRes(String json) {
		return jsonBinder.fromJson(json, IndexRes.class);
	}

	/**
	 * JSON转换为PostReplyRes
	 */
	public PostReplyRes getPostReplyRes(String json) {
		return jsonBinder.fromJson(json, PostReplyRes.class);
	}

	/**
	 * JSON转换为PostTopicRes
	 */
	public PostTopicRes getPostTopicRes(String json) {
		return jsonBinder.fromJson(json, PostTopicRes.class);
	}

	/**
	 * JSON转换为QueryForumRes
	 */
	public QueryForumRes getQueryForumRes(String json) {
		return jsonBinder.fromJson(json, QueryForumRes.class);
	}

	/**
	 * JSON转换为GetForumMapRes
	 */
	public GetForumMapRes getForumMapRes(String json) {
		// The result holds a list of ForumVo, and each ForumVo may hold its own SubForums list, so
		// one call builds the whole forum tree.
		return jsonBinder.fromJson(json, GetForumMapRes.class);
	}

	/**
	 * JSON转换为QueryUserTopicListRes
	 */
	public QueryUserTopicListRes getQueryUserTopicRes(String json) {
		// The method name leaves out "List", but the target class is QueryUserTopicListRes.
		return jsonBinder.fromJson(json, QueryUserTopicListRes.class);
	}

	/**
	 * JSON转换为QueryTopicRes
	 */
	public QueryTopicRes getQueryTopicRes(String json) {
		return jsonBinder.fromJson(json, QueryTopicRes.class);
	}

	/**
	 * Json转换为QueryUserInfoRes
	 */
	public QueryUserInfoRes getQueryUserInfoRes(String json) {
		return jsonBinder.fromJson(json, QueryUserInfoRes.class);
	}

	/**
	 * Json转换为SetAvatarRes
	 */
	public SetAvatarRes getSetAvatarRes(String json) {
		return jsonBinder.fromJson(json, SetAvatarRes.class);
	}

	/**
	 * 获取收藏的主题对象
	 */
	public QueryMyfavRes getQueryMyfavRes(String json) {
		return jsonBinder.fromJson(json, QueryMyfavRes.class);
	}

	/**
	 * Json转换为QueryFollowUsersOrFansRes
	 */
	public QueryFollowUsersOrFansRes getQueryFollowUsersOrFansRes(String json) {
		return jsonBinder.fromJson(json, QueryFollowUsersOrFansRes.class);
	}

	/**
	 * 获取微博的列表
	 */
	public GetWeiboListRes getWeiboListRes(String json) {
		// The topics come back in the Posts list of GetWeiboListRes, as WeiboItemVo elements.
		return jsonBinder.fromJson(json, GetWeiboListRes.class);
	}

	/**
	 * 获取MyComment
	 */
	public QueryMyCommentPostRes getMyCommentPostRes(String json) {
		return jsonBinder.fromJson(json, QueryMyCommentPostRes.class);
	}

	/**
	 * 获取PrivateLetterRes
	 */
	public QueryPrivateLetterRes getPrivateLetterRes(String json) {
		return jsonBinder.fromJson(json, QueryPrivateLetterRes.class);
	}

	/**
	 * 获取微博实体
	 */
	public WeiboInfoVo getWeiboInfo(String json) {
		return jsonBinder.fromJson(json, WeiboInfoVo.class);
	}

	/**
	 * 获取PostWeiboRes
	 */
	public PostWeiboRes getPostWeiboRes(String json) {
		return jsonBinder.fromJson(json, PostWeiboRes.class);
	}

	/**
	 * 获取GetWeiboCommentRes
	 */
	public GetWeiboCommentRes getWeiboCommentRes(String json) {
		// The comments arrive as CommentVo elements, and CommentVo equality compares only
		// CommentId.
		return jsonBinder.fromJson(json, GetWeiboCommentRes.class);
	}

	/**
	 * 获取未读信息
	 */
	public GetNoticeCountRes getNoticeCount(String json) {
		// Every count in GetNoticeCountRes is a String, so callers must parse it before doing
		// arithmetic.
		return jsonBinder.fromJson(json, GetNoticeCountRes.class);
	}

	/**
	 * 获取版本检查信息
	 */
	public CheckUpdateRes checkUpdate(String json) {
		// The method is named after the action rather than the type, but it builds a
		// CheckUpdateRes like the other methods.
		return jsonBinder.fromJson(json, CheckUpdateRes.class);
	}

	/**
	 * 获取表情数据
	 */
	public SmileVo getWeiboSmiles(String json) {
		return jsonBinder.fromJson(json, SmileVo.class);
	}

	/**
	 * 获取附近用户
	 */
	public QueryNearbyUserRes getNearbyUser(String json) {
		return jsonBinder.fromJson(json, QueryNearbyUserRes.class);
	}

	/**
	 * 获取ThreadCodeVo
	 */
	public ThreadCodeVo getThreadCode(String json) {
		return jsonBinder.fromJson(json, ThreadCodeVo.class);
	}

	/**
	 * 获取PostNewPrivateRes
	 */
	public PostNewPrivateRes getPostNewPrivateRes(String json) {
		return jsonBinder.fromJson(json, PostNewPrivateRes.class);
	}
	
	/**
	 * 获取cnoolqqloginRes
	 */
	public cnoolqqloginRes getCnoolqqloginRes(String json) {
		return jsonBinder.fromJson(json, cnoolqqloginRes.class);
	}
	
	/**
	 * 获取foruminfoRes
	 */
	public foruminfoRes getforuminfoRes(String json) {
		return jsonBinder.fromJson(json, foruminfoRes.class);
	}

}
