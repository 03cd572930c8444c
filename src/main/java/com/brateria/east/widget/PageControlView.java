/*
 * Row of page dots under the focus images. setCount sets how many dots there are, and
 * generatePageControl rebuilds them all, highlighting the given position modulo the count.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brateria.east.activity.R;

/**
 * 焦点图下方的页码圆点，当前页用page_indicator_focused，其余用page_indicator
 */
public class PageControlView extends LinearLayout {

	private Context context;
	/** 页数 */
	private int count;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 重画圆点。currentIndex可以是画廊的虚拟位置，按页数取余得到当前页，例如5页时5003为第3页
	 */
	public void generatePageControl(int currentIndex) {
		removeAllViews();
		// With no count set, no dots are drawn, which also avoids a modulo by zero.
		if (count <= 0) {
			return;
		}
		int current = currentIndex % count;
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(3, 0, 3, 0);
			if (i == current) {
				imageView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setImageResource(R.drawable.page_indicator);
			}
			addView(imageView);
		}
	}
}
