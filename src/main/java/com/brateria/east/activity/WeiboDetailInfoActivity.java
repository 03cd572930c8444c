/*
 * Loads one post's details by the "PostId" extra and fills in the poster, text, time, counts,
 * favourite state and any source post. The avatar is loaded through AsyncDownImage, while the
 * attached picture, the detail itself and the favourite toggle are requested through
 * RequestCommand. Their replies all arrive at mHandler, which dispatches on msg.what. A single
 * click listener routes every button. The compose, comment-list and user-info screens reuse postId
 * and poster, and poster is only known once the detail has arrived. Refresh repeats the detail
 * request, which triggers display and the image fetch again.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brateria.east.config.Constant;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.WeiboInfoVo;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.ImageUtil;
import com.brateria.east.util.Log;
import com.brateria.east.widget.ImageTextView;
import com.brateria.east.widget.SourceWeiboView;

import java.util.HashMap;

/**
 * 微博详情页
 * */

public class WeiboDetailInfoActivity extends Activity {

	private Context context;
	private Button backBtn;//返回按钮
	private Button homeBtn;//主页按钮
	private Button refreshBtn;//刷新按钮
	private RelativeLayout gouserinfoBtn;
	private ImageView headImg;//头像
	private TextView userNameTxt;//用户名
	private TextView postTimeTxt;//发布时间
	private LinearLayout sourceLayout;//源微博布局
	private LinearLayout imageLayout;//微博图片布局
	private ImageView messageImg;//微博图片
	private ImageTextView messageTxt;//微博文字
	
	private Button repostNumBtn;//转发数目
	private Button commentNumBtn;//评论数目
	private Button repostBtn;//转发按钮
	private Button favoritesBtn;//收藏按钮
	private Button shareBtn;//分享按钮
	private Button commentBtn;//评论按钮
	
