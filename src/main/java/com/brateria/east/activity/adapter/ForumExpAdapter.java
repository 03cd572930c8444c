/*
 * Feeds an expandable list with two levels: each top-level forum is a group and its sub-forums are
 * its children. Groups and children are read straight from the forums list on every call, so that
 * list and each getSubForums result must stay in place while the list is shown. Group rows swap
 * between a down and a right arrow to show whether the group is open.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.east.activity.R;
import com.brateria.east.data.vo.ForumVo;

import java.util.List;

public class ForumExpAdapter extends BaseExpandableListAdapter{

	/** The context. */
	private Context context;
	
	private List<ForumVo> forums;
	
	public ForumExpAdapter(Context context,List<ForumVo> forums){
		this.context = context;
		this.forums = forums;
	}
	
	
	public ForumVo getChild(int groupPosition, int childPosition) {
		// Uses the same lookup as getChildView; an out-of-range position throws from List.get.
		return forums.get(groupPosition).getSubForums().get(childPosition);
	}

	/**
	 * These ids are positions, so they are unique only within one group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder childView;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.expandable_list_child_item, null);
			childView = new ViewHolder();
			childView.textView = (TextView) convertView.findViewById(R.id.child_txt);
			convertView.setTag(childView);
		}else{
			childView = (ViewHolder) convertView.getTag();
		}
		ForumVo vo = forums.get(groupPosition).getSubForums().get(childPosition);
		childView.textView.setText(vo.getName());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return forums.get(groupPosition).getSubForums().size();
	}

	@Override
	public List<ForumVo> getGroup(int groupPosition) {
		return forums.get(groupPosition).getSubForums();
	}

	@Override
	public int getGroupCount() {
		return forums.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder groupView;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.expandable_list_group_item, null);
			groupView = new ViewHolder();
			groupView.textView = (TextView) convertView.findViewById(R.id.group_txt);
			groupView.imageView = (ImageView) convertView.findViewById(R.id.group_img);
			convertView.setTag(groupView);
		}else{
			groupView = (ViewHolder) convertView.getTag();
		}

		groupView.textView.setText(forums.get(groupPosition).getName());
		// The expanded state is passed in on each call, so the arrow stays in step as a group
		// opens or closes.
		if(isExpanded){
			groupView.imageView.setImageResource(R.drawable.csqhdown);
		}else{
			groupView.imageView.setImageResource(R.drawable.csqhright);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both row kinds; child rows fill only textView.
	 */
	private class ViewHolder{
		TextView textView;
		ImageView imageView;
	}
}
