/*
 * Builds and starts one asynchronous request for each feature of the app: forum lists, topics,
 * posting, login, microblog feeds, private messages, image caching and location. Each method
 * copies the values it needs into a map under the exact key names the receiving task reads. It
 * wraps that map in a Command tagged with a Constant code and the caller's Handler, sets the
 * display fields `_hidenable` and, for some methods, `_waitingMsg`, then hands the Command to a
 * new PostAsynTask and calls execute. The class keeps no state of its own. Several methods read
 * App_Id or SessionId from static Constant fields instead of their arguments, so those fields must
 * be set before such a call.
 */
package com.brateria.east.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.brateria.east.config.Constant;
import com.brateria.east.data.vo.CheckUpdateReq;
import com.brateria.east.data.vo.EditTopicReq;
import com.brateria.east.data.vo.FollowVo;
import com.brateria.east.data.vo.GetFriendsWeiboReq;
import com.brateria.east.data.vo.GetNoticeCountReq;
import com.brateria.east.data.vo.GetWeiboByGroupReq;
import com.brateria.east.data.vo.GetWeiboByUserReq;
import com.brateria.east.data.vo.IndexFocusReq;
import com.brateria.east.data.vo.IndexReq;
import com.brateria.east.data.vo.LoginWeiboReq;
import com.brateria.east.data.vo.NewWeiboRepostOrCommnetReq;
import com.brateria.east.data.vo.PostNewWeiboReq;
import com.brateria.east.data.vo.PostReplyReq;
import com.brateria.east.data.vo.PostTopicReq;
import com.brateria.east.data.vo.QueryAtMeReq;
import com.brateria.east.data.vo.QueryFollowUsersOrFansReq;
import com.brateria.east.data.vo.QueryForumReq;
import com.brateria.east.data.vo.QueryMyCommentPostReq;
import com.brateria.east.data.vo.QueryMyfavReq;
import com.brateria.east.data.vo.QueryNearbyUserReq;
import com.brateria.east.data.vo.QueryPrivateLettertReq;
import com.brateria.east.data.vo.QueryTopicReq;
import com.brateria.east.data.vo.QueryUserInfoReq;
import com.brateria.east.data.vo.QueryUserTopicListReq;
import com.brateria.east.data.vo.SetAvatarReq;
import com.brateria.east.data.vo.cnoolLoginReq;
import com.brateria.east.module.Command;
import com.brateria.east.util.Log;
import com.brateria.east.util.wifi.CellIDInfoManager;
import com.brateria.east.util.wifi.WifiInfoManager;

import java.util.HashMap;

/**
 * Stateless facade over PostAsynTask. Each call creates a fresh Command and a fresh task, so
 * concurrent requests never share a parameter map built here.
 */
public class RequestCommand {
	/**
	 * Single shared instance; callers reach every request method through INSTANCE.
	 */
	public static final RequestCommand INSTANCE = new RequestCommand();

