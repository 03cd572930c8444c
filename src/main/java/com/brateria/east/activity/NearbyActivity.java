/*
 * Lists users near the device through two chained requests. A location request fills
 * Constant.Latitude and Constant.Longitude, then paged nearby-user queries carry those
 * coordinates. Both replies reach the same mHandler and are told apart by message code. Page 1
 * replaces the list and later pages extend it. pageIndex holds the page last requested and is
 * stepped back when a load-more fails. The page reuses the follow and fan layout and its view ids.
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

import com.brateria.east.activity.adapter.NearbyUserAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.Nearby_argumentVo;
import com.brateria.east.data.vo.QueryNearbyUserReq;
import com.brateria.east.data.vo.QueryNearbyUserRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人。
 * 先根据Wifi和基站信息取得坐标(结果存放在 Constant.Latitude / Constant.Longitude)，
 * 再按坐标请求附近的用户；取不到坐标时提示无法获取。点击用户打开其个人信息页。
 */
public class NearbyActivity extends Activity {

	private Context context;
	private ListView usersListView;
	private List<Nearby_argumentVo> usersList = new ArrayList<Nearby_argumentVo>();
	private NearbyUserAdapter usersAdapter;
	private ProgressBar progressBar;
	private Button moreBtn;
	/** 页码 */
	private int pageIndex = 1;
	/** 页面大小 */
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is the follow and fan layout, which is why the ids below carry the followusers
		// names.
		setContentView(R.layout.follow_users_or_fans_view);
		context = this;
		init();
		getLocation();
	}

	private void init() {
		TopView topView = (TopView) findViewById(R.id.topLayout_followusers);
		topView.setBtnLeftListener(R.drawable.goback, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button goes through onBackPressed, so the result is the same as
				// pressing the device back key.
				onBackPressed();
			}
		}).setBtnRightListener(R.drawable.refresh, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新定位后再取第1页
				getLocation();
			}
		});
		topView.setTitle(getString(R.string.nearby));

		usersListView = (ListView) findViewById(R.id.listview_followusers);
		View moreView = View.inflate(context, R.layout.more_data_button, null);
		progressBar = (ProgressBar) moreView.findViewById(R.id.pg);
		moreBtn = (Button) moreView.findViewById(R.id.bt_load);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				// The next page follows the page last requested; the handler steps pageIndex back
				// if this request fails.
				getNearbyUser(pageIndex + 1);
			}
		});
		progressBar.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		usersListView.addFooterView(moreView);

		usersAdapter = new NearbyUserAdapter(context, usersList, usersListView);
		usersListView.setAdapter(usersAdapter);
		usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < usersList.size()) {
					Intent intent = new Intent(context, OtherUserInfoActivity.class);
					intent.putExtra("userName", usersList.get(position).getUserName());
					startActivity(intent);
				}
			}
		});
	}

	/** 根据Wifi和基站信息获取坐标 */
	private void getLocation() {
		// No coordinates are read here; the handler checks the Constant fields after the reply
		// arrives.
		RequestCommand.INSTANCE.requestGetLocationByWifi(context, mHandler);
	}

	private void getNearbyUser(int page) {
		pageIndex = page;
		// 设置中的“位置”开关决定别人能否找到我
		Constant.AllowFindMe = SettingSharedPrefs.getAutoSendUserPositiont(context);
		QueryNearbyUserReq req = new QueryNearbyUserReq();
		req.setApp_Id(Constant.App_Id);
		req.setSessionId(Constant.SessionId);
		req.setLatitude(Constant.Latitude);
		req.setLongitude(Constant.Longitude);
		req.setPageIndex(String.valueOf(page));
		req.setPageSize(String.valueOf(pageSize));
		// The flag is sent as the text "1" or "0", matching the string-typed page fields.
		req.setAllowFindMe(Constant.AllowFindMe ? "1" : "0");
		RequestCommand.INSTANCE.requestNearbyUser(context, req, mHandler);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Command cmd = (Command) msg.obj;
			// A successful location is not enough on its own: if either coordinate is still null,
			// the cannot-locate hint is shown and no user request is sent.
			if (msg.what == Constant.GETLOCATIONBYWIFI) {
				Log.i("定位结果------" + Constant.Latitude + "," + Constant.Longitude);
				if (cmd._isSuccess == Constant.SUCCESS && Constant.Latitude != null && Constant.Longitude != null) {
					getNearbyUser(1);
				} else {
					Toast.makeText(context, R.string.cannotgetnearby, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constant.NEARBYUSER) {
				// The spinner is hidden for every nearby reply, whether it succeeded or failed.
				progressBar.setVisibility(View.GONE);
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					QueryNearbyUserRes res = (QueryNearbyUserRes) cmd._resData;
					List<Nearby_argumentVo> users = res.getUser_argu();
					if (users == null) {
						users = new ArrayList<Nearby_argumentVo>();
					}
					if (pageIndex == 1) {
						usersList = new ArrayList<Nearby_argumentVo>();
					}
					usersList.addAll(users);
					usersAdapter.setList(usersList);
					usersAdapter.notifyDataSetChanged();
					// With pageSize 20, a page of 20 users keeps the load-more button, and a page
					// of 12 is treated as the last one and hides it.
					moreBtn.setVisibility(users.size() < pageSize ? View.GONE : View.VISIBLE);
					if (usersList.size() == 0) {
						Toast.makeText(context, R.string.no_data_tip, Toast.LENGTH_SHORT).show();
					}
					break;
				case Constant.FAILURE:
					if (pageIndex > 1) {
						// For example, if a load-more of page 4 fails, pageIndex returns to 3 and
						// the button reappears, so the next click retries page 4.
						pageIndex = pageIndex - 1;
						moreBtn.setVisibility(View.VISIBLE);
					}
					// The generic failure text is the default. A null or empty reply body keeps
					// it, and only a non-empty body replaces it.
					String errMsg = getString(R.string.getnearbyfail);
					if (cmd._resData != null && !cmd._resData.toString().equals("")) {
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
}
