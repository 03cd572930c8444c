/*
 * Shows the forum directory as an expandable list and a row of favourite-forum buttons, and opens
 * ForumListActivity for whichever forum is tapped. Forum map and favourites are requested through
 * the RequestCommand singleton, which reports back to mHandler, and the handler tells the two
 * replies apart by msg.what. forumList is filled by the map reply and read later by click
 * listeners, which pass it on as the "List" extra. Without a session, the favourites row holds one
 * fixed hot-topic button. Posting while logged out first opens LoginActivity for a result, and
 * onActivityResult continues to PostTopicActivity.
 */
package com.brateria.east.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;

import com.brateria.east.activity.adapter.ForumExpAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.ForumVo;
import com.brateria.east.data.vo.GetForumMapRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.widget.TopView;

import java.util.ArrayList;
import java.util.List;

public class ForumMainActivity extends CnoolActivity {
	
	private Context context;
	private TopView topView;
	private ExpandableListView expListView;
	private LinearLayout favForumlayout;
	
	private ForumExpAdapter expAdapter;
	/**
	 * Set only by a successful map reply; listeners read this field when clicked, not when
	 * created, so they pass the latest map.
	 */
	private List<ForumVo> forumList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forum_main_layout);
		context = this;
		initView();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// With a session, favourites are reloaded only when refresh_WeiboData is set; with a
		// session and the flag clear, nothing reloads. On a first start without a session, both
		// initView and this call add the fixed button.
		if(Constant.refresh_WeiboData && (Constant.SessionId != null && !Constant.SessionId.equals("") ) ) {
			RequestCommand.INSTANCE.requestGetMyfavforum(context, mHandler,true);
		}else if(Constant.SessionId == null || Constant.SessionId.equals("") ){
			addCustomHotForum();
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		favForumlayout = (LinearLayout)findViewById(R.id.often_use_forum_layout);
		
		topView = (TopView)this.findViewById(R.id.topLayout);
		topView.setBtnLeftListener(R.drawable.post, null, false, new OnClickListener() {
			public void onClick(View v) {
				
				// A null or empty SessionId counts as logged out here.
				if(Constant.SessionId == null || Constant.SessionId.equals("")){
					Intent intent = new Intent(context, LoginActivity.class);
					// The request code lets onActivityResult tell that login was started for
					// posting.
					startActivityForResult(intent,Constant.CodeOfPostAtForumMain);
					return;
				}
				
				//发布 
				Intent intent = new Intent(context,PostTopicActivity.class);
				startActivity(intent);
			}
		}).setBtnRightListener(R.drawable.refresh, null, false, new OnClickListener() {
			public void onClick(View v) {
				//刷新
				RequestCommand.INSTANCE.requestForumMap(context, mHandler);
				// Refresh always reloads the map but reloads favourites only with a session,
				// passing false as initView does.
				if(Constant.SessionId != null && !Constant.SessionId.equals("") ){
					RequestCommand.INSTANCE.requestGetMyfavforum(context, mHandler,false);
				}
			}
		});
		topView.setTitle(getString(R.string.main_forum));
		
		expListView = (ExpandableListView)findViewById(R.id.forum_explistview);
		
		// The map request is sent whatever the login state; only the favourites row depends on the
		// session.
		RequestCommand.INSTANCE.requestForumMap(context, mHandler);
		
		if(Constant.SessionId != null && !Constant.SessionId.equals("") ){
			RequestCommand.INSTANCE.requestGetMyfavforum(context, mHandler,false);
		}else{
			addCustomHotForum();
		}
	}
	
	/**
	 * Builds the single fixed favourite button for forum "92", used when no user favourites can be
	 * loaded.
	 */
	private void addCustomHotForum(){
		Button btn = new Button(context);
		btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon4), null, null);
		btn.setText("生活热点");
		btn.setPadding(10, 10, 10, 10);
		btn.setBackgroundDrawable(null);
		btn.setTextColor(getResources().getColor(R.color.white));
		btn.setTextSize(16);
		
		btn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(ForumMainActivity.this,ForumListActivity.class);
				intent.putExtra("forumID", "92");
				intent.putExtra("forumName", "生活热点");
				startActivity(intent);
			}
		});
		
		// Clearing first keeps repeated calls from stacking buttons, so the row holds exactly one.
		favForumlayout.removeAllViews();
		favForumlayout.addView(btn);
	}
	
	
	/**
	 * Both replies carry a Command: on FAILURE the error text is _resData's string, or empty when
	 * it is null; on SUCCESS _resData is cast to GetForumMapRes.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			if(msg.what==Constant.GETFORUMMAP){
				Command cmd = (Command)msg.obj;
				String errMsg = "";
				switch(cmd._isSuccess){
				case Constant.FAILURE:
					if(cmd._resData != null){
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS:
					GetForumMapRes res = (GetForumMapRes)cmd._resData;
					forumList = res.getForums();
					
					// A null or empty map keeps whatever adapter and listener were set before.
					if(forumList != null && forumList.size()>0) {
						//expandableListView
						expAdapter = new ForumExpAdapter(context,forumList);
						expListView.setAdapter(expAdapter);
						expListView.setOnChildClickListener(new OnChildClickListener(){
							public boolean onChildClick(
									ExpandableListView parent, View view,
									int groupPosition, int childPosition, long id) {
								
								// The tapped child is found by group index into forumList, then
								// child index into that group's sub-forums.
								String forumID = forumList.get(groupPosition).getSubForums()
										.get(childPosition).getForumId();
								
								String forumName = forumList.get(groupPosition).getSubForums()
								.get(childPosition).getName();
								
								Intent intent = new Intent(ForumMainActivity.this,ForumListActivity.class);
								intent.putExtra("forumID", forumID);
								intent.putExtra("forumName", forumName);
								intent.putParcelableArrayListExtra("List", (ArrayList<? extends Parcelable>) forumList);
								startActivity(intent);
								// Returning false reports the click as not consumed.
								return false;
							}
				    	});
					}
					break;
				}
			} else if(msg.what == Constant.GETMYFAVFORUM){
				Command cmd = (Command)msg.obj;
				String errMsg = "";
				switch(cmd._isSuccess){
				case Constant.FAILURE:
					if(cmd._resData != null){
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				case Constant.SUCCESS:
					
					GetForumMapRes res = (GetForumMapRes)cmd._resData;
					
					List<ForumVo> favForumList = res.getForums();
					
					// The row is rebuilt from scratch on each success: one button per favourite,
					// in reply order, so an empty reply leaves the row empty.
					favForumlayout.removeAllViews();
					for(int i=0; i<favForumList.size(); i++) {
						// Final so each button's listener keeps its own forum rather than the
						// loop's last one.
						final ForumVo item = favForumList.get(i);
						Button btn = new Button(context);
						btn.setCompoundDrawablesWithIntrinsicBounds(null,  getResources().getDrawable(R.drawable.icon4), null, null);
						btn.setText(item.getName());
						btn.setPadding(10, 10, 10, 10);
						btn.setBackgroundDrawable(null);
						btn.setTextColor(getResources().getColor(R.color.white));
						btn.setTextSize(16);
						
						btn.setOnClickListener(new OnClickListener(){
							public void onClick(View v) {
								Intent intent = new Intent(ForumMainActivity.this,ForumListActivity.class);
								intent.putExtra("forumID", item.getForumId());
								intent.putExtra("forumName", item.getName());
								intent.putParcelableArrayListExtra("List", (ArrayList<? extends Parcelable>) forumList);
								startActivity(intent);
							}
						});
						
						favForumlayout.addView(btn);
					}
					break;
				}
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without extras are ignored.
		if(data == null || data.getExtras() == null){
			return;
		}
		Bundle bundleExtra = data.getExtras();
		String string = bundleExtra.getString("finish");
		// Only a "logined" result for the posting request continues to PostTopicActivity; other
		// results do nothing.
		if("logined".equals(string) && requestCode==Constant.CodeOfPostAtForumMain){
			//登录后继续：发表话题
			Intent intent = new Intent(context,PostTopicActivity.class);
			startActivity(intent);
		}
	}
}
