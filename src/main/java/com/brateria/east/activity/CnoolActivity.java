/*
 * Base class for tab pages whose back key asks before quitting. askExit is static so that other
 * tab pages, such as the user info tab, can show the same dialog. On confirm it clears the global
 * session and finishes the given activity.
 */
package com.brateria.east.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brateria.east.config.Constant;

/**
 * 主页面标签页(首页、论坛、消息)的基类。
 * 这些页面装在 MainActivity 的 TabActivity 里，按返回键时先询问是否退出，
 * 确认后清除会话并结束页面(标签页的 finish 会连同 MainActivity 一起关闭)。
 */
public class CnoolActivity extends Activity {

	@Override
	public void onBackPressed() {
		askExit(this);
	}

	/**
	 * 退出确认框。标签页里的Activity没有自己的窗口，对话框挂在父Activity(MainActivity)上。
	 */
	static void askExit(final Activity activity) {
		// Inside a tab host, getParent returns the hosting activity; a standalone activity has no
		// parent and owns the dialog itself.
		Activity owner = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(owner)
				.setTitle(R.string.exitAsk)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The session is cleared before finishing, so any page that checks
								// SessionId afterwards treats the user as logged out.
								Constant.SessionId = null;
								activity.finish(); // 结束掉当前的Activity
							}
						})
				.setNegativeButton(R.string.cancel, null).create().show();
	}
}
