/*
 * Turns each command into one Message. Most methods pick a server endpoint and go through the
 * shared post path. That path copies the command's parameters into a form and posts it to the
 * endpoint with ".aspx" appended. It reads the ResponseCode through the SysRes parser, and runs
 * the endpoint's own parse function only when the code is "0". Every method returns through
 * result, which writes _isSuccess, _stateCode and _resData onto the same Command and wraps it in a
 * Message whose what is the command key, so callers read the outcome from the Command. The
 * location call also writes Constant.Latitude and Constant.Longitude after post returns.
 */
package com.brateria.east.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;

import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.data.JsonVoParser;
import com.brateria.east.data.vo.LocationRes;
import com.brateria.east.data.vo.SysRes;
import com.brateria.east.module.Command;
import com.brateria.east.net.CallServer;
import com.brateria.east.util.ImageCacheUtil;
import com.brateria.east.util.Log;
import com.brateria.east.util.wifi.CellIDInfo;
import com.brateria.east.util.wifi.WifiInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.springside.modules.utils.encode.JsonBinder;

/**
 * 执行PostAsynTask分发来的命令：调用服务器接口(或本地图片缓存)，把结果写回Command，
 * 返回what为命令标志、obj为该Command的Message。
 * 成功时_isSuccess为1、_resData为解析出的对象；失败时_isSuccess为-1、_resData为服务器的错误信息，
 * _stateCode为ResponseCode，服务器无响应为100001，取图片失败为100002(见ErrorHintUtil)。
 */
public enum Operation {
	/**
	 * Single instance; no method keeps per-call state in fields, so the only state shared across
	 * calls is the parser and the Constant coordinates.
	 */
	INSTANCE;

	/**
	 * Used as _stateCode when the reply yields no SysRes, in place of a server ResponseCode.
	 */
	public static final String NET_ERROR = "100001";
	/**
	 * Used as _stateCode only by the download paths; the local cache read and save leave
	 * _stateCode null even when they fail.
	 */
	public static final String IMAGE_ERROR = "100002";

	/**
	 * Shared by every call: it reads the ResponseCode of each reply, and its methods are passed in
	 * as the per-endpoint parse functions.
	 */
	private final JsonVoParser parser = JsonVoParser.getInstance();

	/* ---------------- 本地命令 ---------------- */

	public Message executeGetImageFromURL(Command cmd) {
		// _param must be a map holding "url"; a null bitmap from CallServer becomes a failure with
		// IMAGE_ERROR.
		return image(cmd, CallServer.INSTANCE.getResource(url(cmd)));
	}

	// 大图按尺寸缩放后下载
	public Message executeGetBigImageFromURL(Command cmd) {
		// Same success and error rules as executeGetImageFromURL; only the CallServer method
		// differs.
		return image(cmd, CallServer.INSTANCE.getResource2(url(cmd)));
	}

	public Message executeGetImageFromFileCache(Command cmd) {
		// _param needs "Context", "url" and an Integer "type"; a missing "type" throws on
		// unboxing, and a cache miss is a failure with null _stateCode.
		HashMap<String, Object> map = (HashMap<String, Object>) cmd._param;
		Bitmap bitmap = ImageCacheUtil.getWeiboImageCache((Context) map.get("Context"),
				url(cmd), (Integer) map.get("type"));
		return result(cmd, bitmap != null, null, bitmap);
	}

	public Message exectueSaveImget2FileCache(Command cmd) {
		// Same keys as the cache read plus "Bitmap"; _resData stays null, and success means the
		// file was written and renamed into place.
		HashMap<String, Object> map = (HashMap<String, Object>) cmd._param;
		boolean saved = ImageCacheUtil.saveWeiboImageCache((Context) map.get("Context"),
				url(cmd), (Integer) map.get("type"), (Bitmap) map.get("Bitmap"));
		return result(cmd, saved, null, null);
	}

	// _param为Context，_gate为true时切换为繁体中文，否则为简体中文
	public Message executeChangelanguage(Command cmd) {
		Context context = (Context) cmd._param;
		// Copying the current Configuration means only the locale changes; the choice is then also
		// stored through SettingSharedPrefs.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.locale = cmd._gate ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		SettingSharedPrefs.setLanguageOp(context, cmd._gate);
		return result(cmd, true, null, null);
	}

	/* ---------------- 论坛 ---------------- */

