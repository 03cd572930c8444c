/*
 * Adapter for the rows of a comment list. It reuses row views through a ViewHolder and loads the
 * avatar and the attached image asynchronously with AsyncDownImage. Each image view is tagged with
 * its URL plus the comment id, so a late callback finds its row through parent.findViewWithTag and
 * finds nothing once the row has been reused. The list is held by reference and replaced only
 * through setList.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.controller.AsyncDownImage;
import com.brateria.east.data.vo.CommentVo;
import com.brateria.east.util.TimeUtil;
import com.brateria.east.widget.ImageTextView;

import java.util.List;

/**
 * 微博评论（及私信回复）列表的适配器；每行显示评论人头像、评论人、时间、内容和评论图片
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommentVo> list;
	private Context context;
	private AsyncDownImage asyncDownImage;

	public CommentAdapter(List<CommentVo> list, Context context) {
		this.list = list;
		this.context = context;
		this.asyncDownImage = new AsyncDownImage(context);
	}

	/**
	 * 只替换引用，调用方还需notifyDataSetChanged
	 */
	public void setList(List<CommentVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.weibo_comment_item, null);
			holder = new ViewHolder();
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.userNameTxt = (TextView) convertView.findViewById(R.id.user_name_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.comment_time_txt);
			holder.commentTxt = (ImageTextView) convertView.findViewById(R.id.comment_txt);
			holder.commentImg = (ImageView) convertView.findViewById(R.id.message_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentVo comment = list.get(position);

		holder.userNameTxt.setText(comment.getUserName());
		// Reformats the full post time to month, day, hour and minute, dropping the year and the
		// seconds.
		holder.timeTxt.setText(TimeUtil.formatDateString(comment.getPostTime(),
				"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
		String message = comment.getMessage();
		// The message is rendered as HTML; a null message shows as empty text.
		holder.commentTxt.setText(message == null ? "" : Html.fromHtml(message));

		// 复用的行先恢复默认图，避免显示上一条的图片
		holder.avatarImg.setImageResource(R.drawable.user_icon);
		holder.commentImg.setImageResource(R.drawable.preview_pic_loading);
		// The comment image stays hidden unless loadImage finds a URL for it; the avatar always
		// stays visible with its default.
		holder.commentImg.setVisibility(View.GONE);
		// tag为URL+评论id，回调时据此找到对应的行；行被复用后找不到，迟到的图片被丢弃
		holder.avatarImg.setTag(null);
		holder.commentImg.setTag(null);
		// 0 头像，1 评论图片
		loadImage(holder.avatarImg, comment, comment.getHeadImage(), 0, parent);
		loadImage(holder.commentImg, comment, comment.getImageURL(), 1, parent);
		return convertView;
	}

	private void loadImage(ImageView imageView, CommentVo comment, String url, int type,
			final ViewGroup parent) {
		// With no URL the view keeps the default image set by getView, and its tag stays null.
		if (url == null || url.equals("")) {
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		// The tag is set before the request, so that a callback arriving at any time can look up
		// this row.
		imageView.setTag(url + comment.getCommentId());
		// A non-null return is set directly below; a bitmap delivered later goes through the
		// callback's tag lookup instead.
		Bitmap bitmap = asyncDownImage.loadDrawable(comment, type, false, url,
				new AsyncDownImage.ImageCallback() {
					@Override
					public void imageLoaded(Object object, Bitmap bm, String imageUrl) {
						if (bm != null) {
							// If the row has been reused for another comment, its tag no longer
							// matches, the lookup returns null, and the bitmap is dropped.
							ImageView view = (ImageView) parent.findViewWithTag(imageUrl
									+ ((CommentVo) object).getCommentId());
							if (view != null) {
								view.setImageBitmap(bm);
							}
						}
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private class ViewHolder {
		private ImageView avatarImg;
		private TextView userNameTxt;
		private TextView timeTxt;
		private ImageTextView commentTxt;
		private ImageView commentImg;
	}
}
