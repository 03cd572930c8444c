/*
 * Gallery for the home page focus images that turns exactly one item per fling by replaying a
 * D-pad key press in place of the default velocity scroll. Once a PageControlView is bound, it
 * redraws the dots with the selected position on every selection change.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 首页焦点图画廊：每次滑动只翻一张，选中项变化时同步页码圆点
 */
public class CustomGallery extends Gallery {

	private PageControlView pageControlView;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定页码控件，之后每次选中新的一张都会重画圆点
	 */
	public void bindPageControlView(PageControlView pageControlView) {
		this.pageControlView = pageControlView;
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CustomGallery.this.pageControlView.generatePageControl(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右甩看前一张，向左甩看后一张
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// super.onFling is never called, so the default momentum scroll does not run on top of the
		// one-item step.
		return true;
	}
}