	public Message executeGetIndexTopic(Command cmd) {
		// Endpoint names are base paths; post appends ".aspx", so this posts to Constant.bbsHttp +
		// "index.aspx".
		return post(cmd, Constant.bbsHttp + "index", parser::getIndexRes);
	}

	public Message executeGetIndexFocus(Command cmd) {
		return post(cmd, Constant.bbsHttp + "indexfocus", parser::getIndexFocusRes);
	}

	public Message executeGetForum(Command cmd) {
		return post(cmd, Constant.bbsHttp + "forum", parser::getQueryForumRes);
	}

	public Message executeGetForumHotTopic(Command cmd) {
		// Shares the forum parser, so the result has the same type as executeGetForum.
		return post(cmd, Constant.bbsHttp + "forumhottopic", parser::getQueryForumRes);
	}

	public Message executeGetForumMap(Command cmd) {
		return post(cmd, Constant.bbsHttp + "forummap", parser::getForumMapRes);
	}

	public Message getMyFavForumList(Command cmd) {
		// Favourite forums are parsed with the forum-map parser, so they come back in the same
		// shape as executeGetForumMap.
		return post(cmd, Constant.bbsHttp + "myfavforum", parser::getForumMapRes);
	}

	public Message executeGetUserTopic(Command cmd) {
		return post(cmd, Constant.bbsHttp + "usertopic", parser::getQueryUserTopicRes);
	}

	public Message executeGetTopic(Command cmd) {
		return post(cmd, Constant.bbsHttp + "topic", parser::getQueryTopicRes);
	}

	public Message executePostTopic(Command cmd) {
		return post(cmd, Constant.bbsHttp + "posttopic", parser::getPostTopicRes);
	}

	public Message executeReplyTopic(Command cmd) {
		return post(cmd, Constant.bbsHttp + "replytopic", parser::getPostReplyRes);
	}

	public Message extEditTopic(Command cmd) {
		return post(cmd, Constant.bbsHttp + "edittopic", parser::getSysRes);
	}

	public Message excuteCheckVersion(Command cmd) {
		return post(cmd, Constant.bbsHttp + "checkversion", parser::checkUpdate);
	}

	public Message executeCheckUpdate(Command cmd) {
		// Both version checks parse with checkUpdate; only the endpoint differs.
		return post(cmd, Constant.bbsHttp + "checkupdate", parser::checkUpdate);
	}

	public Message excuteLogin(Command cmd) {
		return post(cmd, Constant.bbsHttp + "login", parser::getCnoolLoginRes);
	}

	public Message excuteqqLogin(Command cmd) {
		return post(cmd, Constant.bbsHttp + "qqlogin", parser::getCnoolqqloginRes);
	}

	public Message executeGetUserInfo(Command cmd) {
		return post(cmd, Constant.bbsHttp + "userinfo", parser::getQueryUserInfoRes);
	}

	public Message executeSetAvatar(Command cmd) {
		return post(cmd, Constant.bbsHttp + "setavatar", parser::getSetAvatarRes);
	}

	// 收藏、删除、锁定、推荐帖子共用同一组参数
	public Message executeMangeTopic(Command cmd) {
		String name;
		// Any key other than the three tested falls through to recommendtopic. Example:
		// Constant.LOCKTOPICS posts to "locktopic.aspx".
		if (cmd._cmdKey == Constant.FAVTOPICS) {
			name = "favtopic";
		} else if (cmd._cmdKey == Constant.DELETETOPICS) {
			name = "deletetopic";
		} else if (cmd._cmdKey == Constant.LOCKTOPICS) {
			name = "locktopic";
		} else {
			name = "recommendtopic";
		}
		return post(cmd, Constant.bbsHttp + name, parser::getSysRes);
	}

	public Message executeForbid(Command cmd) {
		return post(cmd, Constant.bbsHttp + "forbid", parser::getSysRes);
	}

	public Message executeGetMyfav(Command cmd) {
		return post(cmd, Constant.bbsHttp + "myfav", parser::getQueryMyfavRes);
	}

	public Message executeFollow(Command cmd) {
		return post(cmd, Constant.bbsHttp + "follow", parser::getSysRes);
	}

	public Message executeGetNoticeCount(Command cmd) {
		return post(cmd, Constant.bbsHttp + "noticecount", parser::getNoticeCount);
	}

	public Message executeNearbyUser(Command cmd) {
		return post(cmd, Constant.bbsHttp + "nearbyuser", parser::getNearbyUser);
	}

