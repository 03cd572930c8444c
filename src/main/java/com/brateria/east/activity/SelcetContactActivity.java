/*
 * Lets the user choose a recipient for a private message, either by typing a name or by picking
 * one of the users they follow. On creation it requests the logged-in user's follow list as a
 * single large page. The handler fills contactList with the returned user names and binds one
 * adapter to both the list and the autocomplete box. The send button, a list tap and a suggestion
 * tap each start PostWeiboActivity in postPrivate mode with ToUserName and close this screen.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.QueryFollowUsersOrFansReq;
import com.brateria.east.data.vo.QueryFollowUsersOrFansRes;
import com.brateria.east.data.vo.User_argumentVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SelcetContactActivity extends Activity {
	private Context context;
	private Button backBtn;
	private Button sendBtn;

	private ListView listview;
	private AutoCompleteTextView autoTxt;

	private ArrayList<String> contactList;
	/**
	 * Page size sent with the request as page 1, so the whole follow list is meant to arrive in
	 * one response.
	 */
	private int listSize = 900000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_user_layout);
		context = this;

		initView();

	}

	private void initView() {
		contactList = new ArrayList<String>();
		backBtn = (Button) findViewById(R.id.back_btn);
		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The typed text is used as is, so a name outside the follow list can still be
				// chosen.
				String toUser = autoTxt.getText().toString();
				if (toUser != null && !toUser.equals("")) {
					Intent intent = new Intent(context, PostWeiboActivity.class);
					intent.putExtra("operation", "postPrivate");
					intent.putExtra("ToUserName", toUser);
					startActivity(intent);
					finish();
				}
				else {
					Toast.makeText(context, "请选择联系人", Toast.LENGTH_SHORT).show();
				}

			}
		});
		backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		autoTxt = (AutoCompleteTextView) findViewById(R.id.auto_txt);
		listview = (ListView) findViewById(R.id.contact_list);

		getData();
	}

	private void getData() {
		QueryFollowUsersOrFansReq req = new QueryFollowUsersOrFansReq();
		req.setUserName(Constant.UserName);
		req.setPageSize("" + listSize);
		req.setPageId("1");
		// Constant.FOLLOWUSERS selects followed users, and the handler acts only on messages whose
		// what equals it.
		RequestCommand.INSTANCE.requestGetFollowUsersOrFans(context, req, Constant.FOLLOWUSERS, false, followUsersHandler);

	}

	private Handler followUsersHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.FOLLOWUSERS) {
				Command cmd = (Command) msg.obj;

				// Expects a Command in msg.obj; a failure shows the error and leaves the list
				// empty.
				switch (cmd._isSuccess) {
				// 未请求到数据
				case Constant.FAILURE:
					String errMsg = "";
					if (cmd._resData != null) {
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS:
					QueryFollowUsersOrFansRes res = (QueryFollowUsersOrFansRes) cmd._resData;
					List<User_argumentVo> users = res.getUser_argu();
					for (int i = 0; i < users.size(); i++) {
						User_argumentVo user = users.get(i);
						// getData runs only from initView, so contactList is filled once per
						// screen.
						contactList.add(user.getUserName());
					}

					// One adapter backs both views, so the list and the suggestions offer the same
					// names.
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
							R.layout.simple_list_item, contactList);

					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Log.w("position:" + position + "   | id:" + id);
							Intent intent = new Intent(context, PostWeiboActivity.class);
							intent.putExtra("operation", "postPrivate");
							// The position maps directly into contactList because the list shows
							// it unfiltered.
							intent.putExtra("ToUserName", contactList.get(position));
							startActivity(intent);
							finish();
						}
					});
					autoTxt.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Log.w("----position:" + position + "   | id:" + id);
							Intent intent = new Intent(context, PostWeiboActivity.class);
							intent.putExtra("operation", "postPrivate");
							// Reads the box's text, which the autocomplete has just filled with
							// the chosen suggestion, rather than indexing contactList with a
							// position from the filtered suggestions.
							intent.putExtra("ToUserName", autoTxt.getText().toString());
							startActivity(intent);
							finish();
						}
					});
					autoTxt.setAdapter(adapter);

					break;
				default:
					break;
				}
			}
		}
	};
}
