/*
 * Builds the rows of a microblog list: avatar, poster, formatted time, message, repost and comment
 * counts, an optional quoted source post and an optional picture. getView recycles rows through a
 * ViewHolder in the view tag, clears per-row state and fills the text. It attaches click handlers
 * that open the poster's profile, the comment list or the repost screen, then loads pictures
 * through AsyncDownImage, whose callbacks find their row by a url + postId tag. redMode, fixed at
 * construction, suppresses pictures: 1 drops both avatar and message picture, 2 only the message
 * picture. Handlers and callbacks capture final copies of the item because mWeiboItemVo is
 * reassigned on every bind.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.east.activity.OtherUserInfoActivity;
import com.brateria.east.activity.PostWeiboActivity;
import com.brateria.east.activity.R;
import com.brateria.east.activity.WeiboCommentListActivity;
import com.brateria.east.config.Constant;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.data.vo.WeiboItemVo;
import com.brateria.east.util.TimeUtil;
import com.brateria.east.widget.CustomListView;
import com.brateria.east.widget.ImageTextView;
import com.brateria.east.widget.SourceWeiboView;

import java.util.List;

public class WeiboItemAdapter extends BaseAdapter {
	private List<WeiboItemVo> list;
	private Context context;

	private AsyncDownImage asyncDownImage;
	private CustomListView listView;
	/**
	 * Passed on to each SourceWeiboView and read in getView to decide which pictures are loaded.
	 */
	private int redMode;
	private ViewHolder mViewHolder;
	/**
	 * Overwritten on each bind; only the final locals taken from it stay tied to one row's item.
	 */
	private WeiboItemVo mWeiboItemVo;

	public WeiboItemAdapter(List<WeiboItemVo> list, Context context,
							CustomListView listView, int redMode) {
		this.list = list;
		this.context = context;
		this.asyncDownImage = new AsyncDownImage(context);
		this.listView = listView;
		this.redMode = redMode;
	}

	/**
	 * Only swaps the backing list and does not call notifyDataSetChanged itself.
	 */
	public void setList(List<WeiboItemVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weibo_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.avatarImg = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			mViewHolder.posterTxt = (TextView) convertView
					.findViewById(R.id.poster_txt);
			mViewHolder.postTimeTxt = (TextView) convertView
					.findViewById(R.id.post_time_txt);
			mViewHolder.messageTxt = (ImageTextView) convertView
					.findViewById(R.id.message_txt);
			mViewHolder.messageImg = (ImageView) convertView
					.findViewById(R.id.message_img);
			mViewHolder.rePostTxt = (TextView) convertView
					.findViewById(R.id.repost_num_txt);
			mViewHolder.commentTxt = (TextView) convertView
					.findViewById(R.id.comment_num_txt);
			mViewHolder.sourceLayout = (LinearLayout) convertView
					.findViewById(R.id.source_weibo_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still hold the previous item's quoted post, so the container is
		// emptied and hidden before binding.
		mViewHolder.sourceLayout.removeAllViews();
		mViewHolder.sourceLayout.setVisibility(View.GONE);
		mWeiboItemVo = list.get(position);

		final String poster = mWeiboItemVo.getUserName();
		mViewHolder.avatarImg.setVisibility(View.VISIBLE);
		mViewHolder.avatarImg.setImageResource(R.drawable.user_icon);
		// Cleared so that a late avatar for the row's earlier item finds it no more.
		mViewHolder.avatarImg.setTag(null);

		// A new listener replaces the one left from the row's earlier item; a null or empty user
		// name makes the tap do nothing.
		mViewHolder.avatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (poster != null && !poster.equals("")) {
					Intent intent = new Intent(context,
							OtherUserInfoActivity.class);
					intent.putExtra("userName", poster);
					context.startActivity(intent);
				}

			}
		});

		mViewHolder.posterTxt.setText(mWeiboItemVo.getUserName());

		// The stored time is parsed with the first pattern and shown in the shorter month-day
		// hour-minute form.
		mViewHolder.postTimeTxt.setText(TimeUtil.formatDateString(
				mWeiboItemVo.getPostTime(), "yyyy-MM-dd HH:mm:ss",
				"MM-dd HH:mm"));
		mViewHolder.messageTxt.setText(mWeiboItemVo.getMessage());
		mViewHolder.rePostTxt.setText(mWeiboItemVo.getForwardNum());
		mViewHolder.commentTxt.setText(mWeiboItemVo.getCommentNum());

		// the item this row shows, kept for the click handlers
		final WeiboItemVo clickedItem = mWeiboItemVo;

		// Opens the comment list for this post, passing the comment-list request type from
		// Constant.
		mViewHolder.commentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WeiboCommentListActivity.class);
				intent.putExtra("PostId", clickedItem.getPostId());// 微博id
				intent.putExtra("Type", Constant.GETWEIBOCOMMENTLIST);
				context.startActivity(intent);
			}
		});

		mViewHolder.rePostTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the post screen in repost mode with the original poster's name and post
				// id.
				Intent intent = new Intent(context, PostWeiboActivity.class);
				intent.putExtra("operation", "repost");
				intent.putExtra("poster", clickedItem.getUserName());
				intent.putExtra("PostId", clickedItem.getPostId());// 微博id
				context.startActivity(intent);
			}
		});

		// 原创微博
		String srcPostId = mWeiboItemVo.getSrcPostId();
		// A source post is shown only for a non-null, non-empty id other than "0"; its view is
		// built fresh on each bind with its bottom part hidden.
		if (srcPostId != null && !srcPostId.equals("") && !srcPostId.equals("0")) {
			WeiboItemVo srcWeiboItemVo = mWeiboItemVo.getSrcPost();
			SourceWeiboView sourceView = new SourceWeiboView(context,
					srcWeiboItemVo, 0, redMode);
			sourceView.setBottomVisable(false);
			mViewHolder.sourceLayout.setVisibility(View.VISIBLE);
			mViewHolder.sourceLayout.addView(sourceView);
		}

		String imgURL = mWeiboItemVo.getHeadImage();
		//不显示图片
		if (redMode == 1) {
			// Mode 1 clears the URL so no avatar is requested, and hides the avatar view.
			imgURL = null;
			mViewHolder.avatarImg.setVisibility(View.GONE);
		}

		final WeiboItemVo weiboItem = mWeiboItemVo;
		if (imgURL != null && !imgURL.equals("")) {
			ImageView imgView = mViewHolder.avatarImg;
			// Tag is URL plus post id, e.g. "b.png" and post 7 give "b.png7"; the callback
			// rebuilds this string to find the row.
			imgView.setTag(imgURL + weiboItem.getPostId());

			if (weiboItem.getHeadDrawable() == null) {
				// A bitmap returned at once is shown directly; otherwise the callback looks the
				// row up by tag, so a row rebound to another item is skipped.
				Bitmap bitmap = asyncDownImage.loadDrawable(weiboItem, 0,
						mWeiboItemVo.isHadRequsetHeadImg(), imgURL,
						new AsyncDownImage.ImageCallback() {
							@Override
							public void imageLoaded(Object object, Bitmap bm,
													String url) {
								if (bm != null) {
									ImageView imageView = (ImageView) listView
											.findViewWithTag(url + ((WeiboItemVo) object).getPostId());
									if (imageView != null) {
										imageView.setImageBitmap(bm);
									}
								} else {
									weiboItem.setHadRequsetHeadImg(false);// 没有获取到图片重新设置属性，重新获取图片
								}

							}
						});

				if (bitmap != null) {
					mViewHolder.avatarImg.setImageBitmap(bitmap);
				} else {
					// The flag is set only when no bitmap came back immediately; the callback's
					// failure branch resets it to false.
					weiboItem.setHadRequsetHeadImg(true);
				}
			} else {
				mViewHolder.avatarImg
						.setImageDrawable(mWeiboItemVo.getHeadDrawable());

			}

		}

		imgURL = weiboItem.getImageURL();
		// Modes 1 and 2 both suppress the message picture.
		if (redMode == 1 || redMode == 2) {
			imgURL = null;
		}
		// Set before the check, so a row without a picture also loses the earlier item's tag; with
		// a null URL the tag becomes "null" plus the post id, e.g. "null7".
		mViewHolder.messageImg.setTag(imgURL + weiboItem.getPostId());
		mViewHolder.messageImg.setImageResource(R.drawable.preview_pic_loading);

		if (imgURL != null && !imgURL.equals("")) {
			mViewHolder.messageImg.setVisibility(View.VISIBLE);
			// For modes other than 1 and 2 this gives the same value as the tag set above.
			mViewHolder.messageImg.setTag(weiboItem.getImageURL()
					+ weiboItem.getPostId());
			if (weiboItem.getDrawable() == null) {
				Bitmap bitmap = asyncDownImage.loadDrawable(weiboItem, 1,
						mWeiboItemVo.isHadRequsetMesgImg(), imgURL,
						new AsyncDownImage.ImageCallback() {
							@Override
							public void imageLoaded(Object object, Bitmap bm,
													String url) {
								if (bm != null) {
									ImageView imageView = (ImageView) listView
											.findViewWithTag(url
													+ ((WeiboItemVo) object)
													.getPostId());
									if (imageView != null) {
										imageView.setImageBitmap(bm);
										imageView.setVisibility(View.VISIBLE);
									}
								} else {
									((WeiboItemVo) object)
											.setHadRequsetMesgImg(false);// 没有获取到图片重新设置属性，重新获取图片
								}
							}
						});
				// Set after every request, even when a bitmap came back at once.
				weiboItem.setHadRequsetMesgImg(true);
				if (bitmap != null) {
					mViewHolder.messageImg.setImageBitmap(bitmap);
				}
			} else {
				mViewHolder.messageImg
						.setImageDrawable(mWeiboItemVo.getDrawable());
			}
		} else {
			// Hidden when there is no URL or the mode suppresses pictures.
			mViewHolder.messageImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * One holder per inflated row, stored in the row's tag so recycled rows skip the view lookups.
	 */
	private class ViewHolder {
		private ImageView avatarImg;
		private TextView posterTxt;
		private TextView postTimeTxt;
		private TextView commentTxt;
		private TextView rePostTxt;
		private ImageView messageImg;
		private ImageTextView messageTxt;
		private LinearLayout sourceLayout;
	}
}
