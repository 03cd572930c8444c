/*
 * The "my info" tab, built on OtherUserInfoActivity. Before the parent's onCreate runs, it fixes
 * the shown user as the logged-in one by writing the "userName" extra. It then reveals owner-only
 * views and routes them to personal pages. Each onResume checks the global session: no session
 * opens login, a changed user name rebuilds MainActivity, and the refresh flag reloads the
 * profile. The edit button first fetches the user info, so the current avatar image and address
 * can be passed to SetUserInfoActivity.
 */
package com.brateria.east.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.QueryUserInfoReq;
import com.brateria.east.data.vo.QueryUserInfoRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.TopView;

/**
 * 主页面“我的”标签：登录用户自己的个人信息。
 * 显示和加载沿用 OtherUserInfoActivity，另外打开本人专有的部分：
 * 帖子/微博/附近/粉丝/关注进入个人空间(UserMainActivity)，收藏的帖子，设置，编辑头像。
 * 未登录时先去登录；账号变了就重建主页面。
 */
public class UserInformationActivity extends OtherUserInfoActivity {

	/** 本页显示的用户：创建时的登录用户 */
	private String myName;
	/**
	 * Lets the first onResume, which follows onCreate where the parent has just loaded the data,
	 * skip a second load.
	 */
	private boolean firstResume = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Captured once at creation; onResume compares later logins against it to detect an
		// account switch.
		myName = Constant.UserName;
		// 父类从 "userName" 读取要显示的用户
		getIntent().putExtra("userName", myName);
		super.onCreate(savedInstanceState);
		showOwnProfile();
	}

	/** 父类为他人隐藏的部分在这里显示，链接改为本人的页面 */
	private void showOwnProfile() {
		findViewById(R.id.userhaveonly).setVisibility(View.VISIBLE);
		findViewById(R.id.compile_button).setVisibility(View.VISIBLE);
		findViewById(R.id.attention_button).setVisibility(View.GONE);
		findViewById(R.id.unattention_button).setVisibility(View.GONE);
		// 标签页不需要返回按钮，退出由返回键询问
		TopView topView = (TopView) findViewById(R.id.topLayout_userinfo);
		// The left button is found inside the TopView and hidden directly.
		topView.findViewById(R.id.btnLeft).setVisibility(View.GONE);
		topView.setTitle(getString(R.string.title_myInfo));
		int[] ids = { R.id.myTopic_bg, R.id.twitter_bg, R.id.nearby_bg, R.id.fans_bg,
				R.id.attention_bg, R.id.collect_bg, R.id.setting_bg, R.id.compile_button };
		for (int id : ids) {
			// Every id shares ownListener, which branches on the clicked view's id.
			findViewById(id).setOnClickListener(ownListener);
		}
	}

	private View.OnClickListener ownListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.myTopic_bg:// 帖子
				gotoUserMain(0);
				break;
			case R.id.twitter_bg:// 微博
				gotoUserMain(1);
				break;
			case R.id.nearby_bg:// 附近
				gotoUserMain(2);
				break;
			case R.id.fans_bg:// 粉丝
				gotoUserMain(3);
				break;
			case R.id.attention_bg:// 关注
				gotoUserMain(4);
				break;
			case R.id.collect_bg:// 收藏的帖子
				intent = new Intent(UserInformationActivity.this, MyCollectTopicActivity.class);
				intent.putExtra("UserName", myName);
				startActivity(intent);
				break;
			case R.id.setting_bg:// 设置
				startActivity(new Intent(UserInformationActivity.this, SettingMainActivity.class));
				break;
			case R.id.compile_button:// 编辑：先取得当前头像地址
				QueryUserInfoReq req = new QueryUserInfoReq();
				req.setApp_Id(Constant.App_Id);
				req.setUserName(myName);
				req.setSessionId(Constant.SessionId);
				// The reply arrives at editHandler as a QUERYUSERINFO message; the edit page opens
				// only after it succeeds.
				RequestCommand.INSTANCE.requestGetUserInfo(UserInformationActivity.this, req, editHandler);
				break;
			default:
				break;
			}
		}
	};

	/** 个人空间，Choose 为标签页：0帖子 1微博 2附近 3粉丝 4关注 */
	private void gotoUserMain(int choose) {
		Intent intent = new Intent(this, UserMainActivity.class);
		intent.putExtra("UserName", myName);
		intent.putExtra("Choose", choose);
		startActivity(intent);
	}

	private Handler editHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.QUERYUSERINFO) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					QueryUserInfoRes res = (QueryUserInfoRes) cmd._resData;
					Intent intent = new Intent(UserInformationActivity.this, SetUserInfoActivity.class);
					// 旧头像和其地址：新头像保存后按旧地址缓存
					ImageView avatar = (ImageView) findViewById(R.id.head_portrait);
					// The cache is enabled only long enough to copy the avatar into a new bitmap,
					// and is then turned off again.
					avatar.setDrawingCacheEnabled(true);
					if (avatar.getDrawingCache() != null) {
						intent.putExtra("oldAvavtar", Bitmap.createBitmap(avatar.getDrawingCache()));
					}
					avatar.setDrawingCacheEnabled(false);
					intent.putExtra("oldUrl", res.getAvatar());
					startActivity(intent);
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(UserInformationActivity.this, cmd._stateCode, errMsg);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The session check comes first, so a logged-out user goes to login even if the name also
		// changed.
		if (Constant.SessionId == null) {
			// 已退出登录：和其他标签页一样先登录
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("goto", "userInfo");
			startActivityForResult(intent, Constant.CodeOfLoginToMain);
		} else if (!myName.equals(Constant.UserName)) {
			Log.i("账号已切换，重建主页面------" + Constant.UserName);
			restartMain();
		} else if (Constant.refresh_UerInfoData) {
			// The flag is cleared as soon as it is seen, so one request to refresh causes at most
			// one reload.
			Constant.refresh_UerInfoData = false;
			// 创建时已加载；之后(如修改头像)重新加载
			if (!firstResume) {
				// Reloads through the parent's init, then applies the owner-only setup again on
				// top of it.
				init();
				showOwnProfile();
			}
		}
		firstResume = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login page reports success with finish set to "userinfo", which rebuilds the main
		// page. Otherwise the tab host returns to tab 0, or this page finishes if it has no tab
		// host.
		if (requestCode == Constant.CodeOfLoginToMain) {
			if (data != null && "userinfo".equals(data.getStringExtra("finish"))) {
				restartMain();
			} else if (getParent() instanceof MainActivity) {
				// 没有登录，回到首页
				((MainActivity) getParent()).switchActivity(0);
			} else {
				finish();
			}
		}
	}

	/** 重建主页面并停在个人信息 */
	private void restartMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("goto", "gotoUserInfoActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Shows the same exit dialog as the other tab pages instead of leaving the tab directly.
		CnoolActivity.askExit(this);
	}
}
