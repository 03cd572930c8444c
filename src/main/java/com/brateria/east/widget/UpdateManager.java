/*
 * Update prompt and in-app download. checkUpdateInfo asks for confirmation; if external storage is
 * mounted, showDownloadDialog opens a progress dialog and downloadApk streams the URL to a file on
 * a background thread. The worker talks back only through mHandler messages, which update the bar,
 * dismiss the dialog and open the file on success, or show a failure toast. interceptFlag is set
 * by the dialog's cancel button and read by the worker between chunks.
 */
package com.brateria.east.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brateria.east.activity.R;
import com.brateria.east.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 设置页的版本更新：提示有新版本，确认后在进度框中下载安装包，下载完成后打开安装。
 * (net.DownloadManager只能用于LoadingActivity，它的取消与完成按钮会回到LoadingActivity)
 */
public class UpdateManager {

	/**
	 * Worker-to-handler message codes; DOWN_UPDATE carries a percentage in arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	/** 按了取消按钮 */
	private boolean interceptFlag = false;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 提示更新，用户确认后下载androidUrl
	 */
	public void checkUpdateInfo(String androidUrl) {
		// Stored for the download that the dialog button starts later.
		this.apkUrl = androidUrl;
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.title_update)
				.setMessage(R.string.updateMsg)
				.setPositiveButton(R.string.updatenow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							showDownloadDialog();
						} else {
							Toast.makeText(mContext, R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton(R.string.notdownload, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		// Progress is a percentage, so the maximum is 100 whatever the file size.
		mProgress.setMax(100);
		mProgress.setProgress(0);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.download)
				.setView(view)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		File folder = new File(Environment.getExternalStorageDirectory() + "/cnool/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The file name is the URL's last path segment, so ".../app/v2.apk" saves as v2.apk,
		// overwriting a file of that name.
		apkFile = new File(folder, apkUrl.substring(apkUrl.lastIndexOf("/") + 1));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection conn = new URL(apkUrl).openConnection();
					// getContentLength is -1 when the server sends no length; then no progress
					// messages go out and the bar stays at 0.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int numread;
					// The flag is checked before each read, so a cancel takes effect at the next 1
					// KB chunk.
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// Long arithmetic keeps count*100 from overflowing past about 21 MB;
							// for example, 512 KB of 2 MB gives 25.
							mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0)
									.sendToTarget();
						}
					}
					fos.close();
					is.close();
					// A cancelled download is deleted with no message, since the cancel button
					// already dismissed the dialog.
					if (interceptFlag) {
						apkFile.delete();
					} else {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (IOException e) {
					Log.w("下载新版本失败:" + apkUrl, e);
					mHandler.sendEmptyMessage(DOWN_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Handler() binds to the looper of the constructing thread, so worker messages run there and
	 * can touch the dialog views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 打开下载好的安装包
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uri.fromFile gives a file URI for the saved package, and FLAG_ACTIVITY_NEW_TASK lets
		// mContext start it even when it is not an activity.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
