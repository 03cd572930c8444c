/*
 * Popup window whose content is inflated from the blog_menu layout and sized by the caller.
 */
package com.brateria.east.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.brateria.east.activity.R;

public class BlogMenu extends PopupWindow {
	public BlogMenu(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.blog_menu, null), width, height);
		// Lets touches reach the inflated menu content.
		setTouchable(true);
	}
}