	public Message extcuteGetThreadCode(Command cmd) {
		return post(cmd, Constant.bbsHttp + "threadcode", parser::getThreadCode);
	}

	/**
	 * 把wifi和基站信息发给服务器换取坐标，成功时写入Constant.Latitude/Longitude。
	 * WifiMacs为逗号分隔的mac；Cells每个基站为"mcc,mnc,lac,cellId,radioType"，基站之间以分号分隔。
	 */
	public Message extcuteGetLocationByWIFI(Command cmd) {
		// Builds its own form instead of copying _param, so only App_Id, WifiMacs and Cells reach
		// the server; a missing list gives an empty string.
		HashMap<String, Object> map = (HashMap<String, Object>) cmd._param;
		StringBuilder macs = new StringBuilder();
		List<WifiInfo> wifis = (List<WifiInfo>) map.get("wifiInfo");
		if (wifis != null) {
			for (WifiInfo wifi : wifis) {
				// The separator goes before every entry but the first. Example: macs A and B give
				// "A,B".
				macs.append(macs.length() > 0 ? "," : "").append(wifi.mac);
			}
		}
		StringBuilder cells = new StringBuilder();
		List<CellIDInfo> cellInfos = (List<CellIDInfo>) map.get("cellInfo");
		if (cellInfos != null) {
			for (CellIDInfo cell : cellInfos) {
				cells.append(cells.length() > 0 ? ";" : "").append(cell.mobileCountryCode)
						.append(",").append(cell.mobileNetworkCode)
						.append(",").append(cell.locationAreaCode)
						.append(",").append(cell.cellId)
						.append(",").append(cell.radioType);
			}
		}
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("App_Id", Constant.App_Id);
		form.put("WifiMacs", macs.toString());
		form.put("Cells", cells.toString());
		// Parsed with a non-null JsonBinder straight into LocationRes rather than through
		// JsonVoParser.
		Message msg = post(cmd, Constant.bbsHttp + "location", form, json -> JsonBinder
				.buildNonNullBinder().fromJson(json, LocationRes.class));
		// post has already set _isSuccess; coordinates are copied only on code "0", so a failure
		// keeps the previous Constant values.
		if (cmd._isSuccess == Constant.SUCCESS) {
			LocationRes res = (LocationRes) cmd._resData;
			Constant.Latitude = res.getLatitude();
			Constant.Longitude = res.getLongitude();
		}
		return msg;
	}

	/* ---------------- 微博 ---------------- */

	public Message excuteLoginWeibo(Command cmd) {
		return post(cmd, Constant.weiboHttp + "login", parser::getLoginWeiboRes);
	}

	public Message executeGetFollowUsersOrFans(Command cmd) {
		// Only Constant.FANS selects fans; every other key reads followusers.
		String name = cmd._cmdKey == Constant.FANS ? "fans" : "followusers";
		return post(cmd, Constant.weiboHttp + name, parser::getQueryFollowUsersOrFansRes);
	}

	public Message executeGetWeiboList(Command cmd) {
		String name;
		// Unmatched keys fall through to myfavorites; all five lists share getWeiboListRes.
		if (cmd._cmdKey == Constant.ATME) {
			name = "atme";
		} else if (cmd._cmdKey == Constant.GETWEIBOBYUSER) {
			name = "userweibo";
		} else if (cmd._cmdKey == Constant.GETFRIENDSWEIBO) {
			name = "friendsweibo";
		} else if (cmd._cmdKey == Constant.GETWEIBOBYGROUP) {
			name = "groupweibo";
		} else {
			name = "myfavorites";
		}
		return post(cmd, Constant.weiboHttp + name, parser::getWeiboListRes);
	}

	// MessageMainActivity与@我的列表共用一个列表，按GetWeiboListRes读取
	public Message exxcuteGetMyCommentPost(Command cmd) {
		return post(cmd, Constant.weiboHttp + "mycommentpost", parser::getWeiboListRes);
	}

	public Message executeGetPrivateLetter(Command cmd) {
		return post(cmd, Constant.weiboHttp + "privateletter", parser::getPrivateLetterRes);
	}

	public Message executeGetWeiboInfo(Command cmd) {
		return post(cmd, Constant.weiboHttp + "weiboinfo", parser::getWeiboInfo);
	}

