/*
 * Shows a paged list of comments, or of private replies, for one post, with the kind chosen by the
 * "Type" extra. initView builds the title bar, a footer with a load-more button and
 * pull-to-refresh, then asks for page 1. getComment sends the request through RequestCommand, and
 * the reply comes back asynchronously to mHandler. mHandler merges the comments into commentsList
 * and hands the list to the adapter through setlist. The pulltorefresh flag and the pageID counter
 * are shared by the listeners and the handler, so the handler knows whether a reply is a refresh
 * or a page load.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brateria.east.activity.adapter.CommentAdapter;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.CommentVo;
import com.brateria.east.data.vo.GetWeiboCommentRes;
import com.brateria.east.module.Command;
import com.brateria.east.util.Log;
import com.brateria.east.widget.CustomListView;
import com.brateria.east.widget.TopView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博评论页
 * */

public class WeiboCommentListActivity extends Activity{

	private Button moreBtn;
	private View moreView;
	private ProgressBar progressBar;
	private int type;
	private Context context;
	private CustomListView mListView;
	private List<CommentVo> commentsList;
	private CommentAdapter mAdapter;
	/**
	 * Set by the refresh listener and cleared by the handler once a reply arrives. It picks
	 * whether new comments are merged at the top or appended at the bottom.
	 */
	private boolean pulltorefresh;
	private TopView topView;
	private String postId;
	/**
	 * Sent as PageSize with each request. A reply with fewer items than this is taken as the last
	 * page; for example, 3 comments against a size of 5 hides load-more.
	 */
	private int pagaSize = 5;
	private int pageID = 1;
	private String poster;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_comment_layout);
		// Defaults to 0 when the extra is missing. If the value matches neither list constant, no
		// title is set and the post button adds no operation extra.
		type = getIntent().getIntExtra("Type", 0);
		postId = getIntent().getStringExtra("PostId");
		poster = getIntent().getStringExtra("poster");
		context = this;
		initView();
		
	}
	/**
	 * 初始化界面组件
	 * */
	private void initView(){
		commentsList = new ArrayList<CommentVo>();
		topView = (TopView) findViewById(R.id.topLayout);
		if(type == Constant.GETPRIVATECOMMENTLIST){
			topView.setTitle(getString(R.string.reply));
		} else if(type == Constant.GETWEIBOCOMMENTLIST){
			topView.setTitle(getString(R.string.comment));
		}
		topView.setBtnLeftListener(R.drawable.goback, null, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Opens the compose screen for this post. The operation depends on type, and poster is
		// passed only for ordinary comments.
		topView.setBtnRightListener(R.drawable.post, null, false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboCommentListActivity.this, PostWeiboActivity.class);
				if(type == Constant.GETPRIVATECOMMENTLIST){
					intent.putExtra("operation", "replyPrivate");
				}else if(type == Constant.GETWEIBOCOMMENTLIST){
					intent.putExtra("operation", "comment");
					intent.putExtra("poster", poster);
				}
				intent.putExtra("PostId", postId);
				startActivity(intent);
			}
		});
		mListView = (CustomListView) findViewById(R.id.comment_list);
		
		// Inflated once and kept, because the handler later toggles this footer's progress bar and
		// button visibility.
		moreView = View.inflate(context, R.layout.more_data_button, null);
		progressBar = (ProgressBar)moreView.findViewById(R.id.pg);
		moreBtn = (Button)moreView.findViewById(R.id.bt_load);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page number is advanced before the request is sent, and stepped back when
				// that page fails. Pull-to-refresh always asks for page 1 and does not change
				// pageID.
				pageID ++;
				getComment(pageID, type, true);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pulltorefresh = true;
				// 刷新数据
				getComment(1, type, true);
			}
		});
		// Added before setlist below first installs the adapter.
		mListView.addFooterView(moreView);
		
		// Creates the adapter on the still-empty list so the list can be shown at once. Load-more
		// stays hidden until the first reply shows whether more pages exist.
		setlist();
		mListView.setRefreshStart();
		moreBtn.setVisibility(View.GONE);
		// pulltorefresh is still false here, so the first reply takes the append path, which also
		// decides whether load-more is shown.
		getComment(pageID, type, true);
	}
	/**
	 * 请求评论列表
	 * @param pageId 页码
	 * @param type 评论类型
	 * @param isHide
	 */
	private void getComment(int pageId, int type, boolean isHide) {
		// All values are sent as strings. Only private replies carry the session id, URL-encoded
		// with the platform default charset. isHide is passed through unchanged.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		if(type == Constant.GETPRIVATECOMMENTLIST){
			String seesionId = Constant.SessionId;
			seesionId = URLEncoder.encode(seesionId);
			hashMap.put("SessionId", seesionId);
		}
		hashMap.put("PostId", postId);
		hashMap.put("PageId", pageId + "");
		hashMap.put("PageSize", pagaSize + "");
		RequestCommand.INSTANCE.requestWeiboCommentList(context, hashMap, type, mHandler, isHide);
	}
	private Handler mHandler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			// Only replies tagged with one of the two list constants are handled here; any other
			// message is ignored.
			if(msg.what == Constant.GETWEIBOCOMMENTLIST||msg.what == Constant.GETPRIVATECOMMENTLIST){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					GetWeiboCommentRes res = (GetWeiboCommentRes)cmd._resData;

					if(pulltorefresh){
						int index = 0;
						for (CommentVo commnet : res.getComments()) {
							// Pull-to-refresh refetches page 1 and prepends each comment not
							// already in the list (matched with equals via indexOf), so a refresh
							// adds only new entries and never duplicates. New items go above the
							// old ones in the response order.
							if(-1 == commentsList.indexOf(commnet)){
								commentsList.add(index++,commnet);//add at first.
							}
						}
						// Shown when nothing is in the list even after the merge, not merely when
						// this reply was empty.
						if(commentsList.size() < 1){
							Toast.makeText(context, R.string.no_data_tip, Toast.LENGTH_SHORT).show();
						}
						
						mAdapter.setList(commentsList);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();	
						pulltorefresh = false;
					}else{
						if(commentsList == null){
							commentsList = res.getComments();
						}else{
							// Appends each comment from the page that is not already present
							// (matched with equals), so an overlap with earlier pages is not
							// listed twice.
							for (CommentVo commnet : res.getComments()) {
								if(-1 == commentsList.indexOf(commnet)){
									commentsList.add(commnet);
								}
							}
						}
						if(commentsList.size() < 1){
							Toast.makeText(context, R.string.no_data_tip, Toast.LENGTH_SHORT).show();
						}
						

						// Tested against the size of this reply, not the merged list. A full page
						// of 5 keeps load-more visible, even if the next page turns out to be
						// empty.
						if(res.getComments().size()<pagaSize){
							progressBar.setVisibility(View.GONE);
							moreBtn.setVisibility(View.GONE);
						}else{
							progressBar.setVisibility(View.GONE);
							moreBtn.setVisibility(View.VISIBLE);
						}	
						setlist();
					}
					break;
				case Constant.FAILURE:
					
					// A failed refresh only stops the refresh indicator. A failed page load shows
					// load-more again so the user can retry the same page.
					if(pulltorefresh){
						mListView.onRefreshComplete();	
						pulltorefresh = false;
					}else{
						if(commentsList == null){
							commentsList = new ArrayList<CommentVo>();
						}
						progressBar.setVisibility(View.GONE);
						moreBtn.setVisibility(View.VISIBLE);	
						// Undoes the increment made by the load-more click, so the next tap asks
						// for the same page again. For example, a failed first load moves pageID
						// from 1 to 0, and the next tap asks for 1.
						pageID--;
						setlist();
					}
					break;
				default:
					break;
				}
			} 
			
		}

	};
	
	/**
	 * Stops the refresh indicator on every call. On the first call it creates the adapter; after
	 * that it passes in the current list and notifies the adapter of the change.
	 */
	private void setlist(){
		mListView.onRefreshComplete();
		if(mAdapter == null){
			Log.i("初始化listview........");
			mAdapter = new CommentAdapter(commentsList, context);
			mListView.setAdapter(mAdapter);
		}else{
			Log.i("刷新listview........");
			mAdapter.setList(commentsList);
			mAdapter.notifyDataSetChanged();
		}	
	}

	
}
