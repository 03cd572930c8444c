/*
 * Shows another member's profile. init reads the target user name from the launching intent, wires
 * the views and asks RequestCommand for that user's info, passing a Handler that later gets the
 * result as a Command in msg.obj. userinfoHandler fills the counters and picks which follow button
 * to show from the returned follow status. It then either takes the avatar from ImageCacheUtil or
 * requests it, and getuseravatarHandler displays and caches the download. Follow and unfollow
 * clicks send a FollowVo whose reply reaches followHandler, which swaps the two buttons.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.FollowVo;
import com.brateria.east.data.vo.QueryUserInfoReq;
import com.brateria.east.data.vo.QueryUserInfoRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.ImageCacheUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.TopView;

import java.net.URLEncoder;
import java.util.HashMap;

public class OtherUserInfoActivity extends Activity {
	private Context context = null;
	private TextView user_Username;
	private TextView user_Weibocount;
	private TextView user_Fanscount;
	private TextView user_Followcount;
	private TextView user_Topiccount;
	private TextView user_Exp;
	private TextView user_Score;
	private TextView user_WW;
	private ImageView user_avatar;
	private LinearLayout follow;
	private LinearLayout topic;
	private LinearLayout fans;
	private LinearLayout weibo;
	private LinearLayout userhaveonly;
	private Button setUserinfoBtn;
	private Button btn_attention;
	private Button btn_unattention;
	/**
	 * Target user from the intent extra "userName"; it names the user in every request, keys the
	 * avatar cache and is forwarded to the list screens.
	 */
	private String userName = null;
	/**
	 * Follow status from the last successful info reply: "0" or "3" shows the follow button, any
	 * other value shows the unfollow button.
	 */
	private String followStatus = null;
	/**
	 * When true, the next info reply downloads the avatar instead of reading the cache; only a
	 * successful avatar download sets it back to false.
	 */
	private boolean refresh = false;
	private TopView topView;
	/**
	 * Prefix of the small-avatar address: the URL-encoded user name is appended, then the size
	 * parameter "&s=2".
	 */
	private String bbsavatar = "http://bbs.forum.example/bbsavatar.aspx?u=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_userinfo);
		// Kept so the anonymous listeners and handlers can pass a Context to requests, toasts and
		// the image cache.
		context = OtherUserInfoActivity.this;
		init();
	}

	/**
	 * Must run after setContentView, since every findViewById below looks up views in the
	 * show_userinfo layout.
	 */
	protected void init() {
		userName = getIntent().getStringExtra("userName");

		user_Username = (TextView) findViewById(R.id.pet_name);
		user_Weibocount = (TextView) findViewById(R.id.Twitter_count);
		user_Fanscount = (TextView) findViewById(R.id.Fans_count);
		user_Followcount = (TextView) findViewById(R.id.Attention_count);
		user_Topiccount = (TextView) findViewById(R.id.Invitation_count);
		user_Exp = (TextView) findViewById(R.id.Experience_count);
		user_Score = (TextView) findViewById(R.id.Integral_count);
		user_WW = (TextView) findViewById(R.id.Prestige_count);
		user_avatar = (ImageView) findViewById(R.id.head_portrait);

		follow = (LinearLayout) findViewById(R.id.attention_bg);
		topic = (LinearLayout) findViewById(R.id.myTopic_bg);
		fans = (LinearLayout) findViewById(R.id.fans_bg);
		weibo = (LinearLayout) findViewById(R.id.twitter_bg);

		follow.setOnClickListener(btnListener);
		topic.setOnClickListener(btnListener);
		fans.setOnClickListener(btnListener);
		weibo.setOnClickListener(btnListener);

		userhaveonly = (LinearLayout) findViewById(R.id.userhaveonly);
		setUserinfoBtn = (Button) findViewById(R.id.compile_button);
		setUserinfoBtn.setOnClickListener(btnListener);

		btn_attention = (Button) findViewById(R.id.attention_button);
		btn_unattention = (Button) findViewById(R.id.unattention_button);
		btn_attention.setOnClickListener(btnListener);
		btn_unattention.setOnClickListener(btnListener);

		// The owner-only block and the edit button stay hidden, so this screen shows only the
		// follow buttons and the list links.
		userhaveonly.setVisibility(View.GONE);
		setUserinfoBtn.setVisibility(View.GONE);
		// 初始化顶部栏，显示标题，刷新按钮，返回按钮
		topView = (TopView) findViewById(R.id.topLayout_userinfo);
		// Each TopView setter returns the TopView, which lets the left button, right button and
		// title be set in one chain.
		topView.setBtnLeftListener(R.drawable.goback, null, false,new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OtherUserInfoActivity.this.finish();
					}
				})
				.setBtnRightListener(R.drawable.refresh, null, false,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The flag is set before the request so the reply that follows
								// skips the avatar cache.
								refresh = true;
								getUserInfo();
							}
						}).setTitle(getString(R.string.title_Info));
		// The first load leaves refresh false, so a cached avatar can be reused.
		getUserInfo();
	}

	/**
	 * One listener is shared by the four list rows, the edit button and both follow buttons; it
	 * dispatches on the clicked view's id.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.compile_button:
				gotoSetUserInfo();
				break;
			case R.id.attention_button:// 关注
				FollowVo followVO = new FollowVo();
				followVO.setSessionId(Constant.SessionId);
				followVO.setWhom(userName);
				// Type travels as the string "true" or "false"; followHandler reads it back from
				// cmd._param under the key "Type" to decide which way to flip the buttons.
				followVO.setType("true");
				RequestCommand.INSTANCE.requestFollow(context, followVO,followHandler);
				break;
			case R.id.unattention_button:// 取消关注
				followVO = new FollowVo();
				followVO.setSessionId(Constant.SessionId);
				followVO.setWhom(userName);
				followVO.setType("false");
				RequestCommand.INSTANCE.requestFollow(context, followVO,followHandler);
				break;
			case R.id.attention_bg:// 关注列表
				gotoFollowUsersActivity();
				break;
			case R.id.myTopic_bg:// 帖子列表
				gotoMyTopic();
				break;
			case R.id.fans_bg:// 粉丝列表
				gotoFansActivity();
				break;
			case R.id.twitter_bg:// 微博
				gotoWeiBo();
				break;
			default:
				break;
			}

		}

		private void gotoMyTopic() {
			final Intent intent = new Intent(context,UserTopicListActivity.class);
			intent.putExtra("UserName", userName);
			OtherUserInfoActivity.this.startActivity(intent);
		}

		private void gotoWeiBo() {
			final Intent intent = new Intent(context, WeiboMainActivity.class);
			intent.putExtra("UserName", userName);
			OtherUserInfoActivity.this.startActivity(intent);
		}

		private void gotoFansActivity() {
			// The fans and follow lists share one activity; the "mode" extra ("Fans" or
			// "FollowUsers") selects which list it shows.
			final Intent intent = new Intent(context, FollowUsersOrFansActivity.class);
			intent.putExtra("mode", "Fans");
			intent.putExtra("userName", userName);
			OtherUserInfoActivity.this.startActivity(intent);
		}

		private void gotoFollowUsersActivity() {
			final Intent intent = new Intent(context, FollowUsersOrFansActivity.class);
			intent.putExtra("mode", "FollowUsers");
			intent.putExtra("userName", userName);
			OtherUserInfoActivity.this.startActivity(intent);
		}

		private void gotoSetUserInfo() {
			Log.i("go to setuserinfo.");
			final Intent intent = new Intent(context, SetUserInfoActivity.class);
			// The avatar currently on screen is captured through the view's drawing cache, which
			// is turned on only around the snapshot, and is passed as the "oldAvavtar" extra.
			user_avatar.setDrawingCacheEnabled(true);
			Bitmap bmp = Bitmap.createBitmap(user_avatar.getDrawingCache());
			user_avatar.setDrawingCacheEnabled(false);
			intent.putExtra("oldAvavtar", bmp);
			OtherUserInfoActivity.this.startActivity(intent);
		}

	};

	/**
	 * Reacts only to QUERYUSERINFO messages; on failure the error text is _resData's toString, or
	 * empty when _resData is null.
	 */
	private Handler userinfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.QUERYUSERINFO) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.FAILURE:
					Log.i("Get userinfo Failed........");
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context,cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS:
					// On success _resData is cast to QueryUserInfoRes, and each counter getter's
					// result goes straight into its TextView.
					QueryUserInfoRes userinfoRes = (QueryUserInfoRes) cmd._resData;
					user_Username.setText(userinfoRes.getUserName());
					user_Weibocount.setText(userinfoRes.getWeiboCount());
					user_Fanscount.setText(userinfoRes.getFansCount());
					user_Followcount.setText(userinfoRes.getFollowCount());
					user_Topiccount.setText(userinfoRes.getTopicCount());
					user_Exp.setText(userinfoRes.getExp());
					user_Score.setText(userinfoRes.getScore());
					user_WW.setText(userinfoRes.getWW());
					followStatus = userinfoRes.getFollowStatus();

					// 判断用户是否关注 根据用户状态判断关注和取消关注的按钮显示
					// 查看的是登陆用户自己时，不处理
					if (followStatus != null && !userName.equals(Constant.UserName)) {
						// Example: status "2" shows the unfollow button with the friends icon, "1"
						// shows it with its default icon, and "0" or "3" shows the follow button.
						if (followStatus.equals("0")|| followStatus.equals("3")) {
							// 未关注；用户被屏蔽
							btn_attention.setVisibility(View.VISIBLE);
							btn_unattention.setVisibility(View.GONE);
						} else {
							btn_attention.setVisibility(View.GONE);
							btn_unattention.setVisibility(View.VISIBLE);
							// 互相关注
							if (followStatus.equals("2")) {
								Log.i("互相关注，改变图标   》》》》》》》》》》》》》");
								btn_unattention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.relation_friends),
													null, null, null);
							}
						}
					}
					
					 if (userinfoRes.getAvatar() != null) {
						 // On a refresh the cache is bypassed, so a changed avatar at the same URL
						 // is fetched again.
						 if (refresh) {
							 HashMap<String, Object> map = new HashMap<String, Object>();
							 map.put("url", userinfoRes.getAvatar());
							 RequestCommand.INSTANCE.requestGetImage(context,map, getuseravatarHandler,true);
						 } else {
							 // 判断ImageCache中有没有头像，有 直接去，没有向服务器请求
							 Bitmap bitmap = ImageCacheUtil.getHeaderImageCache(context, userName, userinfoRes.getAvatar());

							 if (bitmap == null) {
								 HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("url", userinfoRes.getAvatar());
									RequestCommand.INSTANCE.requestGetImage(context,map, getuseravatarHandler,true);
							 } else {
								user_avatar.setImageBitmap(bitmap);
								
							 }
						 }
					 }
					break;
				}
			}
		}
	};
	
	/**
	 * Reacts only to FOLLOW messages; cmd._param must be the request's parameter map, which
	 * carries the "Type" string used below.
	 */
	private Handler followHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.FOLLOW) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
					// 请求失败
					case Constant.FAILURE:
						String errMsg = "";
						if (cmd._resData != null) {
							errMsg = cmd._resData.toString();
						}
						ErrorHintUtil.showErroMsg(context,cmd._stateCode, errMsg);
						break;
					// 请求成功
					case Constant.SUCCESS:
						// 关注
						HashMap<String, Object> map = (HashMap<String, Object>)cmd._param;
						// Example: a successful follow ("true") hides the follow button, shows
						// unfollow and toasts follow_success; "false" does the opposite.
						if(((String) map.get("Type")).equals("true")){
							btn_attention.setVisibility(View.GONE);
							btn_unattention.setVisibility(View.VISIBLE);
							Toast.makeText(context, R.string.follow_success,Toast.LENGTH_SHORT).show();
						}else{ //取消关注
							btn_attention.setVisibility(View.VISIBLE);
							btn_unattention.setVisibility(View.GONE);
							Toast.makeText(context, R.string.un_follow_success,Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
				}
			}
		};
	};
	
	/**
	 * On failure only a log line is written, so the current image stays and refresh keeps its
	 * value for the next reply.
	 */
	private Handler getuseravatarHandler  = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Constant.GETIMAGE) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				// 取图片失败
				case Constant.FAILURE:
					Log.i("Get useravatar Failed........");
					break;
				// 取头像成功
				case Constant.SUCCESS:
					user_avatar.setImageBitmap((Bitmap)cmd._resData);
					Log.i("Get useravatar----->save it");
					HashMap<String,Object> map = (HashMap<String, Object>) cmd._param;
					// The URL comes back from the request's parameter map under the same "url" key
					// that userinfoHandler put there.
					String url = (String) map.get("url");
					// 并将其缓存
					ImageCacheUtil.saveHeaderImageCache(context, userName, url, (Bitmap) cmd._resData);
					
					// Besides the viewed user's avatar, the same bitmap is cached again under an
					// empty user key and the small-size URL built from the viewed user's name.
					// URLEncoder.encode escapes that name for the query string.
					String urlforsmall = bbsavatar + URLEncoder.encode(userName) + "&s=2";
					Log.i("test ASCII----"+urlforsmall);
					ImageCacheUtil.saveHeaderImageCache(context,"", urlforsmall,(Bitmap) cmd._resData);
					//关闭刷新
					refresh = false;
					break;
				}

			}
		}
	};

	/**
	 * Sends the app id, target user name and session id; the reply arrives asynchronously at
	 * userinfoHandler.
	 */
	private void getUserInfo() {
		QueryUserInfoReq userinfoReq = new QueryUserInfoReq();
		userinfoReq.setApp_Id(Constant.App_Id);
		userinfoReq.setUserName(userName);
		userinfoReq.setSessionId(Constant.SessionId);
		RequestCommand.INSTANCE.requestGetUserInfo(context, userinfoReq,userinfoHandler);
	}
}
