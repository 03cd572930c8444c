/*
 * Shows a paged list of weibo posts from one of five sources chosen by weiType, with
 * pull-to-refresh, a footer button that loads the next page, and taps that open a post's detail
 * screen. getWeibo sends each load to the request method for that source. Each request method sets
 * isRequest and passes a request to RequestCommand.INSTANCE with mHandler. handleMessage merges
 * the returned page into weiboList and shows it through setlist, using pulltorefresh to decide
 * whether new posts go to the top or are appended. pageID, weiboList, pulltorefresh and isRequest
 * are shared by the click listeners, the lifecycle callbacks and the handler.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.brateria.east.activity.adapter.WeiboItemAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.GetFriendsWeiboReq;
import com.brateria.east.data.vo.GetWeiboByGroupReq;
import com.brateria.east.data.vo.GetWeiboByUserReq;
import com.brateria.east.data.vo.GetWeiboListRes;
import com.brateria.east.data.vo.QueryAtMeReq;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.CustomListView;
import com.brateria.east.widget.CustomListView.OnRefreshListener;
import com.brateria.east.widget.TopView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博显示页面
 * 
 */
public class WeiboMainActivity extends Activity {

	private Context context;
	private String userName;
	private CustomListView weiboListView;
	private List<WeiboItemVo> weiboList;
	private TopView mTopView;
	private WeiboItemAdapter mWeiboItemAdapter;
	/**
	 * Filled from R.array.weibo_types; a popup menu position becomes weiType directly, so the
	 * array's order must match the type codes 0 to 4.
	 */
	private String weiboTypes[];
	private PopupWindow mPopupWindow;
	private ListView popupListView;
	/**
	 * Read mode given to each new WeiboItemAdapter; onResume reloads it from Constant.readmode.
	 */
	private int redMode = 3;
	private ProgressBar progressBar;
	private Button moreBtn;
	private View moreView;
	/** 从哪个页面进入 */
	private String from = "";
	/** 微博类型,0为指定用户的微博，1为广场微博，2为好友微博，3为与我相关 ，4为我的收藏 */
	private int weiType = 2;
	/** 页码 */
	private int pageID = 1;
	/** 页面大小 */
	private int pageSize = 20;
	/** 是否已请求，防止重复请求 */
	private boolean isRequest = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_main_layout);
		context = this;
		userName = getIntent().getStringExtra("UserName");
		from = getIntent().getStringExtra("from");
		// A type extra of 0 cannot be told apart from a missing one, so 0 never overrides the
		// default of 2; the named-user branch of initView forces 0 anyway.
		if (getIntent().getIntExtra("type", 0) != 0)
			weiType = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		weiboList = new ArrayList<WeiboItemVo>();
		weiboTypes = getResources().getStringArray(R.array.weibo_types);
		mTopView = (TopView) findViewById(R.id.topView);
		weiboListView = (CustomListView) findViewById(R.id.weibo_listview);
		mPopupWindow = new PopupWindow(context);

		// Footer row holding a progress bar and the load-more button, which swap visibility while
		// a next page is loading.
		moreView = View.inflate(context, R.layout.more_data_button, null);
		progressBar = (ProgressBar) moreView.findViewById(R.id.pg);
		moreBtn = (Button) moreView.findViewById(R.id.bt_load);
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				// The field is advanced before the request and stepped back by the handler's
				// failure branch; pulltorefresh is not set here, so the reply is appended.
				pageID = pageID + 1;
				// 显示更多微博
				getWeibo(weiType, pageID, true);
			}
		});

		weiboListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Log.e("postion:" + postion);
				// 跳转到微博详细页面
				if (null != weiboList && weiboList.size() > 0) {
					// 默认第一项为headview，最后一项为加载更多
					if (postion < 1 || postion > weiboList.size()) {
						return;
					}
					// Position 1 maps to weiboList.get(0); with 20 posts, position 21 is the
					// footer and was rejected above.
					Intent intent = new Intent(WeiboMainActivity.this,
							WeiboDetailInfoActivity.class);
					intent.putExtra("PostId",
							weiboList.get(postion - 1).getPostId());
					startActivity(intent);
				}
			}
		});
		weiboListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 获取微博列表
				weiboList = new ArrayList<WeiboItemVo>();
				// A fresh empty list with pulltorefresh set makes the handler take the server page
				// as the whole list.
				pulltorefresh = true;
				pageID = 1;
				getWeibo(weiType, 1, true);
			}
		});
		weiboListView.addFooterView(moreView);
		// Without a UserName extra the screen shows the signed-in user's feeds with a type menu,
		// post and refresh buttons; no request is sent in this branch, so loading starts from
		// onResume when Constant.refresh_WeiboData is set, or from the refresh and menu actions.
		if (userName == null) {
			Log.e("============user name is null");
			// 跳转到我的微博,设置标题栏
			userName = Constant.UserName;
			mTopView.setTitle(userName);
			mTopView.setMiddleImg(R.drawable.grouplist_title_arrow_down);
			mTopView.setBtnLeftListener(R.drawable.post, null, false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(WeiboMainActivity.this,
									PostWeiboActivity.class);
							intent.putExtra("operation", "newWeibo");
							// onActivityResult reloads page 1 when this returns the success code.
							startActivityForResult(intent,
									Constant.CodeOfNewWeibo);
						}
					});
			mTopView.setBtnMidListner(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isRequest starts true and only mHandler clears it after a reply, so the menu
					// cannot open before the first load finishes or while a request is pending.
					if (!isRequest)
						checkPopup();
				}
			});
			mTopView.setBtnRightListener(R.drawable.refresh, null, false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A new list and adapter clear the screen at once, before the reply
							// arrives.
							weiboList = new ArrayList<WeiboItemVo>();
							pageID = 1;
							mWeiboItemAdapter = new WeiboItemAdapter(weiboList,
									context, weiboListView, redMode);
							weiboListView.setAdapter(mWeiboItemAdapter);
							if (!isRequest) {
								weiboListView.setRefreshStart();
								getWeibo(weiType, 1, true);
							}
						}
					});
			// 初始化Popup菜单
			initPopupMenu();
		} else {
			// 跳转到个人微博页面
			mTopView.setTitle(getString(R.string.main_weibo));
			mTopView.setBtnRightListener(R.drawable.title_home_selected, null,
					false, new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									MainActivity.class);
							// 防止连续打开主页面
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
			mTopView.setBtnLeftListener(R.drawable.goback, null, false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
			// Binds an adapter to the empty list, then weiType is forced to 0 and page 1 of this
			// user's posts is requested; load-more stays hidden until the handler sees a full
			// page.
			setlist();
			weiType = 0;
			weiboListView.setRefreshStart();
			moreBtn.setVisibility(View.GONE);
			getWeibobyUser(1, true);
		}
	}

	/**
	 * 获取微博
	 */
	private void getWeibo(int type, int pageID, boolean isHide) {
		// 获取微博列表
		Log.i("WeiboMainActivity----type:" + type);
		Log.e("");
		// Unknown types send nothing, which also leaves isRequest unchanged.
		switch (type) {
		case 0:
			// For type 0 the title shows the user whose posts are listed.
			mTopView.setTitle(userName);
			getWeibobyUser(pageID, isHide);
			break;
		case 1:
			square(pageID, isHide);
			break;
		case 2:
			friends(pageID, isHide);
			break;
		case 3:
			atMe(pageID, isHide);
			break;
		case 4:
			myFavorites(pageID, isHide);
			break;
		default:
			break;
		}
	}

	/** 初始化Popup菜单及其事件监听 */
	private void initPopupMenu() {
		LinearLayout popupLayout = new LinearLayout(context);
		popupLayout.setBackgroundResource(R.drawable.popup_bg);
		popupLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		popupListView = new ListView(context);
		popupListView.setDivider(getResources().getDrawable(
				R.drawable.group_divider));
		popupListView.setCacheColorHint(getResources().getColor(
				R.color.noneColor));
		popupLayout.setLayoutParams(new LayoutParams(
				Constant.deviceWidthPixels / 2, LayoutParams.WRAP_CONTENT));
		popupListView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		popupLayout.setPadding(3, 10, 3, 10);
		popupLayout.addView(popupListView);
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < weiboTypes.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Type", weiboTypes[i]);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.popup_list_item, new String[] { "Type" },
				new int[] { R.id.item_txt });
		popupListView.setAdapter(adapter);
		popupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("点击了-----" + weiboTypes[position]);
				mTopView.setTitle(weiboTypes[position]);
				weiboList = null;
				weiboList = new ArrayList<WeiboItemVo>();
				pwDissmiss();
				// Menu position doubles as weiType, so the fifth entry (position 4) requests
				// favorites.
				weiType = position;
				pageID = 1;
				// Dropping the adapter makes setlist build a new one around the new empty list,
				// clearing the old posts before the reply.
				mWeiboItemAdapter = null;
				setlist();
				// 获取微博列表
				pulltorefresh = true;
				weiboListView.setRefreshStart();
				moreBtn.setVisibility(View.GONE);
				getWeibo(weiType, 1, true);
			}
		});
		mPopupWindow = new PopupWindow(popupLayout,
				Constant.deviceWidthPixels / 2, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
	}

	/** 显示或隐藏Popup菜单 */
	private void checkPopup() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				pwDissmiss();
			} else {
				mTopView.setMiddleImg(R.drawable.grouplist_title_arrow_up);
				mPopupWindow.showAsDropDown(mTopView,
						Constant.deviceWidthPixels / 4, -5);
				OnTouchListener mOnTouchListener = new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touches the list does not consume reach this layout listener, which
						// closes the menu and reports the event as handled.
						pwDissmiss();
						return true;
					}
				};
				// 菜单响应的点击事件
				mPopupWindow.getContentView().setOnTouchListener(
						mOnTouchListener);
			}
		}
	}

	/** 隐藏Popup菜单 */
	private void pwDissmiss() {
		mTopView.setMiddleImg(R.drawable.grouplist_title_arrow_down);
		mPopupWindow.dismiss();
		// Re-enables the feed list once the menu closes.
		weiboListView.setFocusable(true);
		weiboListView.setClickable(true);
		weiboListView.setEnabled(true);
	}

	private void getWeibobyUser(int pageID, boolean isHide) {
		// Marks a request as pending until mHandler gets the reply; unlike the other sources, this
		// one sends the session id without URL-encoding.
		isRequest = true;
		GetWeiboByUserReq req = new GetWeiboByUserReq();
		req.setUserName(userName);
		req.setSessionId(Constant.SessionId);
		req.setPageId(String.valueOf(pageID));
		req.setPageSize(String.valueOf(pageSize));
		RequestCommand.INSTANCE.requestGetWeiboByUser(context, req, mHandler,
				isHide);
	}

	private void square(int pageID, boolean isHide) {
		// 广场微博
		isRequest = true;
		// 广场微博只根据分组获取
		String sessionId = Constant.SessionId;
		// The session id is URL-encoded before it goes into the request.
		sessionId = URLEncoder.encode(sessionId);
		GetWeiboByGroupReq req = new GetWeiboByGroupReq();
		// 传空就是广场
		req.setGroupName("");
		req.setPageId(String.valueOf(pageID));
		req.setPageSize(String.valueOf(pageSize));
		req.setSessionId(sessionId);
		RequestCommand.INSTANCE.requestGetGetWeiboByGroup(context, req,
				mHandler, isHide);
	}

	private void friends(int pageID, boolean isHide) {
		isRequest = true;
		// 获取好友微博列表
		GetFriendsWeiboReq req = new GetFriendsWeiboReq();
		String sessionId = Constant.SessionId;
		sessionId = URLEncoder.encode(sessionId);
		req.setSessionId(sessionId);
		req.setUserName(Constant.UserName);
		req.setPageId(String.valueOf(pageID));
		req.setPageSize(String.valueOf(pageSize));
		// 清除提醒
		SettingSharedPrefs.setPostPostAllCount(context, "0");
		RequestCommand.INSTANCE.requestGetFriendsWeibo(context, req, mHandler,
				isHide);
	}

	private void atMe(int pageID, boolean isHide) {
		isRequest = true;
		// 获取与我相关的微博列表
		QueryAtMeReq req = new QueryAtMeReq();
		String sessionId = Constant.SessionId;
		sessionId = URLEncoder.encode(sessionId);
		req.setSessionId(sessionId);
		req.setUserName(Constant.UserName);
		req.setPageSize(String.valueOf(pageSize));
		req.setPageId(String.valueOf(pageID));
		RequestCommand.INSTANCE.requestAtMePost(context, req, mHandler, isHide);
	}

	private void myFavorites(int pageID, boolean isHide) {
		isRequest = true;
		Log.i("准备改变标题----------");
		// The favorites title is set only when no from extra was given.
		if (from == null) {
			Log.i("改变标题----------收藏");
			mTopView.setTitle(weiboTypes[4]);
		}
		String sessionId = Constant.SessionId;
		sessionId = URLEncoder.encode(sessionId);
		// Favorites takes a plain map rather than a request object; the keys PageId, PageSize and
		// SessionId go to RequestCommand as written.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("PageId", String.valueOf(pageID));
		hashMap.put("PageSize", String.valueOf(pageSize));
		hashMap.put("SessionId", sessionId);
		RequestCommand.INSTANCE.requestGetMyFavorites(context, hashMap,
				mHandler, isHide);
	}

	private void setlist() {
		// Always ends any refresh animation first. The first call then creates the adapter around
		// weiboList; later calls pass it the current list through setList, which is needed because
		// weiboList is replaced by new objects in several places.
		weiboListView.onRefreshComplete();
		if (mWeiboItemAdapter == null) {
			Log.i("初始listview........");
			mWeiboItemAdapter = new WeiboItemAdapter(weiboList, context,
					weiboListView, redMode);
			weiboListView.setAdapter(mWeiboItemAdapter);
		} else {
			Log.i("刷新listview........");
			mWeiboItemAdapter.setList(weiboList);
			mWeiboItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Chooses how mHandler merges the next reply: true replaces an empty list or prepends new
	 * posts, false appends; the handler clears it after a refresh.
	 */
	private boolean pulltorefresh;

	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Command cmd = (Command) msg.obj;
			// Only these five list replies are handled, and isRequest is cleared only for them.
			if (msg.what == Constant.ATME || msg.what == Constant.GETWEIBOBYUSER
					|| msg.what == Constant.GETFRIENDSWEIBO
					|| msg.what == Constant.GETWEIBOBYGROUP
					|| msg.what == Constant.GETMYFAVORITES) {
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					GetWeiboListRes res = (GetWeiboListRes) cmd._resData;
					Log.e("总共微博数："+res.getPostsList().size());
					if (pulltorefresh) {
						if (null == weiboList || weiboList.size() == 0) {
							weiboList = res.getPostsList();
							// A short page means there is no next page: with pageSize 20, a reply
							// of 13 posts hides load-more and a reply of 20 shows it.
							if (res.getPostsList().size() < pageSize) {
								progressBar.setVisibility(View.GONE);
								moreBtn.setVisibility(View.GONE);
							} else {
								progressBar.setVisibility(View.GONE);
								moreBtn.setVisibility(View.VISIBLE);
							}
						} else {
							// 判断是否有新的微博
							int index = 0;
							// New posts are inserted at the front in reply order, and posts
							// already present by equals are skipped: a reply [A, B, C] onto [B, X]
							// gives [A, C, B, X].
							for (WeiboItemVo weiboItem : res.getPostsList()) {
								if (-1 == weiboList.indexOf(weiboItem)) {
									weiboList.add(index++, weiboItem);
								}
							}
						}
						setlist();
						weiboListView.onRefreshComplete();
						pulltorefresh = false;
					} else {
						if (weiboList == null)
							weiboList = res.getPostsList();
						else {
							// Load-more appends only posts not already in the list, so a post
							// repeated across pages is not added twice.
							for (WeiboItemVo weiboItem : res.getPostsList()) {
								if (-1 == weiboList.indexOf(weiboItem)) {
									weiboList.add(weiboItem);
								}
							}
						}
						setlist();
						if (res.getPostsList().size() < pageSize) {
							progressBar.setVisibility(View.GONE);
							moreBtn.setVisibility(View.GONE);
						} else {
							progressBar.setVisibility(View.GONE);
							moreBtn.setVisibility(View.VISIBLE);
						}
					}
					break;
				case Constant.FAILURE:
					Log.e("=========================failure=========================");
					weiboListView.onRefreshComplete();
					// A failed refresh only clears the flag; the list keeps its old contents.
					if (pulltorefresh) {
						Log.e("=========================pulltorefresh failure=========================");
						pulltorefresh = false;
					} else {
						Log.e("=========================more failure=========================");
						progressBar.setVisibility(View.GONE);
						moreBtn.setVisibility(View.VISIBLE);
						// Undoes the increment made by the load-more click, so the next tap asks
						// for the same page again.
						pageID = pageID - 1;
					}
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
				// Reached after either outcome of a handled reply, which lets the menu and refresh
				// button work again.
				isRequest = false;
			}
		}
	};

	/**
	 * 返回键点击事件
	 */
	@Override
	public void onBackPressed() {
		Log.e("from:" + from);
		// Back asks for confirmation only when the screen was opened from MainActivity; a missing
		// from extra gives null and a plain back.
		if (from == null || !from.equals("MainActivity"))
			super.onBackPressed();
		else {
			AlertDialog dlg = new AlertDialog.Builder(WeiboMainActivity.this)
					.setTitle(R.string.exitAsk)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming clears the shared session id before closing the
									// screen.
									Constant.SessionId = null;
									finish(); // 结束掉当前的Activity
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// nothing to do
								}
							}).create();
			dlg.show();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置阅读模式
		redMode = Constant.readmode;
		// 带用户名打开的是该用户的微博，不换成登录用户
		if (Constant.refresh_WeiboData && getIntent().getStringExtra("UserName") == null) {
			Log.i("切换后的用户:" + Constant.UserName);
			userName = Constant.UserName;
			// Resets to page 1 with an empty list and requests with pulltorefresh set so the reply
			// replaces the list; clearing the flag afterwards makes this happen once each time it
			// is set.
			mTopView.setTitle(weiboTypes[weiType]);
			// Dropping the adapter makes setlist build a new one with the redMode just read.
			mWeiboItemAdapter = null;
			weiboList = new ArrayList<WeiboItemVo>();
			pageID = 1;
			setlist();
			// 获取微博列表
			pulltorefresh = true;
			weiboListView.setRefreshStart();
			moreBtn.setVisibility(View.GONE);
			getWeibo(weiType, 1, true);
			Constant.refresh_WeiboData = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constant.CodeOfNewWeibo
				&& resultCode == Constant.CodeOfNewWeiboSuccess) {
			// After a successful new post, page 1 is fetched with pulltorefresh set, so the new
			// post is merged in at the top.
			weiboListView.setRefreshStart();
			pulltorefresh = true;
			getWeibo(weiType, 1, true);
		}
	}
}
