/*
 * Shows three message tabs in one refreshable list: posts that mention the user, posts the user
 * commented on, and private letters. A tab button, pull-to-refresh or the "more" footer builds a
 * paged request, and RequestCommand sends it with mHandler as the reply target. mHandler merges
 * each reply into atMeList or privateLetterList and rebinds the list through setWeibolist or
 * setPrivteLstterlist. The fields currentPositon, pageID and pulltorefresh are shared by the
 * listeners and the handler and must be set before each request. The views must be bound in
 * onCreate before onResume reads them.
 */
package com.brateria.east.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brateria.east.activity.adapter.PrivateLetterAdapter;
import com.brateria.east.activity.adapter.WeiboItemAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.GetWeiboListRes;
import com.brateria.east.data.vo.LoginWeiboRes;
import com.brateria.east.data.vo.MyCommentWeiboItemVo;
import com.brateria.east.data.vo.PrivateLetterVo;
import com.brateria.east.data.vo.QueryAtMeReq;
import com.brateria.east.data.vo.QueryMyCommentPostReq;
import com.brateria.east.data.vo.QueryMyCommentPostRes;
import com.brateria.east.data.vo.QueryPrivateLetterRes;
import com.brateria.east.data.vo.QueryPrivateLettertReq;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.CustomListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessageMainActivity extends CnoolActivity {

	private Button atMeBtn;

	private Button commentBtn;
	private Button messgaBtn;
	private ImageView titleBarMarkImg;
	private List<PrivateLetterVo> Posts;

	/**
	 * Passed to each new WeiboItemAdapter; onResume copies it from Constant.readmode before any
	 * adapter is built there.
	 */
	private int redMode = 3;

	private LinearLayout atLayout;

	private LinearLayout commentLaout;
	private LinearLayout messageLayout;

	/**
	 * Selected tab: 0 is mentions, 1 is my comments, 2 is private letters. getMessge, item clicks
	 * and mHandler all branch on it.
	 */
	private int currentPositon = 0;
	private float initX = 35;
	private float locationX = initX;
	private String app_id;
	private CustomListView msgListView;

	private List<WeiboItemVo> atMeList;
	private List<MyCommentWeiboItemVo> postsList;
	private List<PrivateLetterVo> privateLetterList;
	private ArrayList<QueryMyCommentPostRes> myCommentList;
	private Context context;

	/**
	 * One-based page of the shown tab; the more button raises it, and a failed "more" request
	 * lowers it again.
	 */
	private int pageID = 1;
	/**
	 * A reply with fewer items than this is taken as the last page and hides the more button.
	 */
	private int pageSize = 10;

	/**
	 * True while a reply is expected for a refresh or first load, so mHandler puts new items on
	 * top; false means a "more" reply, appended at the end.
	 */
	private boolean pulltorefresh = false;
	private WeiboItemAdapter mWeiboItemAdapter;
	private PrivateLetterAdapter privateLetterAdapter;
	private Button postPrivateBtn;

	/**
	 * Set in onCreate so that the first onResume loads the mentions tab even when
	 * Constant.refresh_MessageData is false.
	 */
	private boolean isFirst = false;
	private ProgressBar progressBar;
	private Button moreBtn;
	private View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_main_layout);
		isFirst = true;
		Log.w("Message---onCreate()---");
		context = this;
		init();

	}

	/**
	 * Binds views and listeners, sets the badge icons and adds the paging footer; onResume relies
	 * on every view field set here.
	 */
	private void init() {
		atMeList = new ArrayList<WeiboItemVo>();
		privateLetterList = new ArrayList<PrivateLetterVo>();
		atMeBtn = (Button) findViewById(R.id.atme_btn);
		commentBtn = (Button) findViewById(R.id.comment_btn);
		messgaBtn = (Button) findViewById(R.id.message_btn);
		postPrivateBtn = (Button) findViewById(R.id.post_private_btn);
		postPrivateBtn.setOnClickListener(postPrivateLitener);
		atLayout = (LinearLayout) findViewById(R.id.at_layout);
		commentLaout = (LinearLayout) findViewById(R.id.comment_layout);
		messageLayout = (LinearLayout) findViewById(R.id.private_layout);
		titleBarMarkImg=(ImageView) findViewById(R.id.title_bar_mark_img);
		atMeBtn.setOnClickListener(btnLitener);
		commentBtn.setOnClickListener(btnLitener);
		messgaBtn.setOnClickListener(btnLitener);
		
		
		// Each badge count is stored as a string; any value other than exactly "0" shows the "new"
		// icon. The request methods below write "0" for mentions and comments, so their badges
		// clear on the next init.
		if(!SettingSharedPrefs.getPostAtMeCount(context).equals("0")){
			atMeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.title_at_new),null, null);
		}else{
			 atMeBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.title_bg),null, null); 
		}
		
		if(!SettingSharedPrefs.getMassageCount(context).equals("0")){
			messgaBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.title_message_new),null, null);
		}else{
			 messgaBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.title_bg),null, null); 
		}
		
		if(!SettingSharedPrefs.getCommentsCount(context).equals("0")){
			commentBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.title_comment_new),null, null);
		}else{
			commentBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.title_bg),null, null); 
		}

		msgListView = (CustomListView) findViewById(R.id.message_listview);
		// A pull asks for page 1 of the shown tab; the merge in mHandler then adds only unseen
		// items on top.
		msgListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pulltorefresh = true;
				getMessge(1, true,currentPositon);
			}
		});

		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					final int postion, long id) {

				// Tabs 0 and 1 both read atMeList, because mentions and my-comment results share
				// that list.
				switch (currentPositon) {
				case 0:
				case 1:
					if (atMeList != null && atMeList.size() > 0) {
						Intent intent = new Intent(context,
								WeiboDetailInfoActivity.class);
						// Rows are read one index back from their position, so row 1 maps to item
						// 0.
						intent.putExtra("PostId", atMeList.get(postion - 1)
								.getPostId());
						startActivity(intent);
					}
					break;

				case 2:
					Log.e("========================================currentPositon == 2");
					if (privateLetterList != null
							&& privateLetterList.size() > 0) {
						Log.e("+++++++++++++++++++++++++++++++currentPositon == 2");
						final CharSequence[] optionType = { "回复私信", "查看回复" };
						final int location = postion;
						// For a private letter, the first option opens PostWeiboActivity in reply
						// mode; the second opens that letter's comment list. The listener captures
						// location because the dialog callback runs after onItemClick has
						// returned.
						new AlertDialog.Builder(context)
								.setTitle("选择操作")
								.setItems(optionType,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												if (id == 0) {
													Intent intent = new Intent(
															context,
															PostWeiboActivity.class);
													intent.putExtra(
															"PostId",
															privateLetterList
																	.get(location - 1)
																	.getPostId());
													intent.putExtra(
															"operation",
															"replyPrivate");
													startActivity(intent);
												} else if (id == 1) {
													// The comment count is parsed from the item's value;
													// only a count above zero opens the list, and zero
													// shows a short toast.
													if (Integer
															.valueOf(privateLetterList
																	.get(location - 1)
																	.getCommentNum()) > 0) {
														Intent intent = new Intent(
																context,
																WeiboCommentListActivity.class);
														intent.putExtra(
																"PostId",
																privateLetterList
																		.get(location - 1)
																		.getPostId());
														intent.putExtra(
																"Type",
																Constant.GETPRIVATECOMMENTLIST);
														startActivity(intent);
													} else {
														Toast.makeText(context,
																"暂无回复",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}
										}).show();
					}

					break;

				default:
					break;
				}

			}

		});
		// The footer holds a progress bar and a load button; exactly one of the two is visible at
		// a time.
		moreView = View.inflate(context, R.layout.more_data_button, null);
		progressBar = (ProgressBar) moreView.findViewById(R.id.pg);
		moreBtn = (Button) moreView.findViewById(R.id.bt_load);
		moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				progressBar.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				// pulltorefresh stays false here, so mHandler appends the reply. Example: pageID 2
				// becomes 3 and page 3 is requested.
				pageID = pageID + 1;
				getMessge(pageID, true,currentPositon);
			}
		});
		// The footer is added once, here. Later tab switches only change its visibility. It is no
		// row of the list, so a tap on it reaches no item click.
		msgListView.addFooterView(moreView, null, false);

	}

	/**
	 * Runs after onCreate and each time the activity returns. A private-letter notice wins over a
	 * plain refresh; with neither set, the shown data is kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("=============onResume()");
		redMode = Constant.readmode;
		// The flag is cleared before the request is sent, so the jump to private letters happens
		// once per notice.
		if (Constant.hadMassage) {
			Log.i("进入私信列表");
			pageID = 1;
			currentPositon = 2;
			// Both adapters are dropped so that setPrivteLstterlist builds a fresh one bound to
			// the current list.
			mWeiboItemAdapter = null;
			privateLetterAdapter = null;
			pulltorefresh = true;
			atLayout.setBackgroundDrawable(null);
			commentLaout.setBackgroundDrawable(null);
			messageLayout
					.setBackgroundResource(R.drawable.title_bg_selected);
			setPrivteLstterlist();
			msgListView.setRefreshStart();
			moreBtn.setVisibility(View.GONE);
			
			Constant.hadMassage = false;
			getPrivateLetter(pageID, true);
		}else{
			mWeiboItemAdapter = null;
			// Resets to the mentions tab with empty lists and requests its first page. Both
			// triggering flags are then cleared, so a plain resume later reloads nothing.
			if (Constant.refresh_MessageData||isFirst) {
				Log.i("resume()--刷新数据");
				 pulltorefresh = true;
				 postPrivateBtn.setVisibility(View.INVISIBLE);
				 atMeList = new ArrayList<WeiboItemVo>();
				 atLayout.setBackgroundResource(R.drawable.title_bg_selected);
				 commentLaout.setBackgroundDrawable(null);
				 messageLayout.setBackgroundDrawable(null);
				 privateLetterList = new ArrayList<PrivateLetterVo>();
				 setWeibolist();
				 msgListView.setRefreshStart();
				moreBtn.setVisibility(View.GONE);
				
				 currentPositon = 0;
				 // The emptied list starts again from page 1.
				 pageID = 1;
				 getMessge(pageID, true, currentPositon);
				Constant.refresh_MessageData = false;
				isFirst = false;
			}
		}
		
	}

	/**
	 * Opens contact selection for a new private letter.
	 */
	private View.OnClickListener postPrivateLitener = new View.OnClickListener() {
		public void onClick(View v) {
			postPrivateBtn.setVisibility(View.VISIBLE);
			postPrivate();
		}
	};

	/**
	 * Every tab switch discards both lists and adapters. The next setWeibolist or
	 * setPrivteLstterlist call therefore builds a new adapter over an empty list, and the refresh
	 * indicator shows until mHandler gets the reply.
	 */
	private View.OnClickListener btnLitener = new View.OnClickListener() {
		public void onClick(View v) {
			pageID = 1;
			atMeList = null;
			atMeList = new ArrayList<WeiboItemVo>();
			privateLetterList = null;
			privateLetterList = new ArrayList<PrivateLetterVo>();
			mWeiboItemAdapter = null;
			privateLetterAdapter = null;
			postPrivateBtn.setVisibility(View.INVISIBLE);
			// With the list just emptied, the reply fills it directly (first-load path in
			// mHandler).
			pulltorefresh = true;
			switch (v.getId()) {
			case R.id.atme_btn:
				privateLetterAdapter = null;
				currentPositon = 0;
				atLayout.setBackgroundResource(R.drawable.title_bg_selected);
				commentLaout.setBackgroundDrawable(null);
				messageLayout.setBackgroundDrawable(null);
				setWeibolist();
				msgListView.setRefreshStart();
				moreBtn.setVisibility(View.GONE);
				getAtMePost(pageID, true);
				break;

			case R.id.comment_btn:
				privateLetterAdapter = null;
				currentPositon = 1;
				atLayout.setBackgroundDrawable(null);
				commentLaout.setBackgroundResource(R.drawable.title_bg_selected);
				messageLayout.setBackgroundDrawable(null);
				setWeibolist();
				msgListView.setRefreshStart();
				moreBtn.setVisibility(View.GONE);
				getMyCommentPost(pageID, true);
				break;

			case R.id.message_btn:
				// The compose button shows only on the private-letter tab; every other switch
				// hides it above.
				currentPositon = 2;
				mWeiboItemAdapter = null;
				atLayout.setBackgroundDrawable(null);
				commentLaout.setBackgroundDrawable(null);
				messageLayout
						.setBackgroundResource(R.drawable.title_bg_selected);
				setPrivteLstterlist();
				msgListView.setRefreshStart();
				 moreBtn.setVisibility(View.GONE);
				getPrivateLetter(pageID, true);
				postPrivateBtn.setVisibility(View.VISIBLE);
				break;
				
				
			case R.id.post_private_btn:
				postPrivateBtn.setVisibility(View.VISIBLE);
				postPrivate();
				break;
				

			default:
				break;
			}

		}
	};

	/**
	 * Starts SelcetContactActivity; no result is read back.
	 */
	private void postPrivate() {

		Intent intent = new Intent(context, SelcetContactActivity.class);
		startActivity(intent);

	}

	/**
	 * Routes a request by tab number; any type other than 0, 1 or 2 sends nothing.
	 */
	private void getMessge(int pageId, boolean isHide,int type) {
		if(type==0){
			getAtMePost( pageId, isHide);
		}else if(type==1){
			getMyCommentPost( pageId, isHide);
		}else if(type==2){
			getPrivateLetter( pageId,isHide);
		}
		
	}

	/**
	 * Every request URL-encodes the global session id, sends pageSize and the page as strings, and
	 * passes isHide through to RequestCommand unchanged.
	 */
	private void getAtMePost(int pageId, boolean isHide) {

		QueryAtMeReq req = new QueryAtMeReq();
		String sessionId = Constant.SessionId;
		sessionId = URLEncoder.encode(sessionId);
		req.setSessionId(sessionId);
		req.setUserName(Constant.UserName);
		req.setPageSize(pageSize + "");
		req.setPageId(pageId + "");
		// The stored mention count is cleared when the request is sent, before any reply arrives,
		// so the badge reads "0" even if the request fails.
		SettingSharedPrefs.setPostAtMeCount(context, "0");
		RequestCommand.INSTANCE.requestAtMePost(context, req, mHandler, isHide);

	}

	private void getMyCommentPost(int pageId, boolean isHide) {
		QueryMyCommentPostReq req = new QueryMyCommentPostReq();
		String sessionId = Constant.SessionId;
		sessionId = URLEncoder.encode(sessionId);

		req.setSessionId(sessionId);
		// Sends a fixed comment count of "1"; the value is passed through unchanged.
		req.setCommentCount("1");
		req.setPageId(pageId + "");
		req.setPageSize(pageSize + "");
		req.setUserName(Constant.UserName);
		SettingSharedPrefs.setCommentsCount(context, "0");
		RequestCommand.INSTANCE.requestMyCommentPost(context, req, mHandler,
				isHide);

	}

	/**
	 * Sends a fixed reply-count field of "0" and, unlike the two other requests, leaves the stored
	 * message count as it is.
	 */
	private void getPrivateLetter(int pageId, boolean isHide) {

		QueryPrivateLettertReq req = new QueryPrivateLettertReq();
		String sessionId = Constant.SessionId;
		sessionId = URLEncoder.encode(sessionId);
		req.setSessionId(sessionId);
		req.setUserName(Constant.UserName);
		req.setPageId(pageId + "");
		req.setPageSize(pageSize + "");
		req.setPrCommentCount("0");
		RequestCommand.INSTANCE.requestPrivateLetter(context, req, mHandler,
				isHide);

	}
	

	/**
	 * Created while the activity is built, so replies run on the main thread and may touch views.
	 * msg.obj is a Command whose _isSuccess chooses between the success and failure handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Command cmd;
			if (msg.what == Constant.LOGINWEIBO) {

				cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					LoginWeiboRes res = (LoginWeiboRes) cmd._resData;
					Constant.weiBoSessionId = res.getSessionId();
					// After a login reply, the new session id is stored in Constant.weiBoSessionId
					// and the mentions page at the current pageID is requested, with isHide false.
					getAtMePost(pageID, false);
					break;

				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;

				default:
					break;
				}

			} else if (msg.what == Constant.ATME
					|| msg.what == Constant.MYCOMMENTPOST) {
				// Mention and my-comment replies share this branch, because both carry a
				// GetWeiboListRes.
				cmd = (Command) msg.obj;
				GetWeiboListRes res;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					// The @-me and my-comment results share atMeList and mWeiboItemAdapter.
					// currentPositon decides which of the two responses is accepted.
					// Only responses for the tab still shown are applied. A reply that arrives
					// after the user has switched tabs is dropped, so one tab's data never lands
					// in another's list.
					if ((msg.what == Constant.ATME && currentPositon == 0)
							|| msg.what == Constant.MYCOMMENTPOST
							&& currentPositon == 1) {
						res = (GetWeiboListRes) cmd._resData;
						Log.e("总共微博数："+res.getPostsList().size());
					// A pull-to-refresh, or the first load of a tab, fills an empty list directly.
					// Otherwise new items go to the top in the reply's order, skipping any item that
					// indexOf (equals) already finds. With list [A,B] and a reply [C,A], the list
					// becomes [C,A,B].
					if (pulltorefresh) {
						Log.i("下拉刷新");

						if (atMeList == null || atMeList.size() == 0) {

							atMeList = res.getPostsList();
							if (res.getPostsList().size() < pageSize) {
								progressBar.setVisibility(View.GONE);
								moreBtn.setVisibility(View.GONE);
							} else {
								progressBar.setVisibility(View.GONE);
								moreBtn.setVisibility(View.VISIBLE);
							}

						} else {

							int index = 0;
							for (WeiboItemVo weiboItem : res.getPostsList()) {

								if (-1 == atMeList.indexOf(weiboItem)) {

									atMeList.add(index++, weiboItem);

								}

							}
						}

						pulltorefresh = false;
						
					} else {
						Log.i("更多");
						if (atMeList.size() < 1) {
							atMeList = res.getPostsList();

						} else {
							for (WeiboItemVo item : res.getPostsList()) {
								if (-1 == atMeList.indexOf(item)) {
									atMeList.add(item);
								}

							}
						}
					}

					// The more button is set again from this reply's size, for both merge paths.
					// Example: 7 items against pageSize 10 hides it, and 10 items shows it.
					if (res.getPostsList().size() < pageSize) {
						progressBar.setVisibility(View.GONE);
						moreBtn.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.GONE);
						moreBtn.setVisibility(View.VISIBLE);
					}
					setWeibolist();

				}
					break;

				// A failed refresh just ends the refresh state. A failed "more" request brings
				// back the button and lowers pageID, so a retry from page 3 asks for page 3 again.
				case Constant.FAILURE:
					msgListView.onRefreshComplete();
					if (pulltorefresh) {
						Log.i("下拉刷新失败");
						 pulltorefresh=false;
					} else {
						Log.i("更多失败");
						 progressBar.setVisibility(View.GONE);
						 moreBtn.setVisibility(View.VISIBLE);
				        pageID = pageID - 1;
					}

					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;

				default:
					break;
				}

			} else if (msg.what == Constant.PRIVATELETTER) {
				cmd = (Command) msg.obj;
				QueryPrivateLetterRes res;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					// A private-letter reply is used only while tab 2 is shown; otherwise it is
					// dropped, like the guard in the branch above.
					if (currentPositon == 2) {
						//读取后图标
						RadioButton btn2 = (RadioButton) getParent().findViewById(R.id.radio_button2);
						btn2.setCompoundDrawablesWithIntrinsicBounds(null,
								getResources().getDrawable(R.drawable.icon_2_n),
								null, null);
						// The mark-read request also reports back through mHandler.
						RequestCommand.INSTANCE.requestMarkRead(context, mHandler);
					Log.e("msg.obj"+msg.obj.toString());
					res = (QueryPrivateLetterRes) cmd._resData;
					// Same merge as the mention list: a refresh or first load fills an empty list
					// or puts unseen letters on top in reply order, and a "more" reply appends
					// unseen letters.
					if (pulltorefresh) {

						if (privateLetterList == null
								|| privateLetterList.size() == 0) {

							privateLetterList = res.getPosts();
							if (res.getPosts().size() < pageSize) {
								progressBar.setVisibility(View.GONE);
								moreBtn.setVisibility(View.GONE);
							} else {
								progressBar.setVisibility(View.GONE);
								moreBtn.setVisibility(View.VISIBLE);
							}

						} else {

							int index = 0;
							for (PrivateLetterVo privateLetterVo : res
									.getPosts()) {

								if (-1 == privateLetterList
										.indexOf(privateLetterVo)) {

									privateLetterList.add(index++, privateLetterVo);

								}

							}
						}

						pulltorefresh = false;
						msgListView.onRefreshComplete();
					} else {

						msgListView.onRefreshComplete();
						
					
						// An empty list takes the reply's list object itself, so later appends go
						// into that object.
						if (privateLetterList.size() < 1) {
							Log.w("22222222222222");
							privateLetterList = res.getPosts();

						} else {
							Log.w("33333333");
							for (PrivateLetterVo item : res.getPosts()) {
								if (-1 == privateLetterList.indexOf(item)) {
									privateLetterList.add(item);
								}

							}
						}
					}

					// Same last-page test as above: fewer than pageSize letters hides the more
					// button.
					if (res.getPosts().size() < pageSize) {
						progressBar.setVisibility(View.GONE);
						moreBtn.setVisibility(View.GONE);
					} else {
						progressBar.setVisibility(View.GONE);
						moreBtn.setVisibility(View.VISIBLE);
					}
					setPrivteLstterlist();

				}
					break;

				// Same rollback as the other failure branch: pageID drops by one only when a
				// "more" request failed.
				case Constant.FAILURE:
					msgListView.onRefreshComplete();
					if (pulltorefresh) {
						Log.i("下拉刷新失败");
						 msgListView.onRefreshComplete();
						pulltorefresh = false;
					} else {
						Log.i("更多失败");
						progressBar.setVisibility(View.GONE);
						 moreBtn.setVisibility(View.VISIBLE);
					        pageID = pageID - 1;
					}

					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;

				default:
					break;
				}

			}
		}
	};

	/**
	 * Binds atMeList to the list view. The first call after the adapter was reset creates and
	 * attaches it; later calls hand over the current list, because the handler may have replaced
	 * the list object.
	 */
	private void setWeibolist() {

		// Ends any pull or start refresh indicator before the data is shown.
		msgListView.onRefreshComplete();

		if (mWeiboItemAdapter == null) {
			Log.i("weiboItem初始listview........");
			mWeiboItemAdapter = new WeiboItemAdapter(atMeList, context,
					msgListView, redMode);
			msgListView.setAdapter(mWeiboItemAdapter);

		} else {
			Log.i("weiboaitme刷新listview........" + atMeList.size());
			// setList is needed as well as notifyDataSetChanged, because after a first load
			// atMeList is a new object that the adapter does not yet hold.
			mWeiboItemAdapter.setList(atMeList);
			mWeiboItemAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Private-letter version of setWeibolist: it ends the refresh indicator and then builds or
	 * updates privateLetterAdapter over privateLetterList. It reads privateLetterList.size(), so
	 * the list must not be null when it is called.
	 */
	private void setPrivteLstterlist() {
		msgListView.onRefreshComplete();
		Log.w("privateLetterList size:" + privateLetterList.size());
		if (privateLetterAdapter == null) {
			Log.i("privateLetter初始listview........");
			privateLetterAdapter = new PrivateLetterAdapter(context,
					privateLetterList, msgListView);
			msgListView.setAdapter(privateLetterAdapter);
		} else {
			Log.i("privateLatter刷新listview........");
			Log.w("msgListView is null?" + (msgListView == null));
			privateLetterAdapter.setList(privateLetterList);
			privateLetterAdapter.notifyDataSetChanged();

		}
	}


}
