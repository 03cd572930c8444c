/*
 * Manages the accounts saved on the device. It loads them from UserDataService into an
 * AccountAdapter, and lets the user switch to an account, delete one in edit mode, or add one
 * through LoginActivity. Switching stores the target in switchTo, then either reuses a saved
 * session or sends a login whose reply reaches loginHandler. Both routes end in loginSuccess,
 * which updates the global Constant state, the preferences and the database, then reopens
 * MainActivity on its user tab. Each database use opens a new UserDataService and closes it right
 * after.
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
import android.widget.ListView;

import com.brateria.east.activity.adapter.AccountAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.cnoolLoginReq;
import com.brateria.east.data.vo.cnoolLoginRes;
import com.brateria.east.db.UserDataService;
import com.brateria.east.module.Command;
import com.brateria.east.module.UserSetting;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.TopView;

import java.util.List;

/**
 * 账号管理：列出本机保存的账号(UserDataService)。
 * 点击账号即用它登录并回到主页面的个人信息；编辑状态下可删除账号；
 * 列表底部的按钮通过登录页添加新账号。
 */
public class UserIdControlActivity extends Activity {

	private Context context;
	private TopView topView;
	private ListView accountListView;
	private AccountAdapter accountAdapter;
	private List<UserSetting> accounts;
	/** 正在切换的账号 */
	private UserSetting switchTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_id_control_layout);
		context = this;
		init();
	}

	private void init() {
		topView = (TopView) findViewById(R.id.topLayout_id_control);
		topView.setBtnLeftListener(R.drawable.goback, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setBtnRightListener(R.drawable.title_button_normal, getString(R.string.edit), true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 编辑/完成：切换删除状态
						boolean delete = !accountAdapter.getdelete();
						// The delete state lives in the adapter; the item click handler below
						// reads it too, and ignores taps while editing.
						accountAdapter.setdelete(delete);
						topView.setBtnRightText(getString(delete ? R.string.complete : R.string.edit));
					}
				}).setTitle(getString(R.string.useridcontrol));

		accountListView = (ListView) findViewById(R.id.listview_account_control);
		// 底部“添加账号”
		View addView = View.inflate(context, R.layout.add_account_button, null);
		addView.findViewById(R.id.bg_add_account).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("goto", "addNew");
				// The result returns to onActivityResult under this request code.
				startActivityForResult(intent, Constant.CodeOfLoginToUserIdControl);
			}
		});
		// The add button is a footer, so its position equals accounts.size() and the item click
		// handler skips it.
		accountListView.addFooterView(addView);

		accounts = loadAccounts();
		accountAdapter = new AccountAdapter(context, this, accounts);
		accountListView.setAdapter(accountAdapter);
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While in edit mode row taps do nothing, and a position at or past
				// accounts.size() is the add footer.
				if (!accountAdapter.getdelete() && position < accounts.size()) {
					switchAccount(accounts.get(position));
				}
			}
		});
	}

	/**
	 * Opens and closes its own database helper, and returns whatever list GetUserSettingList
	 * produced.
	 */
	private List<UserSetting> loadAccounts() {
		UserDataService userSettingdb = new UserDataService(context);
		List<UserSetting> list = userSettingdb.GetUserSettingList();
		userSettingdb.closeDatabase();
		return list;
	}

	private void refreshList() {
		// The field is replaced as well as the adapter's list, so the click handler indexes the
		// same list the adapter shows.
		accounts = loadAccounts();
		accountAdapter.setList(accounts);
		accountAdapter.refresh();
	}

	/**
	 * 删除保存的账号(列表行上的删除按钮调用)
	 */
	public void deleteItem(UserSetting account) {
		Log.i("删除账号------" + account.getUserName());
		UserDataService userSettingdb = new UserDataService(context);
		userSettingdb.DelUserSetting(account);
		userSettingdb.closeDatabase();
		// After a deletion the list is reloaded from the database rather than the row being
		// removed locally.
		refreshList();
	}

	/**
	 * 切换账号：用保存的用户名和密码登录；没有密码(第三方登录)时沿用保存的会话
	 */
	private void switchAccount(UserSetting account) {
		// Tapping the account that is already logged in with a live session only closes this page.
		if (account.getUserName().equals(Constant.UserName) && Constant.SessionId != null) {
			// 已是当前账号
			finish();
			return;
		}
		switchTo = account;
		// A null password is treated as empty, so the length check below cannot fail on null.
		String password = account.getPassWord() == null ? "" : account.getPassWord();
		// An empty password with a saved session id sends no request. No login reply will supply
		// the four permission flags, so they are set to "0", and the saved session becomes the
		// current one.
		if (password.length() == 0 && account.getSessionid() != null && account.getSessionid().length() != 0) {
			Constant.CanDelete = "0";
			Constant.CanForbid = "0";
			Constant.CanLock = "0";
			Constant.CanCommend = "0";
			loginSuccess(account.getSessionid());
		} else {
			cnoolLoginReq loginReq = new cnoolLoginReq();
			loginReq.setApp_Id(Constant.App_Id);
			loginReq.setDeviceId(Constant.DeviceID);
			loginReq.setUsername(account.getUserName());
			loginReq.setPassword(password);
			// The last argument, false, is passed to requestLogin as given.
			RequestCommand.INSTANCE.requestLogin(context, loginReq, loginHandler, false);
		}
	}

	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.LOGIN) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					cnoolLoginRes loginRes = (cnoolLoginRes) cmd._resData;
					// The permission flags from the reply are stored globally before loginSuccess
					// takes over the session.
					Constant.CanDelete = loginRes.getCanDelete();
					Constant.CanForbid = loginRes.getCanForbid();
					Constant.CanLock = loginRes.getCanLock();
					Constant.CanCommend = loginRes.getCanCommend();
					loginSuccess(loginRes.getSessionId());
					break;
				case Constant.FAILURE:
					Log.i("切换账号失败........");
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

	/** 记录新的当前用户，各页面重新加载，回到主页面的个人信息 */
	private void loginSuccess(String sessionId) {
		// Constant is updated first, because the preferences and database calls below read their
		// values back from it.
		Constant.SessionId = sessionId;
		Constant.UserName = switchTo.getUserName();
		Constant.PassWord = switchTo.getPassWord() == null ? "" : switchTo.getPassWord();
		// These flags make the other pages reload for the new user the next time they run their
		// refresh checks.
		Constant.refresh_MessageData = true;
		Constant.refresh_UerInfoData = true;
		Constant.refresh_WeiboData = true;
		SettingSharedPrefs.setUserName(context, Constant.UserName);
		SettingSharedPrefs.setPassWord(context, Constant.PassWord);

		UserDataService userSettingdb = new UserDataService(context);
		// Writes the new session id for this user name; the trailing arguments are passed as given
		// to UpdateUserSetting.
		userSettingdb.UpdateUserSetting(Constant.UserName, Constant.PassWord, sessionId, 0, 0, 0, 0, 0, 0, 0);
		userSettingdb.closeDatabase();
		gotoUserInfo();
	}

	private void gotoUserInfo() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("goto", "gotoUserInfoActivity");
		// 重建主页面，各标签页显示新账号
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// This page is finished too, so the back key from the rebuilt main page does not return to
		// the account list.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录页添加账号成功后返回 "addNew"，新账号已登录并存入数据库
		if (requestCode == Constant.CodeOfLoginToUserIdControl && resultCode == RESULT_OK
				&& data != null && "addNew".equals(data.getStringExtra("addNew"))) {
			Log.i("添加账号------" + data.getStringExtra("username"));
			// The added account is already in the database, so only the list is reloaded; no
			// switch happens here.
			refreshList();
		}
	}
}
