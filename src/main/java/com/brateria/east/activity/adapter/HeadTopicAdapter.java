/*
 * Lists home-page topics and opens TopicContentActivity for the topic that is tapped. Topics
 * flagged as hot show only an orange title, with the info strip hidden. Other topics show a black
 * title with replies, views, poster and a short post time. setList only swaps the list, so refresh
 * must follow for the rows to redraw.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.activity.TopicContentActivity;
import com.brateria.east.data.vo.Topics_IndexVo;
import com.brateria.east.util.TimeUtil;

import java.util.List;

public class HeadTopicAdapter extends BaseAdapter{
	private Context context;
	private ViewHolder holder;
	private List<Topics_IndexVo> topics;
	private Topics_IndexVo topic;
	
	
	public HeadTopicAdapter(Context context,List<Topics_IndexVo> topics){
		this.context = context;
		this.topics = topics;
	}
	
	public void setList(List<Topics_IndexVo> topics) {
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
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
			holder.forumInfoLayout = (RelativeLayout) rowView.findViewById(R.id.forumInfoLayout);
			holder.replies = (TextView) rowView.findViewById(R.id.replyTxt);
			holder.views = (TextView) rowView.findViewById(R.id.viewTxt);
			holder.poster = (TextView) rowView.findViewById(R.id.authorTxt);
			holder.timeTxt = (TextView) rowView.findViewById(R.id.timeTxt);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		if (topics != null && topics.size() > 0 && topics.size() > position) {
			topic = topics.get(position);

			// Only the exact string "YES" counts as hot; null or any other value takes the normal
			// path below.
			if("YES".equals(topic.getIsHotTopic())){
				holder.title.setTextColor(context.getResources().getColor(R.color.orange_txt));
				holder.title.setText(topic.getTitle());
				holder.forumInfoLayout.setVisibility(View.GONE);
				// Replaces any topic-opening listener the recycled row carried, so tapping a hot
				// row does nothing.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				
				return rowView;
			}
			holder.title.setText(topic.getTitle());
			// The colour and visibility are reset here because a recycled row may last have shown
			// a hot topic.
			holder.title.setTextColor(context.getResources().getColor(R.color.black));
			
			holder.title.setText(topic.getTitle());
			holder.forumInfoLayout.setVisibility(View.VISIBLE);
			holder.replies.setText(topic.getReplies());
			holder.views.setText(topic.getViews());
			holder.poster.setText(topic.getPoster());
			// Drops the year and the seconds from the post date, keeping month, day, hours and
			// minutes.
			holder.timeTxt.setText(TimeUtil.formatDateString(topic.getPostDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"));
			
		}
		// Copied into a local because the topic field is overwritten on every getView call, and
		// the listener must keep this row's topic.
		final Topics_IndexVo clickedTopic = topic;
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,TopicContentActivity.class);
				Bundle bundle = new Bundle();
				// These four keys, including the capitalised "Poster", are the only extras sent
				// with the intent.
				bundle.putString("topicId", clickedTopic.getTopicId());
				bundle.putString("Poster", clickedTopic.getPoster());
				bundle.putString("forumName", clickedTopic.getForumName());
				bundle.putString("title", clickedTopic.getTitle());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return rowView;
	}
	
	private class ViewHolder {
		private TextView title;
		private RelativeLayout forumInfoLayout;
		private TextView replies;
		private TextView views;
		private TextView poster;
		private TextView timeTxt;
	}
}