	/**
	 * Private so INSTANCE stays the only instance.
	 */
	private RequestCommand() {
	}
	
	

/*多语言切换*/
	
	
	public void requestChangeLanguage(Context content,boolean switchover,
			Handler handler) {
		// Unlike the other methods, `_param` holds the Context itself rather than a map, and the
		// switch flag travels in `_gate`, a field no other method here sets.
		Command cmd = new Command(Constant.CHANGELANGUAGE, handler);
		cmd._param=content;
		cmd._gate=switchover;
		cmd._handler = handler;
		// The display flag is fixed to false here, while the image methods below take it from the
		// caller.
		cmd._hidenable = false;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	
	public void requestGetImage(Context content,
			HashMap<String, Object> prahm, Handler handler, boolean hidenable) {
		
		// The caller's map is passed through as is, so the caller alone decides the key names and
		// value types the task receives.
		Command cmd = new Command(Constant.GETIMAGE, handler);
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	
	public void requestGetBigImage(Context content,
			HashMap<String, Object> prahm, Handler handler, boolean hidenable) {
		
		// Same shape as requestGetImage. Only the command code differs, which lets the task treat
		// full-size images separately.
		Command cmd = new Command(Constant.GETBIGIMAGE, handler);
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	/*bbs显示焦点图片，热帖json*/
	public void requestGetIndexFocus(Context content,
			IndexFocusReq indexfocReq, Handler handler) {
		
		Command cmd = new Command(Constant.INDEXFOCUS, handler);
		// Only App_Id is sent; the focus-image and hot-topic feed needs no paging or session.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", indexfocReq.getApp_Id());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	/*bbs索引所有信息最新发表的帖子*/
	
	public void requestGetIndexTopic(Context content,
			IndexReq indexReq, Handler handler) {
		
		Command cmd = new Command(Constant.INDEXTOPIC, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		// Same single-key map as requestGetIndexFocus. The INDEXTOPIC code is what makes the task
		// fetch the newest posts instead of the focus data.
		prahm.put("App_Id", indexReq.getApp_Id());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	public void requestGetForum(Context content,
			QueryForumReq forumReq, Handler handler) {
		
		Command cmd = new Command(Constant.QUERYFORUM, handler);
		// Paging and sort values are copied as strings from the request object, so any number
		// formatting is done by QueryForumReq. A null getter result is stored as a null value
		// under its key.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", forumReq.getApp_Id());
		prahm.put("ForumId", forumReq.getForumId());
		prahm.put("Order", forumReq.getOrder());
		prahm.put("PageId", forumReq.getPageId());
		prahm.put("PageSize", forumReq.getPageSize());
		prahm.put("SessionId", forumReq.getSessionId());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	public void requestGetForumHotTopic(Context content,
			QueryForumReq forumHotTopicReq, Handler handler) {
		
		// Sends the same six keys as requestGetForum. Only the QUERYFORUMHOTTOPIC code differs, so
		// changing a key in one method usually means changing it in the other.
		Command cmd = new Command(Constant.QUERYFORUMHOTTOPIC, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", forumHotTopicReq.getApp_Id());
		prahm.put("ForumId", forumHotTopicReq.getForumId());
		prahm.put("Order", forumHotTopicReq.getOrder());
		prahm.put("PageId", forumHotTopicReq.getPageId());
		prahm.put("PageSize", forumHotTopicReq.getPageSize());
		prahm.put("SessionId", forumHotTopicReq.getSessionId());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	public void requestForumMap(Context content, Handler handler) {

		Command cmd = new Command(Constant.GETFORUMMAP, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		// App_Id comes from Constant rather than an argument, so this works only after
		// Constant.App_Id is set.
		prahm.put("App_Id", Constant.App_Id);
		cmd._param = prahm;
		// Sets a waiting message, unlike the plain list queries above.
		cmd._waitingMsg = "请稍后";
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}

	public void requestGetUserTopic(Context content,
			QueryUserTopicListReq userTopicReq, Handler handler) {
		
		Command cmd = new Command(Constant.GETUSERTOPIC, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", userTopicReq.getApp_Id());
		prahm.put("Username", userTopicReq.getUsername());
		prahm.put("PageId", userTopicReq.getPageId());
		prahm.put("PageSize", userTopicReq.getPageSize());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	public void requestGetTopic(Context content,
			QueryTopicReq getTopicReq, Handler handler, boolean hidenable) {
		
		Command cmd = new Command(Constant.QUERYTOPIC, handler);
		// Page values select which slice of the topic's replies is returned. The caller's
		// `hidenable` is forwarded unchanged.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", getTopicReq.getApp_Id());
		prahm.put("SessionId", getTopicReq.getSessionId());
		prahm.put("TopicId", getTopicReq.getTopicId());
		prahm.put("PageId", getTopicReq.getPageId());
		prahm.put("PageSize", getTopicReq.getPageSize());
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}

	/**
	 * 发表一条新帖子
	 * @param content
	 * @param postTopicReq
	 * @param handler
	 */
	public void requestPostTopic(Context content,
			PostTopicReq postTopicReq, Handler handler) {
		
		Command cmd = new Command(Constant.POSTTOPIC, handler);
		// A new post carries its body and, optionally, one attachment as the Attach and
		// AttachFileName pair. The request object supplies both values.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("DeviceId", postTopicReq.getDeviceId());
		prahm.put("App_Id", postTopicReq.getApp_Id());
		prahm.put("SessionId", postTopicReq.getSessionId());
		prahm.put("ForumId", postTopicReq.getForumId());
		prahm.put("Title", postTopicReq.getTitle());
		prahm.put("Message", postTopicReq.getMessage());
		prahm.put("AttachFileName", postTopicReq.getAttachFileName());
		prahm.put("Attach", postTopicReq.getAttach());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._waitingMsg = "请稍后";
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}
	
	/**
	 * 编辑一条帖子信息
	 * @Title:requsetEditTopic
	 * @param content
	 * @param editTopicReq
	 * @param handler
	 */
	public void requsetEditTopic(Context content,
			EditTopicReq editTopicReq, Handler handler) {
		
		Command cmd = new Command(Constant.EDITTOPIC, handler);
		// Editing sends TopicId and ThreadId together; the remaining keys match requestPostTopic,
		// so a new post and an edit share one field layout.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", editTopicReq.getApp_Id());
		prahm.put("DeviceId", editTopicReq.getDeviceId());
		prahm.put("SessionId", editTopicReq.getSessionId());
		prahm.put("TopicId", editTopicReq.getTopicId());
		prahm.put("ThreadId",editTopicReq.getThreadId());
		prahm.put("Title",editTopicReq.getTitle());
		prahm.put("Message",editTopicReq.getMessage());
		prahm.put("AttachFileName", editTopicReq.getAttachFileName());
		prahm.put("Attach", editTopicReq.getAttach());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._waitingMsg = "请稍后";
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}

	/**
	 * 回复一条帖子，或引用其中一楼
	 */
	public void requestReplyTopic(Context content, PostReplyReq postReplyReq, Handler handler) {
		//移动互联网BBS 论坛帖子回复提交
		Command cmd = new Command(Constant.REPLYTOPIC, handler);
		// Besides the fields of a new post, a reply carries RefThreadId, the floor being quoted.
		// The key for the device id is DeviceID, with a capital D, and HashMap keys are case
		// sensitive, so the task sees a different key than the DeviceId written by the other
		// methods.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", postReplyReq.getApp_Id());
		prahm.put("SessionId", postReplyReq.getSessionId());
		prahm.put("DeviceID", postReplyReq.getDeviceId());
		prahm.put("TopicId", postReplyReq.getTopicId());
		prahm.put("Title", postReplyReq.getTitle());
		prahm.put("Message", postReplyReq.getMessage());
		prahm.put("AttachFileName", postReplyReq.getAttachFileName());
		prahm.put("Attach", postReplyReq.getAttach());
		prahm.put("RefThreadId", postReplyReq.getRefThreadId());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._waitingMsg = "请稍后";
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(content, cmd);
		task.execute();
	}

	
	/**
	 * 检查版本号
	 * @Description: 检查版本号
	 * @param context 上下文对象
	 * @param getVersion 版本号
	 * @param handler
	 */
	public void requestCheckVersion(Context context, int getVersion, Handler handler) {
		Command cmd = new Command(Constant.CHECKVERSION, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		// The map holds only strings, so the int version is converted first; for example 12
		// becomes "12".
		prahm.put("currentVersion", String.valueOf(getVersion));
		cmd._param = prahm;
		// This method sets no `_handler` field; the handler reaches the Command only through the
		// constructor.
		cmd._hidenable = true;
		PostAsynTask checkVersionTask = new PostAsynTask(context, cmd);
		checkVersionTask.execute();
	}


	/**
	 * 登陆
	 * @param context
	 * @param loginReq
	 * @param handler
	 * @param hidenable
	 */
	public void requestLogin(Context context, cnoolLoginReq loginReq, Handler handler,
			boolean hidenable) {
		Command cmd = new Command(Constant.LOGIN, handler);
		// Username and Password are copied from the request object together with DeviceId and
		// App_Id.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("DeviceId", loginReq.getDeviceId());
		prahm.put("App_Id", loginReq.getApp_Id());
		prahm.put("Username", loginReq.getUsername());
		prahm.put("Password", loginReq.getPassword());
		 // SessionId is a fixed literal here rather than a value from loginReq.
		 prahm.put("SessionId","asd");
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	public void qqrequestLogin(Context context, cnoolLoginReq loginReq, Handler handler,
			boolean hidenable) {
		Command cmd = new Command(Constant.qqLOGIN, handler);
		// Only App_Id and the fixed SessionId are put in the map; no credentials from loginReq are
		// sent.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", loginReq.getApp_Id());
		 prahm.put("SessionId","asd");
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	
	public void requestLoginWeibo(Context context, LoginWeiboReq loginReq,
			Handler handler) {                     
		Command cmd = new Command(Constant.LOGINWEIBO, handler);
		// No DeviceId or SessionId is sent, and the display flag is always true for this login.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", loginReq.getApp_Id());
		prahm.put("Username", loginReq.getUsername());
		prahm.put("Password", loginReq.getPassword());
		cmd._param = prahm;
		cmd._hidenable = true;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	public void requestGetUserInfo(Context context, QueryUserInfoReq userInfoReq,
			Handler handler) {
		
		Command cmd = new Command(Constant.QUERYUSERINFO, handler);
		// The getter getUserName feeds the key Username; other methods in this class use the key
		// UserName.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", userInfoReq.getApp_Id());
		prahm.put("Username", userInfoReq.getUserName());
		prahm.put("SessionId", userInfoReq.getSessionId());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	/**
	 * 提交修改用户头像的参数
	 * @param context
	 * @param avatarReq 
	 * @param handler
	 */
	public void requestSetUserAvatar(Context context, SetAvatarReq avatarReq,
			Handler handler) {
		Command cmd = new Command(Constant.SETUSERAVATAR, handler);
		// The image content and its file name are sent together, as with post attachments.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", avatarReq.getApp_Id());
		prahm.put("SessionId", avatarReq.getSessionId());
		prahm.put("FileName", avatarReq.getFileName());
		prahm.put("Image", avatarReq.getImage());
		cmd._param = prahm;
		cmd._waitingMsg = "请稍后";
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	/**
	 * 收藏帖子
	 * @param context
	 * @param topicId
	 * @param handler
	 */
	public void requestFavTopics(Context context, String topicId, Handler handler) {
		Command cmd = new Command(Constant.FAVTOPICS, handler);
		// App_Id and SessionId are read from Constant when the call is made, so a later login
		// change affects only later calls.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", Constant.App_Id);
		prahm.put("SessionId", Constant.SessionId);
		prahm.put("TopicId", topicId);
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._waitingMsg = "请稍后";
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	/**
	 * The command code comes from the caller (parameter cmdKey), so one method serves several
	 * topic-management actions that share the same parameters. cmdKey must be a code the task
	 * recognises.
	 */
	public void requestManageTopics(Context context, String topicId,int cmdKey, Handler handler) {
		Command cmd = new Command(cmdKey, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		// Reads the same Constant session values as requestFavTopics; only the caller-chosen
		// cmdKey tells the actions apart.
		prahm.put("App_Id", Constant.App_Id);
		prahm.put("SessionId", Constant.SessionId);
		prahm.put("TopicId", topicId);
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._waitingMsg = "请稍后";
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	/**
	 * 封禁用户
	 * @param context
	 * @param userName
	 * @param handler
	 */
	public void requestForbid(Context context, String userName, Handler handler) {
		Command cmd = new Command(Constant.FORBID, handler);
		// Targets a user by name instead of a topic, again with the session taken from Constant.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", Constant.App_Id);
		prahm.put("SessionId", Constant.SessionId);
		prahm.put("Username", userName);
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._waitingMsg = "请稍后";
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	/**
	 * 请求cnooc我的收藏
	 * @Title:requestGetMyfav
	 * @param context
	 * @param myfavReq
	 * @param handler
	 */
	public void requestGetMyfav(Context context,
			QueryMyfavReq myfavReq, Handler handler) {
		
		Command cmd = new Command(Constant.MYFAV, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		// This query pages by PageIndex, while most other list queries here use PageId.
		prahm.put("App_Id", myfavReq.getApp_Id());
		prahm.put("SessionId", myfavReq.getSessionId());
		prahm.put("PageIndex",myfavReq.getPageIndex());
		prahm.put("PageSize",myfavReq.getPageSize());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	/**
	 * 请求bbs关注用户或取消用户
	 * @Title:requestFollow
	 * @param content
	 * @param followReq
	 * @param handler
	 */
	 public void requestFollow(Context content,
	   FollowVo followReq, Handler handler) {
	  
	  Command cmd = new Command(Constant.FOLLOW, handler);
	  // No App_Id is sent. Following and unfollowing share this one command and are told apart by
	  // the Type value in FollowVo.
	  HashMap<String, String> prahm = new HashMap<String, String>();
	  prahm.put("SessionId", followReq.getSessionId());
	  prahm.put("Whom", followReq.getWhom());
	  prahm.put("Type", followReq.getType());
	  cmd._param = prahm;
	  cmd._hidenable = false;
	  cmd._waitingMsg = "请稍后";
	  cmd._handler = handler;
	  // 启动线程
	  PostAsynTask task = new PostAsynTask(content, cmd);
	  task.execute();
	 }
	 /**
	  * 用户关注或者粉丝
	  * @Title:requestGetFollowUsersOrFans
	  * @param content
	  * @param followUserReq
	  * @param operate
	  * @param hidenable
	  * @param handler
	  */
	 public void requestGetFollowUsersOrFans(Context content,
			 QueryFollowUsersOrFansReq followUserReq,int operate,boolean hidenable, Handler handler) {
	 	  
	 	  // The command code is the caller's `operate` argument, so the same three keys serve both
	 	  // the following list and the fan list.
	 	  Command cmd = new Command(operate, handler);
	 	  HashMap<String, String> prahm = new HashMap<String, String>();
	 	  prahm.put("UserName",followUserReq.getUserName());
	 	  prahm.put("PageId", followUserReq.getPageId());
	 	  prahm.put("PageSize", followUserReq.getPageSize());
	 	  cmd._param = prahm;
	 	  cmd._hidenable = hidenable;
	 	  cmd._handler = handler;
	 	  // 启动线程
	 	  PostAsynTask task = new PostAsynTask(content, cmd);
	 	  task.execute();
	 	 }

	 /**
	  * @我的帖子列表
	  * @Title:requestAtMePost
	  * @param context
	  * @param atmeReq
	  * @param handler
	  * @param hidenable
	  */
	 public void requestAtMePost(Context context,
				QueryAtMeReq atmeReq, Handler handler, boolean hidenable) {
		Command cmd = new Command(Constant.ATME, handler);
		HashMap<String, String> prahm = new HashMap<String, String>();
		// Uses the UserName spelling with a capital N, as do the other feed queries below.
		prahm.put("SessionId", atmeReq.getSessionId());
		prahm.put("UserName", atmeReq.getUserName());
		prahm.put("PageId", atmeReq.getPageId());
		prahm.put("PageSize", atmeReq.getPageSize());
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	 
	
	 /**
	  * 用户的评论列表
	  * @Title:requestMyCommentPost
	  * @param context
	  * @param myCommentPostReq
	  * @param handler
	  * @param hidenable
	  */
	 public void requestMyCommentPost(Context context,
			 QueryMyCommentPostReq myCommentPostReq,
				Handler handler, boolean hidenable) {
			
			Command cmd = new Command(Constant.MYCOMMENTPOST, handler);
			HashMap<String, String> prahm = new HashMap<String, String>();
			// Adds CommentCount to the usual session, user and paging keys.
			prahm.put("SessionId", myCommentPostReq.getSessionId());
			prahm.put("UserName", myCommentPostReq.getUserName());
			prahm.put("PageId", myCommentPostReq.getPageId());
			prahm.put("PageSize", myCommentPostReq.getPageSize());
			prahm.put("CommentCount", myCommentPostReq.getCommentCount());
			cmd._param = prahm;
			cmd._hidenable = hidenable;
			cmd._handler = handler;
			// 启动线程
			PostAsynTask task = new PostAsynTask(context, cmd);
			task.execute();
		}
	 /**
	  * 私信
	  * @Title:requestPrivateLetter
	  * @param context
	  * @param privateLettertReq
	  * @param handler
	  * @param hidenable
	  */
public void requestPrivateLetter(Context context,
		QueryPrivateLettertReq privateLettertReq,
		Handler handler, boolean hidenable) {
			
			Command cmd = new Command(Constant.PRIVATELETTER, handler);
			// The value of getPrCommentCount is sent under the same CommentCount key that
			// requestMyCommentPost uses.
			HashMap<String, String> prahm = new HashMap<String, String>();
			prahm.put("SessionId", privateLettertReq.getSessionId());
			prahm.put("UserName", privateLettertReq.getUserName());
			prahm.put("PageId", privateLettertReq.getPageId());
			prahm.put("PageSize", privateLettertReq.getPageSize());
			prahm.put("CommentCount", privateLettertReq.getPrCommentCount());
			cmd._param = prahm;
			cmd._hidenable = hidenable;
			cmd._handler = handler;
			// 启动线程
			PostAsynTask task = new PostAsynTask(context, cmd);
			task.execute();
		}
	/**
	 * 请求读取个人的微博内容
	 * @Title:requestGetWeiboByUser
	 * @param context
	 * @param weiboReq
	 * @param handler
	 * @param hidenable
	 */
	public void requestGetWeiboByUser(Context context,
			GetWeiboByUserReq weiboReq, Handler handler, boolean hidenable) {

		Command cmd = new Command(Constant.GETWEIBOBYUSER, handler);
		// SessionId is put last here, but HashMap keeps no insertion order, so key order carries
		// no meaning.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("UserName", weiboReq.getUserName());
		prahm.put("PageId", weiboReq.getPageId());
		prahm.put("PageSize", weiboReq.getPageSize());
		prahm.put("SessionId", weiboReq.getSessionId());
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	/**
	 * 请求读取好友的微薄内容
	 * @Title:requestGetFriendsWeibo
	 * @param context
	 * @param weiboReq
	 * @param handler
	 * @param hidenable
	 */
	public void requestGetFriendsWeibo(Context context,
			GetFriendsWeiboReq weiboReq, Handler handler, boolean hidenable) {

		Command cmd = new Command(Constant.GETFRIENDSWEIBO, handler);
		// Same four keys as requestGetWeiboByUser; only the GETFRIENDSWEIBO code separates the
		// friends timeline from a single user's.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("SessionId", weiboReq.getSessionId());
		prahm.put("UserName", weiboReq.getUserName());
		prahm.put("PageId", weiboReq.getPageId());
		prahm.put("PageSize", weiboReq.getPageSize());
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	/**
	 * 根据群组读取微薄信息
	 * 
	 * @param context
	 * @param groupWeiboReq
	 * @param handler
	 * @param hidenable
	 */
	public void requestGetGetWeiboByGroup(Context context,
			GetWeiboByGroupReq  groupWeiboReq, Handler handler, boolean hidenable) {

		Command cmd = new Command(Constant.GETWEIBOBYGROUP, handler);
		// GroupName replaces UserName to select the feed by group.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("SessionId", groupWeiboReq.getSessionId());
		prahm.put("GroupName", groupWeiboReq.getGroupName());
		prahm.put("PageId", groupWeiboReq.getPageId());
		prahm.put("PageSize", groupWeiboReq.getPageSize());
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	public void requestGetMyFavorites(Context context,
			HashMap<String, String> favoritesReq, Handler handler,
			boolean hidenable) {

		// The caller's map is used as the parameter set without being copied or checked.
		Command cmd = new Command(Constant.GETMYFAVORITES, handler);
		cmd._param = favoritesReq;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}

	/***
	 * 根据postId获取一条微博的详细内容
	 * 
	 * @param context
	 * @param postId
	 * @param handler
	 */
	public void requestGetWeiboInfo(Context context, String postId,
			Handler handler) {

		Command cmd = new Command(Constant.GETWEIBOINFO, handler);
		// postId comes from the argument and the session from Constant.SessionId.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("PostId", postId);
		prahm.put("SessionId", Constant.SessionId);
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	/***
	 * 发布一条新微博
	 * 
	 * @param context
	 * @param newWeiboReq
	 * @param handler
	 */
	public void requestNewWeibo(Context context, PostNewWeiboReq newWeiboReq,
			Handler handler) {
		
		Command cmd = new Command(Constant.NEWWEIBO, handler);
		// This request uses the key Api_Id, not App_Id, and fills it from getApi_Id.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("Api_Id", newWeiboReq.getApi_Id());
		prahm.put("DeviceId", newWeiboReq.getDeviceId());
		prahm.put("SessionId", newWeiboReq.getSessionId());
		prahm.put("Attach", newWeiboReq.getAttach());
		prahm.put("AttachFileName", newWeiboReq.getAttachFileName());
		prahm.put("GroupName", newWeiboReq.getGroupName());
		prahm.put("Message", newWeiboReq.getMessage());
		prahm.put("Link", newWeiboReq.getLink());
		cmd._param = prahm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// The waiting message is a sending message rather than the general wait text used by the
		// forum actions.
		cmd._waitingMsg = "发送中...";
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	/***
	 * 长微博请求评论或转发微博
	 * @param context
	 * @param hm
	 * @param cmdKey
	 * @param handler
	 * @param hidenable
	 */
	public void requestWeiboCommentList(Context context, HashMap<String, Object> hm, int cmdKey,
			Handler handler, boolean hidenable) {
		// The command code cmdKey is chosen by the caller, so this one method loads either the
		// comment list or the repost list, with parameters prepared by the caller.
		Command cmd = new Command(cmdKey, handler);
		cmd._param = hm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	
	/**
	 * 请求新的评论或转发微博
	 * @Title:requestNewCommentOrRepostWeibo
	 * @param context
	 * @param Req
	 * @param handler
	 * @param key
	 */
	public void requestNewCommentOrRepostWeibo(Context context,NewWeiboRepostOrCommnetReq Req,
				Handler handler,int key) {
			
			Command cmd = new Command(key, handler);
			// The command code `key` chooses repost or comment, and the remaining keys are shared.
			HashMap<String, String> prahm = new HashMap<String, String>();
			prahm.put("SessionId", Req.getSessionId());
			prahm.put("Api_Id", Req.getApi_Id());
			prahm.put("Message", Req.getMessage());
			prahm.put("PostId", Req.getPostId());
			// The same getIsPost value goes under a key chosen by the command. With REPOSTWEIBO it
			// becomes IsPostToAuth, with COMMENTWEIBO it becomes IsPost, and with any other code
			// neither key is added.
			if(key==Constant.REPOSTWEIBO){
				prahm.put("IsPostToAuth", Req.getIsPost());
			}else if (key == Constant.COMMENTWEIBO) {
				prahm.put("IsPost", Req.getIsPost());
			}
			prahm.put("DeviceId", Req.getDeviceId());
			cmd._waitingMsg = "发送中...";
			cmd._param = prahm;
			cmd._hidenable = false;
			cmd._handler = handler;
			// 启动线程
			PostAsynTask task = new PostAsynTask(context, cmd);
			task.execute();
		}
	
	/**
	 * 未读取消息数 
	 * @Title:requestNoticeCountInfo
	 * @param context
	 * @param Req
	 * @param handler
	 */
	public void requestNoticeCountInfo(Context context,GetNoticeCountReq Req,
				Handler handler) {
			
			Command cmd = new Command(Constant.GETNITICECOUNT, handler);
			// Only session and app id are sent, and the display flag is fixed to true for this
			// unread-count request.
			HashMap<String, String> prahm = new HashMap<String, String>();
			prahm.put("SessionId",Req.getSessionId());
			prahm.put("App_Id",Req.getApp_Id());
			cmd._param = prahm;
			cmd._hidenable = true;
			cmd._handler = handler;
			// 启动线程
			PostAsynTask task = new PostAsynTask(context, cmd);
			task.execute();
		}
	/**
	 * 检查版本升级
	 * 
	 * @param context
	 * @param checkUpdateReq
	 * @param handler
	 * @param hidenable
	 */
	public void requestCheckUpdateInfo(Context context,
			CheckUpdateReq checkUpdateReq, Handler handler,
			boolean hidenable) {
		Command cmd = new Command(Constant.CHECKUPDATE, handler);
		// Only App_Id, read from Constant, is put in the map.
		HashMap<String, String> prahm = new HashMap<String, String>();
		prahm.put("App_Id", Constant.App_Id);
		cmd._param = prahm;
		cmd._hidenable = hidenable;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	

	/***
	 * 回复私信
	 * @Description: cnooc 回复私信
	 * @param context
	 * @param hashmap 回复私信的参数
	 * @param handler
	 */
	public void requestReplyPrivate(Context context,
			HashMap<String, Object> hashmap,
			Handler handler) {
		// The caller builds the reply map; this method only adds the command code, the flags and a
		// sending message.
		Command cmd = new Command(Constant.REPLYPRIVATE, handler);
		cmd._param = hashmap;
		cmd._hidenable = false;
		cmd._handler = handler;
		cmd._waitingMsg = "发送中...";
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	/***
	 * 发送新的私信
	 * @Description: cnooc 发送新的私信
	 * @param context
	 * @param hashmap 发送私信的参数
	 * @param handler
	 */
	public void requestPostNewPrivate(Context context,
			HashMap<String, Object> hashmap,
			Handler handler) {
		// Same pass-through pattern as requestReplyPrivate, but under the POSTNEWPRIVATE code.
		Command cmd = new Command(Constant.POSTNEWPRIVATE, handler);
		cmd._param = hashmap;
		cmd._hidenable = false;
		cmd._handler = handler;
		cmd._waitingMsg = "发送中...";
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	public void requestGetWeiboSmiles(Context context, Handler handler){
		Command cmd = new Command(Constant.getweibosmiles, handler);
		// An Object-valued map holding one string; the task receives it through `_param` like the
		// string maps.
		HashMap<String, Object> prm = new HashMap<String, Object>();
		prm.put("App_Id", Constant.App_Id);
		cmd._param = prm;
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	public void requestCollectWeibo(Context context, String postId, Handler handler){
		Command cmd = new Command(Constant.COLLECTWEIBO, handler);
		// Post id comes from the argument, and the session from Constant at call time.
		HashMap<String, Object> prahm = new HashMap<String, Object>();
		prahm.put("PostId", postId);
		prahm.put("SessionId", Constant.SessionId);
		cmd._param = prahm;
		cmd._waitingMsg = "请稍后...";
		cmd._hidenable = false;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	/**
	 * 根据位置查找附近的人
	 * @param context
	 * @param near
	 * @param handler
	 */
	public void requestNearbyUser(Context context, QueryNearbyUserReq near, Handler handler){
		Command cmd = new Command(Constant.NEARBYUSER, handler);
		// Logs before the request is built, tagged NEARBYUSER.
		Log.i("NEARBYUSER", "获取NEARBYUSER请求");
		HashMap<String, Object> prahm = new HashMap<String, Object>();
		prahm.put("App_Id", near.getApp_Id());
		// Coordinates and paging values are stored as whatever types the getters return, since the
		// map holds Objects.
		prahm.put("Longitude", near.getLongitude());
		prahm.put("Latitude", near.getLatitude());
		prahm.put("PageIndex", near.getPageIndex());
		prahm.put("PageSize", near.getPageSize());
		prahm.put("SessionId", near.getSessionId());
		// AllowFindMe travels with the query, so the request carries the user's own visibility
		// setting as well as the search.
		prahm.put("AllowFindMe", near.getAllowFindMe());
		cmd._param = prahm;
		cmd._hidenable = true;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	public void requestGetImageFromFileCache(Context context, Object obj, String url,int type,boolean hadRequset, 
			 Handler handler){
		Command cmd = new Command(Constant.GETIMAGEFROMFILECACHE, handler);
		// The map carries in-process objects, not only strings: the Context, the caller's target
		// Object, the int `type` autoboxed to Integer, and the `hadRequset` flag. This command
		// hands live references to the task.
		HashMap<String, Object> prahm = new HashMap<String, Object>();
		prahm.put("url", url);
		prahm.put("type", type);
		prahm.put("Context", context);
		prahm.put("hadRequset", hadRequset);
		prahm.put("Object", obj);
		cmd._param = prahm;
		cmd._waitingMsg = "请稍后...";
		cmd._hidenable = true;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	public void requestSavaImageToFileCache( Context context, 
			Bitmap bitmap, String url, int type, Handler handler){
		// Mirrors requestGetImageFromFileCache. The Bitmap itself goes into the map with the url
		// and type, so it stays referenced until the task finishes with the map.
		Command cmd = new Command(Constant.SAVAIMAGE2FILECACHE, handler);
		HashMap<String, Object> prahm = new HashMap<String, Object>();
		prahm.put("url", url);
		prahm.put("Context", context);
		prahm.put("type", type);
		prahm.put("Bitmap", bitmap);
		
		cmd._param = prahm;
		cmd._waitingMsg = "请稍后...";
		cmd._hidenable = true;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	
	
	public void requestMarkRead(Context context, Handler handler){
		Command cmd = new Command(Constant.MARKASREAD, handler);
		// Marks messages read for the session in Constant, with the display flag fixed to true.
		HashMap<String, Object> prahm = new HashMap<String, Object>();
		prahm.put("SessionId", Constant.SessionId);
		prahm.put("App_Id", Constant.App_Id);
		cmd._param = prahm;
		cmd._waitingMsg = "请稍后...";
		cmd._hidenable = true;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	public void requestGetMyfavforum(Context context, Handler handler, boolean hide){
		Command cmd = new Command(Constant.GETMYFAVFORUM, handler);
		// Same session and app keys as requestMarkRead; here the display flag comes from the
		// caller's `hide`.
		HashMap<String, Object> prahm = new HashMap<String, Object>();
		prahm.put("SessionId", Constant.SessionId);
		prahm.put("App_Id", Constant.App_Id);
		cmd._param = prahm;
		cmd._waitingMsg = "请稍后...";
		cmd._hidenable = hide;
		cmd._handler = handler;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	public void requestGetThreadCode(Context context, HashMap<String, Object> prm, Handler handler){
		// The caller supplies the whole map. As in requestCheckVersion, no `_handler` field is
		// set, only the constructor argument.
		Command cmd = new Command(Constant.GETTHREADCODE, handler);
		cmd._param = prm;
		cmd._waitingMsg = "请稍后...";
		cmd._hidenable = false;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
	
	/**
	 * 根据Wifi和基站信息获得坐标
	 * @Title:requestGetLocationByWifi
	 * @param context
	 * @param handler
	 */
	public void requestGetLocationByWifi(Context context, Handler handler){
		Command cmd = new Command(Constant.GETLOCATIONBYWIFI, handler);
		// The wifi and cell lookups run right here on the calling thread, before the task starts.
		// Their results are stored under the wifiInfo and cellInfo keys for the task to use.
		HashMap<String, Object> prm = new HashMap<String, Object>();
		prm.put("wifiInfo", new WifiInfoManager().getWifiInfo(context));
		prm.put("cellInfo", new CellIDInfoManager().getCellIDInfo(context));
		cmd._param = prm;
		// The display flag is fixed to true, and the handler is passed only through the
		// constructor.
		cmd._hidenable = true;
		// 启动线程
		PostAsynTask task = new PostAsynTask(context, cmd);
		task.execute();
	}
}
