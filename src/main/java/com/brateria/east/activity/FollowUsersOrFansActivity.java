/*
 * Pages through the follow list or fan list of one user. onCreate resolves the user and the mode,
 * builds the list with a load-more footer and requests page 1. Each request goes out through
 * RequestCommand, and mHandler merges the reply into usersList: page 1 replaces the list and later
 * pages are appended. pageID is set before every request and read when the reply arrives, so it
 * names the page last asked for; a failed load-more steps it back by one.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brateria.east.activity.adapter.ListWithImageAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.QueryFollowUsersOrFansReq;
import com.brateria.east.data.vo.QueryFollowUsersOrFansRes;
import com.brateria.east.data.vo.User_argumentVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的关注列表或粉丝列表。
 * extra "mode"："Fans" 为粉丝，"FollowUsers" 为关注的人；extra "userName"：要查看的用户，
 * 没有时为登录用户自己。点击列表中的用户打开其个人信息页。
 */
public class FollowUsersOrFansActivity extends Activity {

	private Context context;
	private String userName;
	/** Constant.FANS 或 Constant.FOLLOWUSERS，请求和回复都用它区分 */
	private int operate;
	private ListView usersListView;
	private List<User_argumentVo> usersList = new ArrayList<User_argumentVo>();
	private ListWithImageAdapter usersAdapter;
	private ProgressBar progressBar;
	private Button moreBtn;
	/** 页码 */
	private int pageID = 1;
	/** 页面大小 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_users_or_fans_view);
		context = this;
		userName = getIntent().getStringExtra("userName");
		if (userName == null) {
			userName = Constant.UserName;
		}
		// Any mode other than exactly "Fans", including a missing extra, selects the follow list.
		operate = "Fans".equals(getIntent().getStringExtra("mode")) ? Constant.FANS : Constant.FOLLOWUSERS;
		Log.i("关注/粉丝列表------" + userName + "  mode:" + getIntent().getStringExtra("mode"));
		init();
		getUsers(1, false);
	}

	private void init() {
		TopView topView = (TopView) findViewById(R.id.topLayout_followusers);
		topView.setBtnLeftListener(R.drawable.goback, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}).setBtnRightListener(R.drawable.refresh, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh restarts at page 1, so the handler replaces the list instead of
				// appending to it.
				getUsers(1, false);
			}
		});
		topView.setTitle(getString(operate == Constant.FANS ? R.string.fans : R.string.attention));

		usersListView = (ListView) findViewById(R.id.listview_followusers);
		// 加载更多
		View moreView = View.inflate(context, R.layout.more_data_button, null);
		progressBar = (ProgressBar) moreView.findViewById(R.id.pg);
		moreBtn = (Button) moreView.findViewById(R.id.bt_load);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				// The button is hidden and the spinner shown until the reply arrives; the handler
				// then hides the spinner and decides whether the button comes back.
				getUsers(pageID + 1, true);
			}
		});
		progressBar.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions for a footer to appear.
		usersListView.addFooterView(moreView);

		usersAdapter = new ListWithImageAdapter(context, usersList, usersListView);
		usersListView.setAdapter(usersAdapter);
		usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一项为加载更多
				if (position < usersList.size()) {
					Intent intent = new Intent(context, OtherUserInfoActivity.class);
					// The position can index usersList directly because no header views are added
					// to the list.
					intent.putExtra("userName", usersList.get(position).getUserName());
					startActivity(intent);
				}
			}
		});
	}

	/** 请求第page页，回复在 mHandler 中处理 */
	private void getUsers(int page, boolean isHide) {
		// The page is stored before sending, so the handler can tell whether to replace or append.
		// A later call overwrites it whether or not an earlier reply has arrived.
		pageID = page;
		QueryFollowUsersOrFansReq req = new QueryFollowUsersOrFansReq();
		req.setUserName(userName);
		req.setPageId(String.valueOf(page));
		req.setPageSize(String.valueOf(pageSize));
		// isHide is passed through as given: the page-1 calls use false and load-more uses true.
		RequestCommand.INSTANCE.requestGetFollowUsersOrFans(context, req, operate, isHide, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored, because operate serves both as the request
			// type and as the expected what.
			if (msg.what != operate) {
				return;
			}
			Command cmd = (Command) msg.obj;
			progressBar.setVisibility(View.GONE);
			switch (cmd._isSuccess) {
			case Constant.SUCCESS:
				QueryFollowUsersOrFansRes res = (QueryFollowUsersOrFansRes) cmd._resData;
				List<User_argumentVo> users = res.getUser_argu();
				if (users == null) {
					users = new ArrayList<User_argumentVo>();
				}
				// 第1页替换列表，之后的页接在后面
				if (pageID == 1) {
					// A new list object is created instead of clearing the old one, so setList
					// must pass it to the adapter before notifying.
					usersList = new ArrayList<User_argumentVo>();
				}
				usersList.addAll(users);
				usersAdapter.setList(usersList);
				usersAdapter.notifyDataSetChanged();
				// 不满一页说明已是最后一页
				moreBtn.setVisibility(users.size() < pageSize ? View.GONE : View.VISIBLE);
				if (usersList.size() == 0) {
					Toast.makeText(context, R.string.no_data_tip, Toast.LENGTH_SHORT).show();
				}
				break;
			case Constant.FAILURE:
				// 加载更多失败时回到上一页，可以再点一次
				if (pageID > 1) {
					// For example, if loading page 3 fails, pageID goes back to 2 and the button
					// reappears, so the next click asks for page 3 again.
					pageID = pageID - 1;
					moreBtn.setVisibility(View.VISIBLE);
				}
				// With no reply body the message stays empty, and ErrorHintUtil is left to choose
				// the hint from the state code.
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
	};
}
