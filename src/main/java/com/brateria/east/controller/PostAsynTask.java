/*
 * Runs one Command on a background thread and posts the resulting Message to the command's own
 * handler. onPreExecute sets the waiting text and shows a progress dialog unless the command is
 * hidden. doInBackground dispatches on _cmdKey to the matching Operation method, and onPostExecute
 * dismisses the dialog and sends the message to cmd._handler. The command comes from the
 * constructor; the varargs passed to execute are not read. Several keys share one Operation
 * method.
 */
package com.brateria.east.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.TextView;

import com.brateria.east.config.Constant;
import com.brateria.east.module.Command;
import com.brateria.east.net.ConnectionException;
import com.brateria.east.net.NetWorkException;
import com.brateria.east.util.Log;
import com.brateria.east.widget.ProgressDialog;

import java.io.IOException;

public class PostAsynTask extends AsyncTask<Command, Integer, Message> {
	private ProgressDialog mProgressDialog;
	/**
	 * The command being executed, which also receives the outcome: on failure its fields are
	 * changed in place.
	 */
	private Command cmd;

	public PostAsynTask(Context context, Command cmd) {
		this.cmd = cmd;
		this.mProgressDialog = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		TextView tv = mProgressDialog.get_waitingText();
		// A null or empty _waitingMsg falls back to the default text. The text is set even when
		// the dialog stays hidden.
		if (cmd._waitingMsg != null && !(cmd._waitingMsg.equals(""))) {
			tv.setText(cmd._waitingMsg);
		} else {
			tv.setText("加载中...");
		}
		// When _hidenable is true the request runs silently; onPostExecute dismisses the dialog
		// only if it is showing.
		if (!cmd._hidenable) {
			mProgressDialog.show();
		} 
		Log.i("ProgressDialog show()");

	}

