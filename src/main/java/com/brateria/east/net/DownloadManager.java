/*
 * Shows a progress dialog, downloads a file from a URL on a background thread into a cnool folder
 * on external storage, and then offers to install it. The worker thread sends progress, failure
 * and completion to the handler as Messages, and the handler updates the views or opens follow-up
 * dialogs on the thread that built this object. The constructor shows the dialog at once, and
 * downLoadFile starts the transfer afterwards. The isCancel flag is shared by the cancel buttons
 * and the download loop, and isMustUpdate decides whether leaving finishes the activity or calls
 * autoLogin on the context, which is cast to LoadingActivity.
 */
package com.brateria.east.net;

import android.app.Activity;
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
import android.widget.TextView;

import com.brateria.east.activity.LoadingActivity;
import com.brateria.east.activity.R;
import com.brateria.east.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManager {
	private Context context;
	private ProgressBar mProgressBar;
	private TextView download_text;
	private Dialog downDialog;
	private LayoutInflater inflater;
	private File localfile;
	/** 按了取消按钮**/
	private boolean isCancel = false;
	/**
	 * Values of msg.what that the handler switches on: loading carries the percent in arg1 and the
	 * status text in obj.
	 */
	private static final  int cancel = 1;
	private static final  int finish = 0;
	private static final  int fail = 10;
	private static final  int loading = 11;
	/* 是否是必须更新 */
	private boolean isMustUpdate = false;

	/**
	 * The progress dialog appears as soon as the manager is created, before any download begins.
	 */
	public DownloadManager(Context context,boolean isMust) {
		Log.i("初始化Dawnloadmanager");

		this.context = context;	
	    isMustUpdate = isMust;
		init();
	}

	private void init() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 获取layoutview
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.downloaddialog_view, null);
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.download_progressbar);
		download_text = (TextView) view.findViewById(R.id.download_text);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		
		builder.setTitle("更新下载");
		builder.setView(view);
		// 设置取消事件
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Setting the flag ends the download loop at its next check, and because isCancel
				// is then true, the thread sends no finish message.
				isCancel = true;
				if (isMustUpdate) {
					display("退出");
				} else {
					display("进入");

				}
			}

			
		});
		downDialog = builder.create();
		downDialog.show();
	}

	public void downLoadFile(final String path) throws IOException {

		
		// The folder path ends in a slash so the file name can be appended directly, and mkdirs
		// also creates any missing parent directories.
		String sdCard = Environment.getExternalStorageDirectory() + "/cnool/";

		File folder = new File(sdCard);

		if (!folder.exists()) {
			folder.mkdirs();
			Log.i("创建目录1...." + folder.toString());
		}
		// The file name is the text after the last slash, so "a/b/app.apk" gives "app.apk". A path
		// with no slash has lastIndexOf -1, so the whole path is used.
		String fileName = path.substring(path.lastIndexOf("/") + 1);

		String localfileName = sdCard + fileName;
		Log.i("TAG", "-------localfileName:" + localfileName);

		localfile = new File(localfileName);

		// An old copy is deleted, and FileOutputStream below creates or truncates the file in
		// either case.
		if (localfile.exists()) {
			localfile.delete();
			Log.e("TAG------", "localfil");
		} else {
			localfile.createNewFile();
		}
		 
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(path);

					URLConnection con = url.openConnection();
					InputStream ins = con.getInputStream();
					// getContentLength returns -1 when the size is unknown, which is why the loop
					// also accepts length < 0.
					long length = con.getContentLength();
					Log.e("TAG------FILE size", Long.toString(length));
					byte[] bs = new byte[1024];
					int len;
					int count = 0;

					OutputStream os = new FileOutputStream(localfile);

					// Copying stops at end of stream, once count reaches the reported length, or
					// when the user cancels.
					while (((len = ins.read(bs)) != -1) && (length < 0 || count<length) && !isCancel) {
						os.write(bs, 0, len);
						count += len;
						Log.e("TAG", "read size is : " + count + " bytes");
						Message msg = Message.obtain();
						msg.what = loading;
						// count * 100L is computed as a long so a large count cannot overflow an
						// int, so count 512000 of length 1024000 gives 51200000 / 1024000 = 50.
						msg.arg1 = (int) (count * 100L / length);
						msg.obj = "已下载:" + (count / 1024) + "k/"
								+ (length / 1024) + "k";
						handler.sendMessage(msg);
					} 
					
					Thread.sleep(500); 
					os.close();
					ins.close();

				} catch (Exception e) {
					Log.i("下载出异常啦-----");
					e.printStackTrace();
					// Any exception, such as a bad URL, an I/O error or an interrupted sleep,
					// reports fail, and the return skips the finish message.
					Message msg = Message.obtain();
					msg.what = fail;
					handler.sendMessage(msg);
					return;
				}
				if (!isCancel) {
					Message msg = Message.obtain();
					msg.what = finish;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so that thread
	 * needs one and the view updates run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case cancel: 
				if (isMustUpdate) {
					display("退出");
				} else {
					display("进入");

				}
				break;
			case loading:
				// 更新进度条
				mProgressBar.setProgress(msg.arg1);
				download_text.setText((String) msg.obj);
				break;
			case fail: 
				if (isMustUpdate) {
					display("退出");
				} else {
					display("进入");

				}
				break;
			// The progress dialog is dismissed, and the next dialog asks whether to install now or
			// leave.
			case finish: 
				downDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示").setMessage("已成功下载，是否立即安装？");

				if (isMustUpdate) {
					builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity)context).finish();
						}
					});

				} else {
					builder.setNegativeButton("进入", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							((LoadingActivity) (context)).autoLogin();
						}
					});

				}

				builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity)context).finish();
						// ACTION_VIEW on the file's URI with the package-archive MIME type passes
						// the downloaded file to the system installer.
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						intent.setDataAndType(Uri.fromFile(localfile),  
						    "application/vnd.android.package-archive");  
						((Activity)context).startActivity(intent); 
						
					}
				}).show();

				break;

			}

		};
	};

	/**
	 * str labels the leave button, while the other button retries through
	 * LoadingActivity.download.
	 */
	private void display(String str) {
		System.out.println("已经取消下载");
		new AlertDialog.Builder(context).setTitle("提示").setMessage("下载已取消，是否重新下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting the flag stops any download this instance is still running
						// before a new one is requested.
						isCancel = true;
						((LoadingActivity)context).download();
					}
				}).setNegativeButton(str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isMustUpdate) {
							((Activity)context).finish();
						} else {
							((LoadingActivity) (context)).autoLogin();
						}
					}
				}).show();
	}

}
