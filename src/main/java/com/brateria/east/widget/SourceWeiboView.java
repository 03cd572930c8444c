/*
 * Builds the view for an original post shown under a repost. initView renders the "@user:message"
 * text, with the name tinted and clickable, loads the post image according to type and mode, and
 * wires the repost and comment buttons to their activities. With type 0, AsyncDownImage returns a
 * cached bitmap or calls back later with a downscaled one. With type 1, a big-image request is
 * sent and its result arrives in mHandler. All of this runs once, from the constructor.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brateria.east.activity.ImgDisplayActivity;
import com.brateria.east.activity.OtherUserInfoActivity;
import com.brateria.east.activity.PostWeiboActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.WeiboCommentListActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.controller.RequestCommand;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.module.Command;
import com.brateria.east.util.ErrorHintUtil;
import com.brateria.east.util.ImageUtil;
import com.brateria.east.util.Log;

import java.util.HashMap;

/**
 * 源微博view
 */
public class SourceWeiboView extends LinearLayout {

	/**
	 * mode 1 or 2 hides the post image whatever type is.
	 */
	private int type,mode;// 类型 0：查看微博列表，1：查看微博详情
	private WeiboItemVo weiboItemVo;
	private Context context;
	private AsyncDownImage asyncDownImage;

	private ImageTextView msgTxt;

	private ImageView msgImg;

	private LinearLayout detailImgLayout;
	private ImageView detailImg;

	private RelativeLayout bottomLayout;
	private Button repostBtn;
	private Button commentBtn;

	public SourceWeiboView(Context context, WeiboItemVo weiboItemVo,
			int type,int mode) {
		super(context);
		// The fields are assigned before initView runs because it reads all of them. mHandler is a
		// field initializer, so it already exists by then.
		this.asyncDownImage = new AsyncDownImage(context);
		this.context = context;
		this.weiboItemVo = weiboItemVo;
		this.type = type;
		this.mode = mode;
		initView();
	}

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With a non-null root, inflate attaches the layout to this view and returns this view, so
		// the cast to LinearLayout holds.
		LinearLayout view = (LinearLayout) layoutInflater.inflate(
				R.layout.source_weibo_item, this);

		msgTxt = (ImageTextView) view.findViewById(R.id.message_txt);
		msgImg = (ImageView) view.findViewById(R.id.msg_img);
		detailImgLayout = (LinearLayout) view.findViewById(R.id.detail_image_layout);
		detailImg = (ImageView) view.findViewById(R.id.detail_msg_img);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		repostBtn = (Button) view.findViewById(R.id.repost_btn);
		commentBtn = (Button) findViewById(R.id.comment_btn);

		String userName = weiboItemVo.getUserName();
		String message = weiboItemVo.getMessage();

		String tempMsg = "@" + userName + ":" + message;
		SpannableString spStr = new SpannableString(tempMsg);
		// The span covers "@" plus the name and stops before the colon. For example, "bob" gives
		// "@bob:hi" with the range 0 to 4.
		spStr.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.blue)), 0, userName.length() + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		Intent intent = new Intent(context, OtherUserInfoActivity.class);
		intent.putExtra("userName", userName);

		spStr.setSpan(new CustomClickableSpan(context, intent),
				0, userName.length() + 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		msgTxt.setText(spStr);

		// msgUrl keeps the URL before mode can null it, because the image click listener needs it
		// as a final local.
		String sourceMsgImgUrl = weiboItemVo.getImageURL();
		final String msgUrl = sourceMsgImgUrl;
		// mode 1 or 2 treats the post as having no image, so neither branch below runs.
		if(mode == 1 || mode == 2) {
			sourceMsgImgUrl = null;
		}
		if (sourceMsgImgUrl != null && !sourceMsgImgUrl.equals("")) {
			if (type == 0) {
				msgImg.setVisibility(View.VISIBLE);
				msgImg.setImageResource(R.drawable.preview_pic_loading);
				// This returns a cached bitmap at once, or null. A null result leaves the loading
				// placeholder until the callback fires.
				Bitmap cacheBp = asyncDownImage.loadDrawable(null, 1, false,
						sourceMsgImgUrl,
						new AsyncDownImage.ImageCallback() {
							@Override
							public void imageLoaded(Object obj, Bitmap loadedBitmap,
									String imageUrl) {
								// 底部图片压缩
								if (loadedBitmap != null) {
									// The scale fits the image to 120 px high. For example, a
									// 480-px-high image gives 0.25. The result is set on both
									// image views.
									float scale = 120.0F
											/ loadedBitmap.getHeight();
									Bitmap bmp = ImageUtil.ZoomImg(loadedBitmap, scale);
									detailImg.setImageBitmap(bmp);
									msgImg.setImageBitmap(bmp);
								}
							}
						});
				if (cacheBp != null) {
					msgImg.setImageBitmap(cacheBp);
				}
			} else if (type == 1) {
				// The movement method is set only in this branch, so the name span receives taps
				// only when type is 1 and an image URL is present.
				msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
				detailImgLayout.setVisibility(View.VISIBLE);
				detailImgLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImgDisplayActivity.class);
						intent.putExtra("URL", msgUrl);
						context.startActivity(intent);
					}
				});
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("url", sourceMsgImgUrl);
				// The response is posted to mHandler with what set to Constant.GETBIGIMAGE.
				RequestCommand.INSTANCE.requestGetBigImage(context, param,
						mHandler, true);
			}
		}

		repostBtn.setText(weiboItemVo.getForwardNum());
		repostBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PostWeiboActivity.class);
				intent.putExtra("operation", "repost");
				intent.putExtra("poster", weiboItemVo.getUserName());
				intent.putExtra("PostId", weiboItemVo.getPostId());
				context.startActivity(intent);
			}
		});

		commentBtn.setText(weiboItemVo.getCommentNum());
		commentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WeiboCommentListActivity.class);
				intent.putExtra("PostId", weiboItemVo.getPostId());
				intent.putExtra("poster", weiboItemVo.getUserName());
				intent.putExtra("Type", Constant.GETWEIBOCOMMENTLIST);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * This shows or removes the repost and comment bar. GONE also frees its space.
	 */
	public void setBottomVisable(boolean isVisable) {
		if (isVisable) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * mHandler handles only GETBIGIMAGE messages, whose obj is a Command carrying a Bitmap on
	 * success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.GETBIGIMAGE) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case Constant.SUCCESS:
					Bitmap bp = (Bitmap) cmd._resData;
					if (bp != null) {
						int wid = bp.getWidth();
						Log.i("pic width--->" + wid);
						// An image wider than the screen is shrunk to the screen width minus 60
						// px. For example, a screen of 720 and an image width of 1000 give a scale
						// of 660/1000 = 0.66. Narrower images are shown at their own size.
						if (Constant.deviceWidthPixels < wid) {
							float scale;
							//两边图片边界
							int leftRightBorder = 60;
							scale = (float) (Constant.deviceWidthPixels - leftRightBorder) / wid;
							bp = ImageUtil.ZoomImg(bp, scale);
							detailImg.setImageBitmap(bp);
						} else {
							detailImg.setImageBitmap(bp);
						}
					}
					break;
				case Constant.FAILURE:
					// When the failure carries no data, an empty message is passed along with the
					// state code.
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
	 * CustomClickableSpan starts the given intent when tapped. Here that intent is the user-info
	 * screen for the post's author.
	 */
	private class CustomClickableSpan extends ClickableSpan {
		private Context context;
		private Intent intent;

		public CustomClickableSpan(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(intent);
		}

	}
}
