/*
 * Hosts five tab pages for one user in a TabHost: that user's topic list, a microblog page, a
 * nearby page, and the fan and followed-user lists. A bottom RadioGroup drives which tab shows.
 * The launching Intent supplies "UserName", which is passed on to the tabs that take it, and
 * "Choose", the index of the tab to open first. Indexes 0 to 4 map both to the tab tags and to the
 * RadioGroup's children in that order, so switchActivity keeps the visible tab and the checked
 * button in step.
 */
package com.brateria.east.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.brateria.east.util.Log;

public class UserMainActivity extends TabActivity {

	/**
	 * Each tag serves both as the tab's indicator text and as the key switchActivity selects the
	 * tab by.
	 */
	public String TAB_TOPIC="TabTopic";
	public String TAB_WEIBO="TabWeibo";
	public String TAB_NEARBY="TabNearby";
	public String TAB_FANS="TabFans";
	public String TAB_ATTENTION="TabAttention";
	public TabHost mth;
	public RadioGroup mainbtGroup=null;
	public String userName;
	private Context context;
	public int choose=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_tab);
		userName=this.getIntent().getStringExtra("UserName");
		// When "Choose" is absent it defaults to 0, the topic tab.
		choose=this.getIntent().getIntExtra("Choose",0);
		Log.i("个人板块------"+choose);
		// init must run first, because it creates the tabs and looks up the RadioGroup that
		// switchActivity reads.
		init();
		switchActivity(choose);
		
	}
	private void init()
	{
		mth=this.getTabHost();
		//个人topic
		TabHost.TabSpec topicSpec = mth.newTabSpec(TAB_TOPIC).setIndicator(TAB_TOPIC);
		Intent topicIntent = new Intent(context, UserTopicListActivity.class);
		topicIntent.putExtra("UserName",userName);
		topicSpec.setContent(topicIntent);
		mth.addTab(topicSpec);
		//微博
		TabHost.TabSpec weiboSpec = mth.newTabSpec(TAB_WEIBO).setIndicator(TAB_WEIBO);
		Intent weiboIntent=new Intent(context, WeiboMainActivity.class);
		weiboIntent.putExtra("UserName",userName);
		weiboSpec.setContent(weiboIntent);
		mth.addTab(weiboSpec);
		//附近
		TabHost.TabSpec nearbySpec = mth.newTabSpec(TAB_NEARBY).setIndicator(TAB_NEARBY);
		Intent nearbyIntent=new Intent(context, NearbyActivity.class);
		nearbySpec.setContent(nearbyIntent);
		mth.addTab(nearbySpec);
		//粉丝
		TabHost.TabSpec fansSpec = mth.newTabSpec(TAB_FANS).setIndicator(TAB_FANS);
		// The fan and followed-user tabs launch the same activity and differ only in the "mode"
		// extra. Their user name goes under the key "userName", not the "UserName" key given to
		// the first two tabs.
		Intent fansIntent=new Intent(context, FollowUsersOrFansActivity.class);
		fansIntent.putExtra("mode", "Fans");
		fansIntent.putExtra("userName", userName);
		fansSpec.setContent(fansIntent);
		mth.addTab(fansSpec);
		//关注
		TabHost.TabSpec attentionSpec = mth.newTabSpec(TAB_ATTENTION).setIndicator(TAB_ATTENTION);
		Intent attentionIntent=new Intent(context, FollowUsersOrFansActivity.class);
		attentionIntent.putExtra("mode", "FollowUsers");
		attentionIntent.putExtra("userName", userName);
		attentionSpec.setContent(attentionIntent);
		mth.addTab(attentionSpec);
		
		//底部按钮事件绑定，切换到对应的标签页
		mainbtGroup = (RadioGroup)findViewById(R.id.main_radio);
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.e("select ID", "---------------"+checkedId);
				// Each button id maps to the tab index of the same position. An id not listed here
				// leaves the current tab unchanged.
				switch (checkedId) {
				case R.id.radio_button5:
					switchActivity(0);
					break;
				case R.id.radio_button6:
					switchActivity(1);
					break;
				case R.id.radio_button7:
					switchActivity(2);
					break;
				case R.id.radio_button8:
					switchActivity(3);
					break;
				case R.id.radio_button9:
					switchActivity(4);
					break;
				}
			}
		});
	}
	/**
	 * 切换标签页
	 * @param idx 当前标签页索引
	 */
	public void switchActivity(int idx)
	{
		switch(idx)
		{
		case 0:
			mth.setCurrentTabByTag(TAB_TOPIC);
			break;
		case 1:
			mth.setCurrentTabByTag(TAB_WEIBO);
			break;
		case 2:
			mth.setCurrentTabByTag(TAB_NEARBY);
			break;
		case 3:
			mth.setCurrentTabByTag(TAB_FANS);
			break;
		case 4:
			mth.setCurrentTabByTag(TAB_ATTENTION);
			break;
		}
		// The child at idx is taken to be the button for that tab, so idx must be 0 to 4 and the
		// layout's buttons must be ordered like the tabs. Checking it fires the change listener
		// above, which maps back to the same index.
		RadioButton rd=(RadioButton)mainbtGroup.getChildAt(idx);
		rd.setChecked(true);
	}
	
	@Override
	protected void onDestroy() {
		Log.i("销毁个人板块---------------------------");
		super.onDestroy();
	}
}
