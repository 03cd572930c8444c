/*
 * Shows one user's posted topics, fetched page by page from the server, in a list with first,
 * previous, next and last paging controls. getForumList builds a request with the user name and
 * page, and RequestCommand answers later through the handler with a Command tagged GETUSERTOPIC.
 * On success the handler computes the page count, commits the requested page, rebinds the paging
 * buttons and fills or refreshes the adapter. On failure it rolls the requested page back. toPage
 * is the page asked for and currentPage the page last loaded.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brateria.east.activity.adapter.HeadTopicAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.QueryUserTopicListReq;
import com.brateria.east.data.vo.QueryUserTopicListRes;
import com.brateria.east.data.vo.Topics_IndexVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.PageTurningView;
import com.brateria.east.widget.TopView;

import java.util.List;

public class UserTopicListActivity extends Activity {
	private String userName;
	private String forumID;
	private Context context;
	private ListView topicListView;
	private TopView topView;
	private Button newReplyBtn;
	private Button newPostBtn;
	private Button hotBtn;
	/**
	 * Replaced by each successful response. The item click listener reads its positions from this
	 * list.
	 */
	private List<Topics_IndexVo> topTopics;// 表示请求到的用户帖子列表
	private HeadTopicAdapter forumAdapter = null;
	private PageTurningView pageTurningView;
	/**
	 * Changes only when a response succeeds, while toPage is set before each request.
	 */
	private int currentPage = 1;
	private int totalPage;
	private int totalThread;
	private int toPage = 1;
	/**
	 * Rows per request, and also the divisor for the page count.
	 */
	private int PageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forum_list_main_layout);
		//社区ID默认为0，接收传递过来的用户名
		forumID = "0";
		userName=this.getIntent().getStringExtra("UserName");
		context = this;
		init();
	}
	private void init() {
		pageTurningView = (PageTurningView) findViewById(R.id.mpageturningview);
		topView = (TopView) findViewById(R.id.topLayout);
		topView.setBtnLeftListener(R.drawable.goback, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		})
		//右按钮发帖，传递社区ID
		.setBtnRightListener(R.drawable.post, null, false, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostTopicActivity.class);
				intent.putExtra("ForumId", forumID);
				startActivity(intent);
			}
		});
		// 获取ListView
		topicListView = (ListView) findViewById(R.id.listview);

		// Does nothing on tap until the first successful load installs the real listener in the
		// handler.
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		newReplyBtn = (Button) findViewById(R.id.newreplay_btn);
		newPostBtn = (Button) findViewById(R.id.newpost_btn);
		hotBtn = (Button) findViewById(R.id.hot_btn);
		// The layout's three filter buttons are hidden here.
		newReplyBtn.setVisibility(View.GONE);
		newPostBtn.setVisibility(View.GONE);
		hotBtn.setVisibility(View.GONE);
		// Loads page 1 at once. toPage starts at 1, so a successful reply commits page 1.
		getForumList(forumID, 1, PageSize);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == Constant.GETUSERTOPIC) {
				Command command = (Command) msg.obj;
				switch (command._isSuccess) {
				case Constant.FAILURE:// 请求失败
					// Rolls the pending page back so the next paging press starts from the page
					// still on screen.
					toPage = currentPage;
					String errMsg = "";
					if (command._resData != null) {
						errMsg = command._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context,command._stateCode,errMsg);
					break;
				case Constant.SUCCESS:// 请求成功
					QueryUserTopicListRes queryUserTopRes = (QueryUserTopicListRes) command._resData;
					Log.i("帖子数："+queryUserTopRes.getTotalCount());
					topTopics = queryUserTopRes.getTopics();
					topView.setTitle(getString(R.string.invitation));
					totalThread = Integer.valueOf(queryUserTopRes.getTotalCount());
					// Ceiling division: 23 topics at 10 per page gives 2 with remainder 3, so 3
					// pages. 20 topics gives exactly 2, and 0 gives 0 pages.
					totalPage = totalThread/PageSize;
					if (totalThread%PageSize !=0) {
						totalPage++;
					}
					// The requested page becomes current only once its data has arrived.
					currentPage = toPage;
					pageTurningView.setPage(totalPage, currentPage);
					// The paging listeners are rebound after every success, and this call also
					// resets toPage to currentPage.
					pageTurningVeiwListener(pageTurningView);
					if (forumAdapter == null) {
						// 创建帖子列表适配器，把从服务器获取的帖子添加到适配器中显示
						Log.i("初始listview........");
						forumAdapter = new HeadTopicAdapter(
								context, topTopics);
						// 显示列表
						topicListView.setAdapter(forumAdapter);
					} else {
						// 刷新列表中 的信息
						Log.i("刷新listview........");
						forumAdapter.setList(topTopics);
						forumAdapter.notifyDataSetChanged();
					}
					// Reinstalled on each success so that taps read from the topTopics list just
					// shown.
					topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Topics_IndexVo temp = topTopics.get(position);
							Intent intent = new Intent(context,
									TopicContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("topicId", temp.getTopicId());
							bundle.putString("Poster", temp.getPoster());
							bundle.putString("title", temp.getTitle());
							bundle.putString("forumName", temp.getForumName());
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					break;
				}

			}
		}
	};
	
	/**
	 * 请求用户的帖子列表
	 * @param forumID
	 * @param pageID
	 * @param pageSize
	 */
	private void getForumList(String forumID, int pageID, int pageSize) {
		QueryUserTopicListReq req = new QueryUserTopicListReq();
		req.setApp_Id(Constant.App_Id);
		req.setUsername(userName);
		req.setPageId(""+pageID);
		req.setPageSize(""+pageSize);
		// The reply arrives on handler, and until then toPage holds the requested page.
		RequestCommand.INSTANCE.requestGetUserTopic(context, req, handler);
	}
	private void pageTurningVeiwListener(PageTurningView pageTurningView){
		toPage = currentPage;
		pageTurningView.setbtFirstPageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First and last compare against the loaded page. Pressing first while page 1 is
				// shown only shows the first-page tip.
				if(currentPage>1)
				{
					toPage = 1;
				    getForumList(forumID, toPage, PageSize);
				}else
				{
					Toast.makeText(context, R.string.the_first_page_tip, Toast.LENGTH_SHORT).show();
				}
			}
		});

		pageTurningView.setbtPrevPageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previous and next step from toPage: with toPage 2, previous requests page 1. On
				// page 3 of 3, next shows the last-page tip instead.
				if(toPage>1)
				{
					toPage = toPage - 1;
					getForumList(forumID, toPage, PageSize);
				}else
				{
					Toast.makeText(context, R.string.the_first_page_tip, Toast.LENGTH_SHORT).show();
				}
			}
		});

		pageTurningView.setbtNextPageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(toPage<totalPage)
				{
					toPage = toPage + 1;
					getForumList(forumID, toPage, PageSize);
				}else
				{
					Toast.makeText(context, R.string.the_last_page_tip, Toast.LENGTH_SHORT).show();
				}
			}
		});

		pageTurningView.setbtLastPageListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// With no topics, totalPage is 0 and currentPage is 1, so this press only shows
				// the tip.
				if(currentPage<totalPage)
				{
					toPage = totalPage;
					getForumList(forumID, toPage, PageSize);
				}else
				{
					Toast.makeText(context, R.string.the_last_page_tip, Toast.LENGTH_SHORT).show();
				}
			}
		});
	};
	
}