	public Message executeNewWeibo(Command cmd) {
		return post(cmd, Constant.weiboHttp + "newweibo", parser::getPostWeiboRes);
	}

	public Message executeGetWeiboCommentList(Command cmd) {
		// Only GETPRIVATECOMMENTLIST selects the private list; every other key reads commentlist.
		String name = cmd._cmdKey == Constant.GETPRIVATECOMMENTLIST ? "privatecommentlist"
				: "commentlist";
		return post(cmd, Constant.weiboHttp + name, parser::getWeiboCommentRes);
	}

	public Message executeRepostOrCommentWeibo(Command cmd) {
		// Only REPOSTWEIBO reposts; any other key posts a comment, and both parse as
		// getPostWeiboRes.
		String name = cmd._cmdKey == Constant.REPOSTWEIBO ? "repost" : "comment";
		return post(cmd, Constant.weiboHttp + name, parser::getPostWeiboRes);
	}

	public Message executeReplyPrivate(Command cmd) {
		return post(cmd, Constant.weiboHttp + "replyprivate", parser::getSysRes);
	}

	public Message executeNewPrivate(Command cmd) {
		return post(cmd, Constant.weiboHttp + "newprivate", parser::getPostNewPrivateRes);
	}

	public Message executeGetWeiboSmiles(Command cmd) {
		return post(cmd, Constant.weiboHttp + "smiles", parser::getWeiboSmiles);
	}

	// 收藏成功时界面直接显示服务器返回的提示文字
	public Message executeCollectWeibo(Command cmd) {
		// On success _resData is the ResponseContent string, not a SysRes. On failure post puts
		// that same field there, so the type is a String either way.
		return post(cmd, Constant.weiboHttp + "collect",
				json -> parser.getSysRes(json).getResponseContent());
	}

	public Message executeMarkasRed(Command cmd) {
		return post(cmd, Constant.weiboHttp + "markasread", parser::getSysRes);
	}

	/* ---------------- 公共步骤 ---------------- */

	// 以Command的参数为表单提交
	private Message post(Command cmd, String url, Function<String, Object> parse) {
		// _param must be a Map; each value becomes its String.valueOf text and nulls stay null.
		// Example: {PageId=2, SessionId=null} gives {PageId="2", SessionId=null}.
		HashMap<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : ((Map<String, ?>) cmd._param).entrySet()) {
			Object value = entry.getValue();
			form.put(entry.getKey(), value == null ? null : String.valueOf(value));
		}
		return post(cmd, url, form, parse);
	}

	// 提交表单，按ResponseCode写回结果；成功时用parse解析出_resData
	private Message post(Command cmd, String url, HashMap<String, String> form,
			Function<String, Object> parse) {
		// The raw reply is parsed twice: once as SysRes for the code, and once by parse when the
		// code is "0".
		String json = CallServer.INSTANCE.goHttpPost(url + ".aspx", form);
		SysRes res = parser.getSysRes(json);
		// No usable SysRes maps to NET_ERROR with null _resData.
		if (res == null) {
			Log.e("no answer from " + url);
			return result(cmd, false, NET_ERROR, null);
		}
		// Success is exactly the string "0"; any other code, null included, is a failure with the
		// code as _stateCode and ResponseContent as _resData.
		boolean ok = "0".equals(res.getResponseCode());
		return result(cmd, ok, res.getResponseCode(),
				ok ? parse.apply(json) : res.getResponseContent());
	}

	private Message image(Command cmd, Bitmap bitmap) {
		// A null bitmap is a failure with IMAGE_ERROR; otherwise _stateCode is null and the bitmap
		// is the result.
		return result(cmd, bitmap != null, bitmap != null ? null : IMAGE_ERROR, bitmap);
	}

	private String url(Command cmd) {
		// Expects _param to be a HashMap. A missing "url" returns null, which the cache helpers
		// treat as a miss or a failed save.
		return (String) ((HashMap<String, Object>) cmd._param).get("url");
	}

	private Message result(Command cmd, boolean success, String stateCode, Object resData) {
		// All three result fields are overwritten every time, so a reused Command never keeps an
		// old _resData.
		cmd._isSuccess = success ? Constant.SUCCESS : Constant.FAILURE;
		cmd._stateCode = stateCode;
		cmd._resData = resData;
		// Message.obtain takes a Message from the platform pool; what carries the command key and
		// obj the updated Command.
		Message msg = Message.obtain();
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
}
