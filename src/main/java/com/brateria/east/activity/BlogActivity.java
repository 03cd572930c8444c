/*
 * Base activity for blog-style pages that shows a menu at the bottom of the screen when the menu
 * key is pressed and sends each menu button to a blog list. The menu is built the first time the
 * key is pressed, and the same key then toggles it; the back key closes it first, and it is
 * dismissed on destroy. Each button click closes the menu and sends a user with no session to
 * login. Otherwise it opens WeiboMainActivity with a list type, or a page keyed by the user's
 * name. Subclasses set their own layout.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.brateria.east.config.Constant;
import com.brateria.east.widget.BlogMenu;

/**
 * 微博类页面的基类(如生活热点)。
 * 按菜单键在页面底部弹出/收起微博菜单(BlogMenu)，菜单按钮打开对应的微博列表：
 * 全部(好友微博)、我的微博、广场、关注的人、与我相关、我的收藏。未登录时先去登录。
 * 子类自己设置布局，这里不重写 onCreate。
 */
public class BlogActivity extends Activity {

	/**
	 * Stays null until the first menu key press, which is why the back and destroy paths check for
	 * null before using it.
	 */
	private BlogMenu blogMenu;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so the platform's own options menu does not open
		// as well.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			switchBlogMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// 菜单打开时返回键只收起菜单
		if (blogMenu != null && blogMenu.isShowing()) {
			blogMenu.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (blogMenu != null) {
			blogMenu.dismiss();
		}
		super.onDestroy();
	}

	/** 显示或隐藏微博菜单，第一次使用时创建 */
	private void switchBlogMenu() {
		if (blogMenu == null) {
			// The width is the screen width held in Constant, so the menu spans the full bottom
			// edge; the height fits its content.
			blogMenu = new BlogMenu(this, Constant.deviceWidthPixels, LayoutParams.WRAP_CONTENT);
			View menuView = blogMenu.getContentView();
			int[] btnIds = { R.id.btnAll, R.id.btnMyBlog, R.id.btnSquare,
					R.id.btnFriends, R.id.btnMy, R.id.btnMyFavorite };
			for (int id : btnIds) {
				menuView.findViewById(id).setOnClickListener(menuListener);
			}
		}
		if (blogMenu.isShowing()) {
			blogMenu.dismiss();
		} else {
			// Anchoring to the decor view places the menu at the bottom of the whole window,
			// whatever layout the subclass set.
			blogMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private View.OnClickListener menuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu is closed before any navigation, so it is not left showing over this page
			// on return.
			blogMenu.dismiss();
			if (Constant.SessionId == null) {
				startActivity(new Intent(BlogActivity.this, LoginActivity.class));
				return;
			}
			Intent intent = new Intent(BlogActivity.this, WeiboMainActivity.class);
			// 微博类型：1广场，2好友微博，3与我相关，4我的收藏
			int type = 2;
			switch (v.getId()) {
			case R.id.btnMyBlog:
				// 我的微博按用户名打开，页面自己加载
				intent.putExtra("UserName", Constant.UserName);
				startActivity(intent);
				return;
			case R.id.btnFriends:
				// 关注的人：个人空间的关注标签页
				intent = new Intent(BlogActivity.this, UserMainActivity.class);
				intent.putExtra("UserName", Constant.UserName);
				intent.putExtra("Choose", 4);
				startActivity(intent);
				return;
			case R.id.btnSquare:
				type = 1;
				break;
			case R.id.btnMy:
				type = 3;
				break;
			case R.id.btnMyFavorite:
				type = 4;
				break;
			default:
				break;
			}
			intent.putExtra("type", type);
			// 不带用户名的微博页在 onResume 时按此标志加载列表
			Constant.refresh_WeiboData = true;
			startActivity(intent);
		}
	};
}
