/*
 * Shows a thread's posts in a list, one row per ThreadVo, each rendering the post's layer label
 * and message as HTML in a WebView with the poster name and date beside it. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.data.vo.ThreadVo;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
	private Context context;
	private List<ThreadVo> posts;

	@Override
	public int getCount() {
		return posts.size();
	}

	public TopicAdapter(Context context, List<ThreadVo> posts) {
		this.context = context;
		this.posts = posts;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.topic_web_view, null);
			holder = new ViewHolder();
			holder.wv = (WebView) rowView.findViewById(R.id.webLayout);
			holder.wv.clearCache(false);
			// JavaScript is switched off for the post HTML, so scripts inside messages do not run.
			holder.wv.getSettings().setJavaScriptEnabled(false);
			holder.poster = (TextView) rowView.findViewById(R.id.posterTxt);
			holder.postTime = (TextView) rowView.findViewById(R.id.postTimeTxt);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// With a null list or a position past the list's end, the row is returned without new
		// content.
		if (posts != null && posts.size() > 0 && posts.size() > position) {
			ThreadVo vo = posts.get(position);
			// Layer and message are joined by a line break, e.g. "2" and "hi" give "2<br>hi".
			String webContent = vo.getLayer() + "<br>" + vo.getMessage();

			// A null base URL loads the string as inline HTML decoded as UTF-8.
			holder.wv.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
			holder.poster.setText(vo.getPoster());
			holder.postTime.setText(vo.getPostDate());

		}

		return rowView;

	}

	private class ViewHolder {

		private WebView wv;
		private TextView poster;
		private TextView postTime;

	}

	/**
	 * Shared holder, reassigned on every getView, so it is only meaningful during that call.
	 */
	private ViewHolder holder;
}
