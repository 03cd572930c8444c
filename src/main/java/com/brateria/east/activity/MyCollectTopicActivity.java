/*
 * Lists the user's favourite topics one page at a time, reusing the forum list layout with its
 * sort buttons hidden. init wires the title bar and asks for page 1. getForumList sends a
 * QueryMyfavReq through RequestCommand, and the reply comes back to handler as a Constant.MYFAV
 * message. On success the handler works out the page count, copies toPage into currentPage,
 * registers the pager listeners again and refreshes the adapter. On failure it rolls toPage back.
 * So toPage holds the page asked for and currentPage the last page that loaded.
 */
package com.brateria.east.activity;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.Toast;

import com.brateria.east.activity.adapter.ForumAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.QueryMyfavReq;
import com.brateria.east.data.vo.QueryMyfavRes;
import com.brateria.east.data.vo.Topics_ForumVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.PageTurningView;
import com.brateria.east.widget.TopView;

import java.util.List;

/**
 * FUNC : 我的收藏帖子
 */
public class MyCollectTopicActivity extends Activity {

	private Context context;
	// 控制条
	private TopView topView;
	private ListView topicListView;
	private ForumAdapter forumAdapter = null;
	private List<Topics_ForumVo> topTopics;
	private PageTurningView pageTurningView;
	// 回复数，发表数， 热帖是否显示设置
	private Button newReplyBtn, newPostBtn, hotBtn;
	// 总的帖子数
	private int totalThread;
	
	/**
	 * currentPage changes only when a reply succeeds, whereas toPage is set before each request;
	 * the two match again after each reply.
	 */
	private int currentPage = 1;
	private int toPage = 1;
	private int totalPage;
	/**
	 * Sent as the page size and also used as the divisor when the total page count is worked out,
	 * so both stay consistent.
	 */
	private int PageSize=10;
	
	private int order=4;			//order帖子排序方式
	
	private String forumID,userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forum_list_main_layout);
		// Fixed at "0"; it is passed as the ForumId extra when the right title button opens
		// PostTopicActivity.
		forumID = "0";
		userName = getIntent().getStringExtra("UserName");
		context = this;
		init();
	}

	private void init() {
		pageTurningView = (PageTurningView) findViewById(R.id.mpageturningview);
		// 初始化控制条
		topView = (TopView) findViewById(R.id.topLayout);
		// 返回键
		topView.setBtnLeftListener(R.drawable.goback, null, false,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyCollectTopicActivity.this.onBackPressed();
					}
				});
		// 发帖
		topView.setBtnRightListener(R.drawable.post, null, false,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PostTopicActivity.class);
						intent.putExtra("ForumId", forumID);
						startActivity(intent);

					}
				});
		topView.setTitle(getString(R.string.collect_topic));
		
		topicListView = (ListView) findViewById(R.id.listview);
		// Clicking an item does nothing until the first successful reply, when handleMessage
		// replaces this listener with one that opens the topic.
		topicListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		
		newReplyBtn = (Button) findViewById(R.id.newreplay_btn);
		newPostBtn = (Button) findViewById(R.id.newpost_btn);
		hotBtn = (Button) findViewById(R.id.hot_btn);
		// The shared layout's new-reply, new-post and hot buttons stay hidden on this screen.
		newReplyBtn.setVisibility(View.GONE);
		newPostBtn.setVisibility(View.GONE);
		hotBtn.setVisibility(View.GONE);
		getForumList(forumID, 1, PageSize);// 初次加载时，请求第1页的收藏帖子列表
	}

	/**
	 * Func : 获取收藏帖子列表
	 * @param forumID
	 * @param pageID
	 * @param pageSize
	 */
	private void getForumList(String forumID, int pageID, int pageSize) {
		QueryMyfavReq req = new QueryMyfavReq();
		req.setApp_Id(Constant.App_Id);
		req.setSessionId(Constant.SessionId);
		// The server takes the page index and size as strings, so the ints are converted by
		// concatenation.
		req.setPageIndex(""+pageID);
		req.setPageSize(""+pageSize);
		RequestCommand.INSTANCE.requestGetMyfav(context, req, handler);
	}

	// 处理返回数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 获取QueryMyfavRes对象，包含收藏帖子列表
			if (msg.what == Constant.MYFAV) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:// 成功
					QueryMyfavRes res = (QueryMyfavRes) cmd._resData;
					Log.i("帖子数：" + res.getTopicCount());
					topTopics = res.getTopics();
					// Integer.valueOf throws NumberFormatException if the count is not a decimal
					// integer string.
					totalThread = Integer.valueOf(res.getTopicCount());
					// Pages are rounded up: 23 topics give 23/10 = 2 with remainder 3, so 3 pages;
					// 20 give exactly 2; 0 gives 0.
					totalPage = totalThread / PageSize;
					if (totalThread % PageSize != 0) {
						totalPage = totalPage + 1; // 每页10个显示，最后一页可能不满10个
					}
					currentPage = toPage;
					pageTurningView.setPage(totalPage, currentPage);
					// Listeners are registered again after every success; the method also resets
					// toPage to currentPage.
					pageTurningVeiwListener(pageTurningView);
					// The adapter is created on the first reply only; later pages swap its list
					// and notify it.
					if (forumAdapter == null) {
						Log.i("初始listview........");
						forumAdapter = new ForumAdapter(context, topTopics);
						topicListView.setAdapter(forumAdapter);
					} else {
						Log.i("刷新listview........");
						forumAdapter.setList(topTopics);
						forumAdapter.notifyDataSetChanged();
					}

					topicListView
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position, long id) {
									// topTopics is read at click time, so position indexes the
									// page currently shown.
									Topics_ForumVo temp = topTopics
											.get(position);
									Intent intent = new Intent(
											context,
											TopicContentActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("topicId", temp.getTopicId());
									bundle.putString("Poster", temp.getPoster());
									bundle.putString("title", temp.getTitle());
									// The forum name is a fixed string resource, not a value taken
									// from the topic.
									bundle.putString("forumName",
											getString(R.string.invitation));
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							});

					break;
				case Constant.FAILURE:// 失败
					// Undoing the pending page makes the next prev or next step count from the
					// page still on screen.
					toPage = currentPage;
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				}
			}
		}
	};

	/**
	 * 底部翻页栏监听事件
	 */
	private void pageTurningVeiwListener(PageTurningView pageTurningView) {
		toPage = currentPage;
		// 首页
		pageTurningView.setbtFirstPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check uses currentPage, the loaded page, not the pending toPage.
				if (currentPage > 1) {
					toPage = 1;
					getForumList(forumID, toPage, PageSize);
				} else {
					Toast.makeText(context, R.string.the_first_page_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 上一页
		pageTurningView.setbtPrevPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (currentPage > 1) {
					// Steps from toPage, so taps made before a reply arrives keep counting down
					// from the pending value.
					toPage = toPage - 1;
					getForumList(forumID, toPage, PageSize);
				} else {
					Toast.makeText(context, R.string.the_first_page_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 下一页
		pageTurningView.setbtNextPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no favourites totalPage is 0, so 1 < 0 fails and the last-page tip appears.
				if (currentPage < totalPage) {
					toPage = toPage + 1;
					getForumList(forumID, toPage, PageSize);
				} else {
					Toast.makeText(context, R.string.the_last_page_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 尾页
		pageTurningView.setbtLastPageListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (currentPage < totalPage) {
					// Jumps straight to the computed last page, for example page 3 when there are
					// 23 topics.
					toPage = totalPage;
					getForumList(forumID, toPage, PageSize);
				} else {
					Toast.makeText(context, R.string.the_last_page_tip,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