	@Override
	protected Message doInBackground(Command... params) {
		// This default Message is returned when execution throws, so the handler always gets a
		// message. It then carries the command as a failed request with no answer (100001).
		Message msg = Message.obtain();
		try {
			Log.i("do InBackground()");
			// Any exception, not just the declared network and IO ones, is caught and reported
			// as a failure of the command.
			msg = this.executeComCmd(cmd);
		} catch (Exception e) {
			// The stack trace is the only record of the cause; the handler sees just FAILURE and
			// NET_ERROR.
			e.printStackTrace();
			cmd._isSuccess = Constant.FAILURE;
			cmd._stateCode = Operation.NET_ERROR;
			// what is set to the command key so that the receiving handler can route the failure
			// by key, as the AsyncDownImage handlers do when they switch on msg.what.
			msg.what = cmd._cmdKey;
			msg.obj = cmd;
		}

		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		// Checking isShowing covers hidden commands, whose dialog was never shown; the reference
		// is cleared only after a dismiss.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;

		}
		// Runs on the UI thread, but sendMessage only queues the message, so the handler processes
		// the result in a later turn of its message loop.
		cmd._handler.sendMessage(result);
		Log.i("onPostExecute()");

	}

	/**
	 * Maps _cmdKey to a single Operation call; a key that matches no branch returns null.
	 */
	private Message executeComCmd(Command cmd) throws ConnectionException,
			IOException, NetWorkException {
		Message msg = null;
		int tempKey = cmd._cmdKey;
		if (tempKey == Constant.GETIMAGE) {
			msg = Operation.INSTANCE.executeGetImageFromURL(cmd);
		} else if (tempKey == Constant.GETBIGIMAGE) {
			msg = Operation.INSTANCE.executeGetBigImageFromURL(cmd);
		} else if (tempKey == Constant.INDEXTOPIC) {
			msg = Operation.INSTANCE.executeGetIndexTopic(cmd);
		} else if (tempKey == Constant.INDEXFOCUS) {
			msg = Operation.INSTANCE.executeGetIndexFocus(cmd);
		} else if (tempKey == Constant.CHANGELANGUAGE) {
			msg = Operation.INSTANCE.executeChangelanguage(cmd);
		} else if (tempKey == Constant.QUERYFORUM) {
			msg = Operation.INSTANCE.executeGetForum(cmd);
		} else if (tempKey == Constant.QUERYFORUMHOTTOPIC) {
			msg = Operation.INSTANCE.executeGetForumHotTopic(cmd);
		} else if (tempKey == Constant.GETFORUMMAP) {
			msg = Operation.INSTANCE.executeGetForumMap(cmd);
		} else if (tempKey == Constant.GETUSERTOPIC) {
			msg = Operation.INSTANCE.executeGetUserTopic(cmd);
		} else if (tempKey == Constant.QUERYTOPIC) {
			msg = Operation.INSTANCE.executeGetTopic(cmd);
		} else if (tempKey == Constant.POSTTOPIC) {
			msg = Operation.INSTANCE.executePostTopic(cmd);
		} else if (tempKey == Constant.REPLYTOPIC) {
			msg = Operation.INSTANCE.executeReplyTopic(cmd);
		} else if (tempKey == Constant.EDITTOPIC) {
			msg = Operation.INSTANCE.extEditTopic(cmd);
		} else if (tempKey == Constant.CHECKVERSION) {
			msg = Operation.INSTANCE.excuteCheckVersion(cmd);
		} else if (tempKey == Constant.LOGIN) {
			msg = Operation.INSTANCE.excuteLogin(cmd);
		} else if (tempKey == Constant.qqLOGIN) {
			msg = Operation.INSTANCE.excuteqqLogin(cmd);
		} else if (tempKey == Constant.LOGINWEIBO) {
			msg = Operation.INSTANCE.excuteLoginWeibo(cmd);
		} else if (tempKey == Constant.QUERYUSERINFO) {
			msg = Operation.INSTANCE.executeGetUserInfo(cmd);
		} else if (tempKey == Constant.SETUSERAVATAR) {
			msg = Operation.INSTANCE.executeSetAvatar(cmd);
		} else if (tempKey == Constant.FAVTOPICS
				|| tempKey == Constant.DELETETOPICS
				|| tempKey == Constant.RECOMMENDTOPIC
				|| tempKey == Constant.LOCKTOPICS) {
			msg = Operation.INSTANCE.executeMangeTopic(cmd);
		} else if (tempKey == Constant.FORBID) {
			msg = Operation.INSTANCE.executeForbid(cmd);
		} else if (tempKey == Constant.MYFAV) {
			msg = Operation.INSTANCE.executeGetMyfav(cmd);
		} else if (tempKey == Constant.FOLLOW) {
			msg = Operation.INSTANCE.executeFollow(cmd);
		} else if (tempKey == Constant.FOLLOWUSERS
				|| tempKey == Constant.FANS) {
			msg = Operation.INSTANCE.executeGetFollowUsersOrFans(cmd);
		} else if ((tempKey == Constant.ATME)
				| (tempKey == Constant.GETWEIBOBYUSER)
				| (tempKey == Constant.GETFRIENDSWEIBO)
				| (tempKey == Constant.GETWEIBOBYGROUP)
				| (tempKey == Constant.GETMYFAVORITES)) {
			msg = Operation.INSTANCE.executeGetWeiboList(cmd);
		} else if (tempKey == Constant.MYCOMMENTPOST) {
			msg = Operation.INSTANCE.exxcuteGetMyCommentPost(cmd);
		} else if (tempKey == Constant.PRIVATELETTER) {
			msg = Operation.INSTANCE.executeGetPrivateLetter(cmd);
		} else if (tempKey == Constant.GETWEIBOINFO) {
			msg = Operation.INSTANCE.executeGetWeiboInfo(cmd);
		} else if (tempKey == Constant.NEWWEIBO) {
			msg = Operation.INSTANCE.executeNewWeibo(cmd);
		} else if ((tempKey == Constant.GETWEIBOCOMMENTLIST)
				|| tempKey == Constant.GETPRIVATECOMMENTLIST) {
			msg = Operation.INSTANCE.executeGetWeiboCommentList(cmd);
		} else if ((tempKey == Constant.COMMENTWEIBO)
				|| (tempKey == Constant.REPOSTWEIBO)) {
			msg = Operation.INSTANCE.executeRepostOrCommentWeibo(cmd);
		} else if (tempKey == Constant.GETNITICECOUNT) {
			msg = Operation.INSTANCE.executeGetNoticeCount(cmd);
		} else if (tempKey == Constant.CHECKUPDATE) {
			msg = Operation.INSTANCE.executeCheckUpdate(cmd);
		} else if (tempKey == Constant.REPLYPRIVATE) {
			msg = Operation.INSTANCE.executeReplyPrivate(cmd);
		} else if (tempKey == Constant.getweibosmiles) {
			msg = Operation.INSTANCE.executeGetWeiboSmiles(cmd);
		} else if (tempKey == Constant.COLLECTWEIBO) {
			msg = Operation.INSTANCE.executeCollectWeibo(cmd);
		} else if (tempKey == Constant.NEARBYUSER) {
			msg = Operation.INSTANCE.executeNearbyUser(cmd);
		} else if (tempKey == Constant.GETIMAGEFROMFILECACHE) {
			msg = Operation.INSTANCE.executeGetImageFromFileCache(cmd);
		} else if (tempKey == Constant.SAVAIMAGE2FILECACHE) {
			msg = Operation.INSTANCE.exectueSaveImget2FileCache(cmd);
		} else if(tempKey == Constant.MARKASREAD){
			msg = Operation.INSTANCE.executeMarkasRed(cmd);
		} else if (tempKey == Constant.GETMYFAVFORUM){
			msg = Operation.INSTANCE.getMyFavForumList(cmd);
		} else if (tempKey == Constant.GETTHREADCODE) {
			msg = Operation.INSTANCE.extcuteGetThreadCode(cmd);
		} else if (tempKey == Constant.POSTNEWPRIVATE) {
			msg = Operation.INSTANCE.executeNewPrivate(cmd);
		} else if (tempKey == Constant.GETLOCATIONBYWIFI) {
			msg = Operation.INSTANCE.extcuteGetLocationByWIFI(cmd);
		}
		return msg;
	}
}
