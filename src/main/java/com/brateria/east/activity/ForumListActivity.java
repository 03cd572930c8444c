/*
 * Shows one forum board's topics page by page and lets the user switch board, sort order and page.
 * onCreate reads the board id, name and an optional board list from the launching intent, then
 * init wires the title bar and the three order buttons and asks for page 1. Every request goes
 * through RequestCommand with the shared handler, whose reply rebuilds the adapter, the page count
 * and the paging listeners. toPage holds the page last asked for and currentPage the page shown:
 * currentPage takes toPage only on a successful reply, and a failed reply puts toPage back.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.brateria.east.activity.adapter.ForumAdapter;
import com.brateria.east.activity.adapter.ForumExpAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.ForumVo;
import com.brateria.east.data.vo.GetForumMapRes;
import com.brateria.east.data.vo.QueryForumReq;
import com.brateria.east.data.vo.QueryForumRes;
import com.brateria.east.data.vo.Topics_ForumVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.PageTurningView;
import com.brateria.east.widget.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块主题列表页面
 * 
 */
public class ForumListActivity extends Activity {
	private PageTurningView pageTurningView;
	private ListView topicListView;
	private Button newReplyBtn;
	private Button newPostBtn;
	private Button hotBtn;
	private Context context;
	private ForumAdapter forumAdapter = null;
	/**
	 * Page now on screen, 1-based; it changes only when a topic query succeeds.
	 */
	private int currentPage = 1;
	/**
	 * Page last requested; the paging buttons move it before the reply arrives.
	 */
	private int toPage = 1;
	/**
	 * Sent as the page size and also used as the divisor for totalPage.
	 */
	private int PageSize = 30;
	/**
	 * Sort value sent with each query: 1 new replies (the start value), 2 new posts, 3 hot;
	 * getForumList reads it to pick the request.
	 */
	private int order = 1;
	private int totalThread;
	private int totalPage;
	/**
	 * Rows the list shows and the item click reads: pinned topics first, then the page's ordinary
	 * topics.
	 */
	private List<Topics_ForumVo> topTopics;
	private String forumID;
	private String forumName;
	/**
	 * Board groups with their sub-boards, taken from the intent or from a GETFORUMMAP reply; null
	 * when neither has supplied it.
	 */
	private List<ForumVo> forumList;
	private TopView topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forum_list_main_layout);
		forumID = getIntent().getStringExtra("forumID");
		forumName = getIntent().getStringExtra("forumName");
		// If the launcher sent no "List" extra this is null, and getForum then fetches the board
		// map from the server.
		forumList = getIntent().getParcelableArrayListExtra("List");
		context = this;
		init();
	}

	private void init() {
		pageTurningView = (PageTurningView) findViewById(R.id.mpageturningview);
		topView = (TopView)findViewById(R.id.topLayout);
		topView.setTitle(forumName);
		topView.setMiddleImg(R.drawable.grouplist_title_arrow_down);
		// Left button goes back, right button opens the post screen once logged in, and the middle
		// title opens the board picker.
		topView.setBtnLeftListener(R.drawable.goback, null, false,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ForumListActivity.this.onBackPressed();
					}
				})
		.setBtnRightListener(R.drawable.post, null, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When there is no session, checklogin starts the login screen and
				// onActivityResult opens the post screen afterwards.
				if (checklogin()) {
					Intent intent = new Intent(ForumListActivity.this,
							PostTopicActivity.class);
					intent.putExtra("ForumId", forumID);
					intent.putExtra("forumName", forumName);
					startActivity(intent);
				}
			}
		})
		.setBtnMidListner(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getForum();
			}
		});
		topicListView = (ListView) findViewById(R.id.listview);
		// Does nothing until the first successful reply replaces it with a listener that opens the
		// tapped topic.
		topicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		newReplyBtn = (Button) findViewById(R.id.newreplay_btn);
		newPostBtn = (Button) findViewById(R.id.newpost_btn);
		hotBtn = (Button) findViewById(R.id.hot_btn);
		newReplyBtn.setOnClickListener(btnListener);
		newPostBtn.setOnClickListener(btnListener);
		hotBtn.setOnClickListener(btnListener);

		// First load uses order 1 and page 1.
		getForumList(forumID, currentPage, PageSize);
	}

	private OnClickListener btnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each order button resets paging and shows an empty adapter, so the old list is
			// cleared while the new one loads.
			currentPage = 1;
			toPage = 1;
			topTopics = new ArrayList<Topics_ForumVo>();
			forumAdapter = new ForumAdapter(context, topTopics);
			topicListView.setAdapter(forumAdapter);
			switch (v.getId()) {
			case R.id.newreplay_btn:
				newReplyBtn.setBackgroundResource(R.drawable.btn_select_bg);
				newPostBtn.setBackgroundResource(R.drawable.btn_unselect_bg);
				hotBtn.setBackgroundResource(R.drawable.btn_unselect_bg);
				newReplyBtn
						.setTextColor(getResources().getColor(R.color.white));
				newPostBtn
						.setTextColor(getResources().getColor(R.color.black));
				hotBtn.setTextColor(getResources().getColor(R.color.black));
				// In every case order is set before the request, because getForumList reads it.
				order = 1;
				getForumList(forumID, currentPage, PageSize);
				break;
			case R.id.newpost_btn:
				order = 2;
				newReplyBtn.setBackgroundResource(R.drawable.btn_unselect_bg);
				newPostBtn.setBackgroundResource(R.drawable.btn_select_bg);
				hotBtn.setBackgroundResource(R.drawable.btn_unselect_bg);
				newReplyBtn
						.setTextColor(getResources().getColor(R.color.black));
				newPostBtn
						.setTextColor(getResources().getColor(R.color.white));
				hotBtn.setTextColor(getResources().getColor(R.color.black));
				getForumList(forumID, currentPage, PageSize);
				break;
			case R.id.hot_btn:
				order = 3;
				newReplyBtn.setBackgroundResource(R.drawable.btn_unselect_bg);
				newPostBtn.setBackgroundResource(R.drawable.btn_unselect_bg);
				hotBtn.setBackgroundResource(R.drawable.btn_select_bg);
				newReplyBtn
						.setTextColor(getResources().getColor(R.color.black));
				newPostBtn
						.setTextColor(getResources().getColor(R.color.black));
				hotBtn.setTextColor(getResources().getColor(R.color.white));
				// Sends the hot request directly; getForumList with order 3 would send the same.
				getForumHotTopicList(forumID, currentPage, PageSize);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reuses the board list when it holds entries; otherwise asks the server, and the GETFORUMMAP
	 * branch of the handler opens the picker.
	 */
	private void getForum()
	{
		if(forumList!=null&&forumList.size()>0)
		{
			showForumList();
		}
		else
		{
			RequestCommand.INSTANCE.requestForumMap(context, handler);
		}
		
	}
	private void showForumList() {
		// Also covers a map reply with no boards: nothing is shown.
		if(forumList==null||forumList.size()<=0)
		{
			return;
		}
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择版块");
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("选择版块");
		// The picker lists board groups with their sub-boards in an expandable list inside a plain
		// dialog.
		ExpandableListView expListView = new ExpandableListView(context);
		expListView.setGroupIndicator(null);
		expListView.setCacheColorHint(0);
		ExpandableListAdapter expAdapter = new ForumExpAdapter(context,
				forumList);
		expListView.setAdapter(expAdapter);
		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The click's group and child positions index forumList and that group's sub-forum
				// list to get the new board.
				forumID = forumList.get(groupPosition).getSubForums()
						.get(childPosition).getForumId();
				forumName = forumList.get(groupPosition).getSubForums()
						.get(childPosition).getName();
				dialog.dismiss();
				topView.setTitle(forumName);
				currentPage = 1;
				toPage = 1;
				topTopics = new ArrayList<Topics_ForumVo>();
				forumAdapter = new ForumAdapter(context, topTopics);
				topicListView.setAdapter(forumAdapter);
				// order is left as it was, so a board switch keeps the chosen sort, hot included.
				getForumList(forumID, currentPage, PageSize);
				// Returning false means the click is not reported as handled.
				return false;
			}
		});
		dialog.setContentView(expListView);
		dialog.show();

	}

	private void getForumList(String forumID, int pageID, int pageSize) {
		QueryForumReq req = new QueryForumReq();
		req.setSessionId(Constant.SessionId);
		req.setApp_Id(Constant.App_Id);
		req.setForumId(forumID);
		// Numbers go out as strings, for example page 2 as "2".
		req.setPageId(pageID + "");
		req.setPageSize(pageSize + "");
		req.setOrder(order + "");
		// With the hot list chosen (order 3), paging and a board switch keep asking for hot topics.
		if (order == 3) {
			RequestCommand.INSTANCE.requestGetForumHotTopic(context, req, handler);
		} else {
			RequestCommand.INSTANCE.requestGetForum(context, req, handler);
		}
	}

	private void getForumHotTopicList(String forumID, int pageID, int pageSize) {
		QueryForumReq req = new QueryForumReq();
		req.setSessionId(Constant.SessionId);
		req.setApp_Id(Constant.App_Id);
		req.setForumId(forumID);
		req.setPageId(pageID + "");
		req.setPageSize(pageSize + "");
		req.setOrder(order + "");
		RequestCommand.INSTANCE.requestGetForumHotTopic(context, req, handler);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both topic queries, normal and hot, share this reply path.
			if (msg.what == Constant.QUERYFORUM
					|| msg.what == Constant.QUERYFORUMHOTTOPIC) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					QueryForumRes res = (QueryForumRes) cmd._resData;
					forumName = res.getForumName();
					Log.i("帖子数：" + res.getTotalTopicCount());
					List<Topics_ForumVo> topTopicList = res.getTopTopics();
					List<Topics_ForumVo> topicsList = res.getTopics();
					topTopics = new ArrayList<Topics_ForumVo>();
					// Pinned topics go first, so an item position counts them before the ordinary
					// topics.
					topTopics.addAll(topTopicList);
					topTopics.addAll(topicsList);
					// Integer.valueOf throws NumberFormatException if the count string is not a
					// number.
					totalThread = Integer.valueOf(res.getTotalTopicCount());
					// Rounds up: 61 topics give 61 / 30 = 2 remainder 1, so 3 pages; 60 give
					// exactly 2; 0 give 0.
					totalPage = totalThread / PageSize;
					if (totalThread % PageSize != 0) {
						totalPage++;
					}
					// Only now does the requested page become the shown page.
					currentPage = toPage;
					pageTurningView.setPage(totalPage, currentPage);
					// Listeners are set again after each reply; the call also sets toPage equal to
					// currentPage.
					pageTurningVeiwListener(pageTurningView);
					// A new adapter per reply; the list holds only the current page, not earlier
					// ones.
					forumAdapter = new ForumAdapter(context, topTopics);
					topicListView.setAdapter(forumAdapter);
					topicListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The position indexes topTopics as it stands at click time,
									// and the forumName passed is the one from the latest reply.
									Topics_ForumVo temp = topTopics
											.get(position);
									Intent intent = new Intent(context,
											TopicContentActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("topicId",
											temp.getTopicId());
									bundle.putString("Poster", temp.getPoster());
									bundle.putString("title", temp.getTitle());
									bundle.putString("forumName", forumName);
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							});
					break;
				case Constant.FAILURE:
					// Rolls the request back so the next Prev or Next counts from the page still
					// on screen.
					toPage = currentPage;
					// Stays empty when the failure carries no data.
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				default:
					break;
				}
			} else if (msg.what == Constant.GETFORUMMAP) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					GetForumMapRes res = (GetForumMapRes) cmd._resData;
					// The server's list replaces any list from the intent and is then shown.
					forumList = res.getForums();
					showForumList();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 点击翻页
	 */
	private void pageTurningVeiwListener(PageTurningView pageTurningView) {
		// Starts paging from the page just shown.
		toPage = currentPage;
		pageTurningView.setbtFirstPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// First page is asked for with no bound check, even when already on it.
				toPage = 1;
				getForumList(forumID, toPage, PageSize);
			}
		});
		pageTurningView.setbtPrevPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The bound is checked on toPage, the page last asked for, so repeated clicks
				// before a reply arrives stop at the first page.
				if (toPage > 1) {
					// getForumList sends the hot-topic request while the hot list is chosen.
					toPage--;
					getForumList(forumID, toPage, PageSize);
				} else {
					Toast.makeText(context, R.string.the_first_page_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		pageTurningView.setbtNextPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Next is refused once the last page is shown or asked for; with totalPage 0 (no
				// topics) it is always refused.
				if (toPage < totalPage) {
					toPage++;
					getForumList(forumID, toPage, PageSize);
				} else {
					Toast.makeText(context, R.string.the_last_page_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		pageTurningView.setbtLastPageListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No bound check; with totalPage 0 this asks for page 0.
				toPage = totalPage;
				getForumList(forumID, toPage, PageSize);
			}
		});
	}

	/**
	 * A non-null Constant.SessionId counts as logged in; otherwise the login screen starts for a
	 * result and false tells the caller to do nothing yet.
	 */
	private boolean checklogin() {
		boolean isLogin = true;
		if (Constant.SessionId == null) {
			isLogin = false;
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, Constant.CodeOfPostAtForumList);
		}
		return isLogin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result whose "finish" extra is "logined" counts; resultCode is not checked.
		if (data != null && data.getExtras() != null
				&& "logined".equals(data.getExtras().getString("finish"))) {
			// Only this request code leads on to the post screen for the current board.
			if (requestCode == Constant.CodeOfPostAtForumList) {
				Intent intent = new Intent(context, PostTopicActivity.class);
				intent.putExtra("ForumId", forumID);
				intent.putExtra("forumName", forumName);
				startActivity(intent);
			}
		}
	}
}
