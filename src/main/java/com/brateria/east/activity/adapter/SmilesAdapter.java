/*
 * Grid adapter for emoticon images. Each cell is an ImageView built in code, 40 dp square, that
 * shows the drawable id at its position. A reused cell keeps its size and padding and only gets a
 * new image.
 */
package com.brateria.east.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 表情选择网格的适配器：每格显示一个表情图片，list中是表情的drawable id（即FaceMap的key）
 */
public class SmilesAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> list;
	/** 每格边长（像素），按屏幕密度换算 */
	private int itemSize;

	public SmilesAdapter(Context context, ArrayList<Integer> list) {
		this.context = context;
		this.list = list;
		// Converts 40 dp to pixels: a density of 1.5 gives 60 px and 2.0 gives 80 px, truncated to
		// an int.
		this.itemSize = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The padding is an eighth of the side: 60 px gives 7 px after integer division,
			// leaving a 46 px area for the image.
			int padding = itemSize / 8;
			imageView.setPadding(padding, padding, padding, padding);
		} else {
			imageView = (ImageView) convertView;
		}
		// Each list entry is itself a drawable resource id, so it is set on the view directly.
		imageView.setImageResource(list.get(position));
		return imageView;
	}
}