	private String postId;
	/**
	 * Null until disPlayWeibo runs, so compose screens opened before the detail arrives get a null
	 * poster. Opening the user screen is guarded against this.
	 */
	private String poster;
	private String imgURL;
	private String headURL;
	/**
	 * Set only by a successful detail reply. Share reads it and does nothing while it is null.
	 */
	private WeiboInfoVo weiboInfoVo;
	private AsyncDownImage asyncDownImage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_info_layout);
		context = this;
		postId = getIntent().getStringExtra("PostId");	
		initView();
	}
	/**
	 * 初始化界面组件
	 * */
	private void initView(){
		// Created before getData, so it already exists when a detail reply calls disPlayWeibo.
		asyncDownImage = new AsyncDownImage(context);
		backBtn = (Button)findViewById(R.id.back_btn);
		homeBtn = (Button)findViewById(R.id.home_btn);
		headImg = (ImageView)findViewById(R.id.user_img);
		userNameTxt = (TextView)findViewById(R.id.poster_txt);
		sourceLayout = (LinearLayout)findViewById(R.id.source_weibo_layout);
		imageLayout = (LinearLayout)findViewById(R.id.image_layout);
		messageImg = (ImageView)findViewById(R.id.msg_img);
		messageTxt = (ImageTextView)findViewById(R.id.msg_txt);
		repostNumBtn = (Button)findViewById(R.id.repost_num_btn);
		commentNumBtn = (Button)findViewById(R.id.comment_num_btn);
		repostBtn = (Button)findViewById(R.id.repost_btn);
		favoritesBtn = (Button)findViewById(R.id.favorite_btn);
		shareBtn = (Button)findViewById(R.id.share_btn);
		refreshBtn = (Button)findViewById(R.id.refresh_btn);
		commentBtn = (Button)findViewById(R.id.comment_btn);
		
		backBtn.setOnClickListener(btnListener);
		homeBtn.setOnClickListener(btnListener);
		messageImg.setOnClickListener(btnListener);
		refreshBtn.setOnClickListener(btnListener);
		commentBtn.setOnClickListener(btnListener);
		repostBtn.setOnClickListener(btnListener);
		favoritesBtn.setOnClickListener(btnListener);
		shareBtn.setOnClickListener(btnListener);
		repostNumBtn.setOnClickListener(btnListener);
		commentNumBtn.setOnClickListener(btnListener);
		
		//设置Top View
		postTimeTxt = (TextView)findViewById(R.id.post_time_txt);
		gouserinfoBtn = (RelativeLayout)findViewById(R.id.title_layout);
		gouserinfoBtn.setOnClickListener(btnListener);
		// Requested last, so every view and listener is in place before the handler can use them.
		getData();
		
	}
	/**
	 * 请求数据
	 * */
	private void getData(){
		// The reply arrives at mHandler tagged GETWEIBOINFO and is shown by disPlayWeibo.
		RequestCommand.INSTANCE.requestGetWeiboInfo(context, postId, mHandler);
	}
	/**
	 * 显示微博详情
	 * */
	private void disPlayWeibo(WeiboInfoVo weibo){
		// "0" means the post is not yet a favourite, so the button offers to add it. Any other
		// value shows the remove label and icon.
		if(weibo.getIsFavorite().equals("0")){
			favoritesBtn.setText(R.string.favour);
			favoritesBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.toolbar_fav_icon), null, null);
		}else{
			favoritesBtn.setText(R.string.un_favour);
			favoritesBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.toolbar_unfav_icon), null, null);
		}
		poster = weibo.getUserName();
		userNameTxt.setText(weibo.getUserName());
		messageTxt.setText(weibo.getMessage());
		repostNumBtn.setText(weibo.getForwardNum());
		commentNumBtn.setText(weibo.getCommentNum());
		postTimeTxt.setText(weibo.getPostTime());
		imgURL = weibo.getImageURL();
		headURL = weibo.getHeadImage();
		if(headURL!=null&&!headURL.equals("")){
			// The avatar can arrive two ways: returned at once by loadDrawable, or later through
			// the callback. Both paths set headImg, and each skips a null bitmap.
			Bitmap bitmap = asyncDownImage.loadDrawable(weibo, 0, false, headURL,
					new AsyncDownImage.ImageCallback() {
				@Override
				public void imageLoaded(Object object, Bitmap bitmap,
						String imageUrl) {
					if (null != bitmap) {
						headImg.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				headImg.setImageBitmap(bitmap);
			}
		}
		
		
		// The picture area is shown only when there is a URL. The bitmap itself is fetched
		// separately and arrives as a GETBIGIMAGE message.
		if(imgURL!=null&&!imgURL.equals("")){
			imageLayout.setVisibility(View.VISIBLE);
			messageImg.setVisibility(View.VISIBLE);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("url", imgURL);
			RequestCommand.INSTANCE.requestGetBigImage(context, map, mHandler, true);
		}
		String srcPostId = weibo.getSrcPostId();
		// An empty id or "0" means the post has no source post. Old views are removed first so a
		// refresh does not stack a second copy of the source post.
		if(srcPostId!=null&&!srcPostId.equals("")&&!srcPostId.equals("0")){
			sourceLayout.removeAllViews();
			WeiboItemVo weiboItemVo = weibo.getSrcPost();
			SourceWeiboView srcWeiboView = new SourceWeiboView(context, weiboItemVo,1, 3);
			srcWeiboView.setBottomVisable(true);
			sourceLayout.setVisibility(View.VISIBLE);
			sourceLayout.addView(srcWeiboView);
		}
	}
	private View.OnClickListener btnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.home_btn:
				Intent intent = new Intent(context, MainActivity.class);
				// CLEAR_TOP returns to an existing main screen and removes the activities above
				// it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.msg_img://查看大图
				Intent intent2 = new Intent(WeiboDetailInfoActivity.this, ImgDisplayActivity.class);
				intent2.putExtra("URL", imgURL);
				startActivity(intent2);
				break;
			case R.id.refresh_btn://刷新
				getData();
				break;	
			case R.id.comment_btn://评论
				Intent intent3 = new Intent(context, PostWeiboActivity.class);
				intent3.putExtra("poster", poster);
				intent3.putExtra("operation", "comment");
				intent3.putExtra("PostId", postId);
				startActivity(intent3);
				break;
			case R.id.repost_btn://转发
				Intent intent5 = new Intent(context, PostWeiboActivity.class);
				intent5.putExtra("poster", poster);
				intent5.putExtra("operation", "repost");
				intent5.putExtra("PostId", postId);
				startActivity(intent5);
				break;
			case R.id.favorite_btn://收藏
				// The server reply comes back as COLLECTWEIBO, and the button state is updated
				// only there.
				RequestCommand.INSTANCE.requestCollectWeibo(context, postId, mHandler);
				break;
			case R.id.share_btn://分享
				// Nothing to share until a detail has loaded.
				if (weiboInfoVo == null) {
					break;
				}
				final Intent sendintent = new Intent(Intent.ACTION_SEND); 
				sendintent.setType("text/plain");   
				sendintent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// The shared text is the post URL and its message joined by a colon.
				sendintent.putExtra(Intent.EXTRA_TEXT, weiboInfoVo.getUrl()+":"+weiboInfoVo.getMessage()); 
				startActivity(Intent.createChooser(sendintent, getTitle())); 
				break;
				
			case R.id.repost_num_btn://转发
				Intent intent6 = new Intent(WeiboDetailInfoActivity.this, PostWeiboActivity.class);
				intent6.putExtra("operation", "repost");
				intent6.putExtra("poster", poster);
				intent6.putExtra("PostId", postId);
				startActivity(intent6);
				break;
			case R.id.comment_num_btn://评论列表
				Intent intent4 = new Intent(WeiboDetailInfoActivity.this, WeiboCommentListActivity.class);
				intent4.putExtra("PostId", postId);
				intent4.putExtra("poster", poster);
				intent4.putExtra("Type", Constant.GETWEIBOCOMMENTLIST);
				startActivity(intent4);
				break;
			case R.id.title_layout:
				// Skipped until the detail has supplied a poster name.
				if(poster != null && !poster.equals("")){
					Intent intent7 = new Intent(context, OtherUserInfoActivity.class);
					intent7.putExtra("userName", poster);
					startActivity(intent7);	
				}			
				break;	
			}
			
		}
	};
	
	private Handler mHandler = new Handler(){
		 
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constant.GETWEIBOINFO){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					weiboInfoVo = (WeiboInfoVo)cmd._resData;
					disPlayWeibo(weiboInfoVo);
					break;
				case Constant.FAILURE:
					// On failure the error shown is built from the state code, plus the reply text
					// when there is one.
					String errMsg = "";
					if(cmd._resData != null){
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				default:
					break;
				}
			} else if(msg.what == Constant.GETBIGIMAGE){
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Bitmap bmp = (Bitmap) cmd._resData;
					if(bmp != null){
						int width = bmp.getWidth();
						Log.i("pic width--->"+width);
						// Only pictures wider than the screen are scaled, to the screen width less
						// 30 px. For example, on a 720 px screen a 1000 px picture gets scale 0.69
						// and ends up about 690 px wide. Narrower pictures are shown as they are.
						if(Constant.deviceWidthPixels < width){
							float scale = (float)(Constant.deviceWidthPixels -30)/width;
							Bitmap zoomed = ImageUtil.ZoomImg(bmp, scale);
							messageImg.setImageBitmap(zoomed);
						}else{
							Log.w("messageImg is null?" + (null == messageImg));
							messageImg.setImageBitmap(bmp);
						}
					}
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if(cmd._resData != null){
						errMsg = cmd._resData.toString();
					}
					ErrorHintUtil.showErroMsg(context, cmd._stateCode, errMsg);
					break;
				default:
					break;
				}
				
			}else if(msg.what == Constant.COLLECTWEIBO){ //添加收藏夹
				Command cmd = (Command)msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					String resContent = (String) cmd._resData;
					Toast.makeText(context, resContent, Toast.LENGTH_SHORT).show();
					// The new state is read from the server's message text. A message containing
					// "删除" means the favourite was removed, so the button offers to add it again;
					// any other success message switches it to remove.
					if(resContent.indexOf("删除") != -1){
						favoritesBtn.setText(R.string.favour);
						favoritesBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.toolbar_fav_icon), null, null);
					}else {
						favoritesBtn.setText(R.string.un_favour);
						favoritesBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.toolbar_unfav_icon), null, null);
					}
					break;
				case Constant.FAILURE:
					String errMsg = "";
					if(cmd._resData != null){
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
