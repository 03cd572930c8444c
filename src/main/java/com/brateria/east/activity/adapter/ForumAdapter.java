/*
 * Turns forum topics into rows showing the title, reply and view counts, poster and last reply
 * time. setList only swaps the list reference, so refresh must be called after it to redraw.
 * getView inflates forum_item_view only when no recycled row is given, and otherwise reuses the
 * row's ViewHolder from its tag.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.data.vo.Topics_ForumVo;
import com.brateria.east.util.TimeUtil;

import java.util.List;

public class ForumAdapter extends BaseAdapter{
	/** The forum list context. */
	private Context context;
	/** The holder. */
	private ViewHolder holder;
	/** The topic list. */
	private List<Topics_ForumVo> Topics;
	/** The topic. */
	private Topics_ForumVo topic;
	
	
	/**
	 * Does not redraw the list; follow with refresh.
	 */
	public void setList(List<Topics_ForumVo> Topics) {
		this.Topics = Topics;
	}

	public ForumAdapter(Context context,List<Topics_ForumVo> Topics){
		this.context = context;
		this.Topics = Topics;
	}
	
	@Override
	public int getCount() {
		return Topics.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.forum_item_view, null);
			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.titleTxt);
			holder.replies = (TextView) rowView.findViewById(R.id.replyTxt);
			holder.views = (TextView) rowView.findViewById(R.id.viewTxt);
			holder.poster = (TextView) rowView.findViewById(R.id.authorTxt);
			holder.timeTxt = (TextView) rowView.findViewById(R.id.timeTxt);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// For a null list or an out-of-range position, the row keeps its earlier or freshly
		// inflated contents.
		if (Topics != null && Topics.size() > 0 && Topics.size() > position) {
			topic = Topics.get(position);

			// The title is parsed as HTML, so tags and entities in it display as formatting and
			// characters rather than raw text.
			holder.title.setText(Html.fromHtml(topic.getTitle()));
			holder.replies.setText(topic.getReplies());
			holder.views.setText(topic.getViews());
			holder.poster.setText(topic.getPoster());
			// Both sides are 24-hour, for example "2013-05-06 13:30:00" becomes "2013-05-06 13:30".
			holder.timeTxt.setText(TimeUtil.formatDateString(topic.getLastReplyDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		}
		return rowView;
	}
	
	private class ViewHolder {
		private TextView title;
		private TextView replies;
		private TextView views;
		private TextView poster;
		private TextView timeTxt;
	}
	
}
