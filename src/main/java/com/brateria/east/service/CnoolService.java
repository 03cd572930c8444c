package com.brateria.east.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

import com.brateria.east.activity.LoadingActivity;
import com.brateria.east.activity.MainActivity;
import com.brateria.east.activity.R;
import com.brateria.east.config.Constant;
import com.brateria.east.config.SettingSharedPrefs;
import com.brateria.east.data.JsonVoParser;
import com.brateria.east.data.vo.GetNoticeCountRes;
import com.brateria.east.db.UserDataService;
import com.brateria.east.net.CallServer;
import com.brateria.east.util.Log;

import java.util.HashMap;

/**
 * <p>
 * Description: 查询服务
 */
public class CnoolService extends Service {
	private NotificationManager myNotiManager;
	private Context context;
	private UserDataService userSettingdb;
	private String count;
	private String sessionid;
	private String app_id;
	private String canDelete;
	private String canForbid;
	private String canLock;
	private String canCommend;
	private NotificationManager mNotificationManager;
	/**
	 * Notification id used by tellUser, kept apart from MyNOTIFICATION_STATE.
	 */
	private int NOTIFICATION_STATE = 1937;
	private volatile boolean running=true;
	/* 上次提醒的更新数，数目不变时不再提醒 */
	private int lastCount = 0;
	/**
	 * Values of the int extra "cancelNotification" compared in CommandReceiver.
	 */
	int CMD_STOP_SERVICE = 0x0000;
	int CMD_RESET_SERVICE = 0x0001;
	int CMD_GET_WEIBO_DATA=0X0002;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// These values are read once at creation. Later changes to the Constant fields are not
		// seen by this instance, and every request uses these values.
		app_id = Constant.App_Id;
		sessionid = Constant.SessionId;
		canDelete = Constant.CanDelete;
		canForbid = Constant.CanForbid;
		canLock = Constant.CanLock;
		canCommend = Constant.CanCommend;
		myNotiManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		// Polling starts from onCreate, so it begins once per instance, before any start command
		// arrives.
		requestNoticeCount();
	}
	
	@Override
	public void onDestroy() {
		// This releases the receiver that onStartCommand registered.
		unregisterReceiver(cmdReceiver);
		// Setting this lets the polling thread leave its loop.
		running=false;
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	/**
	 * 定时检查通知数
	 */
	public void requestNoticeCount() {
		// The network call runs on its own thread, because a service's callbacks run on the main
		// thread. One thread is started per service instance.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// running is volatile, so the write in onDestroy on the main thread is seen
					// here. The loop stops at the next check, at most one sleep later.
					while (running) {
						// The setting is read on every pass, so a change takes effect at the next
						// poll.
						boolean istip = SettingSharedPrefs
								.getRingTone(context);
						// 指定内容
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("SessionId", sessionid);
						params.put("App_Id", app_id);						
						// Builds bbsHttp + "noticecount.aspx".
						String url = Constant.bbsHttp+"noticecount"+".aspx";
						String response = CallServer.INSTANCE.goHttpGet(url,params);
						GetNoticeCountRes getNoticeCountRes = JsonVoParser
								.getInstance().getNoticeCount(response);
						// Counts are saved, broadcast and notified only when parsing gave a
						// result, the body was not empty and the ringtone setting is on. Otherwise
						// nothing is stored, no broadcast is sent and lastCount keeps its value.
						if((getNoticeCountRes!=null)&&((!"".equals(response)) && istip)){
							if (getNoticeCountRes.getResponseCode().equals("0")) {
								String massageCount = orZero(getNoticeCountRes
										.getMessageCount());
								String reNoticeCount = "0";
								String pmCount =orZero(getNoticeCountRes.getPostAtMeCount());
								String paCount = orZero(getNoticeCountRes.getPostAllCount());
								String fsCount = "0";
								String responsecode = "0";
								String comentsCount = orZero(getNoticeCountRes.getCommentsCount());
								// responsecode, reNoticeCount and fsCount are fixed at "0", so
								// only messages, @me, all posts and comments add up. For example 2
								// + 1 + 0 + 3 = 6 selects noti6. A non-numeric count throws
								// NumberFormatException, which the catch below does not handle, so
								// the polling thread ends.
								int allcount = Integer
										.parseInt(responsecode)
										+ Integer
												.parseInt(massageCount)
										+ Integer
												.parseInt(reNoticeCount)
										+ Integer.parseInt(pmCount)
										+ Integer.parseInt(paCount)
										+ Integer.parseInt(fsCount)
										+ Integer.parseInt(comentsCount);
								// Counts are stored before the broadcast, so a receiver that reads
								// the settings sees this poll's values.
								saveMassageCount(massageCount);
								savePostAtMeCount(pmCount);
								savePostAllMeCount(paCount);
								saveCommentsCount(comentsCount);
								// This is sent on every accepted poll, even when the total is
								// unchanged and no notification is shown.
								sendtoactivity(allcount > 0);

								// The notification is redrawn only when the total differs from the
								// last recorded one, so an unchanged total on later polls stays
								// silent.
								if (allcount == lastCount) {
									// 与上次相同，已经提醒过
								} else if (allcount == 1) {
									// mNotificationManager is assigned only in tellUser. Each
									// branch clears it after one cancel, so the cancel runs at
									// most once per assignment.
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring ="你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti1,
											"东论提醒",Messagetring);
								} else if (allcount == 2) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti2,
											"东论提醒",Messagetring);
								} else if (allcount == 3) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring ="你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti3,
											"东论提醒",Messagetring);
								} else if (allcount == 4) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti4,
											"东论提醒",Messagetring);
								} else if (allcount == 5) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti5,
											"东论提醒",Messagetring);
								} else if (allcount == 6) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti6,
											"东论提醒",Messagetring);
								} else if (allcount == 7) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti7,
											"东论提醒",Messagetring);
								} else if (allcount == 8) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti8,
											"东论提醒",Messagetring);
								} else if (allcount == 9) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti9,
											"东论提醒",Messagetring);
								} else if (allcount == 10) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti10,
											"东论提醒",Messagetring);
								} else if (allcount == 11) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti11,
											"东论提醒",Messagetring);
								} else if (allcount == 12) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti12,
											"东论提醒",Messagetring);
								} else if (allcount == 13) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti13,
											"东论提醒",Messagetring);
								} else if (allcount == 14) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti14,
											"东论提醒",Messagetring);
								} else if (allcount == 15) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti15,
											"东论提醒",Messagetring);
								} else if (allcount == 16) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti16,
											"东论提醒",Messagetring);
								} else if (allcount == 17) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti17,
											"东论提醒",Messagetring);
								} else if (allcount == 17) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti17,
											"东论提醒",Messagetring);
								} else if (allcount == 18) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti18,
											"东论提醒",Messagetring);
								} else if (allcount == 19) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti19,
											"东论提醒",Messagetring);
								} else if (allcount == 20) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti20,
											"东论提醒",Messagetring);
								} else if (allcount == 21) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti21,
											"东论提醒",Messagetring);
								} else if (allcount == 22) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti22,
											"东论提醒",Messagetring);
								} else if (allcount == 23) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti23,
											"东论提醒",Messagetring);
								} else if (allcount == 24) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti24,
											"东论提醒",Messagetring);
								} else if (allcount == 25) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.noti25,
											"东论提醒",Messagetring);
								} else if (allcount > 25) {
									if (mNotificationManager != null) {
										mNotificationManager
												.cancel(MyNOTIFICATION_STATE);
										mNotificationManager = null;
									}
									String Messagetring = "你有"+allcount+"条更新信息.";
									setNotiType(
											R.drawable.notimore,
											"东论提醒",Messagetring);
								}
								// The total is recorded only on a poll that passed both checks
								// above. Recording 0 means a later non-zero total notifies again,
								// even if it equals the total before it dropped.
								lastCount = allcount;
							}
						}

						// Polls once a minute, including after an empty or rejected response. An
						// interrupt during the sleep ends the loop.
						Thread.sleep(60000);// 1Minute
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 给用户发通知
	 * 
	 * @param iconid
	 *            图标ID
	 * @param mess
	 *            通知标题
	 * @param text
	 *            状态条上的字符串
	 * 
	 */
	private void setNotiType(int iconid, String mess, String text) {
		Intent notifyIntent = new Intent(context,
				LoadingActivity.class);
		// The flag is passed as the string "true", not a boolean.
		notifyIntent.putExtra("fromService", "true");
		// NEW_TASK is needed because this activity is started from outside an activity context.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent appIntent = PendingIntent.getActivity(context, 0,
				notifyIntent, 0);
		Notification myNoti = new Notification();
		myNoti.icon = iconid;
		// The notification is removed when tapped.
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.tickerText = text;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo(context, mess, text, appIntent);
		// The fixed id 1 makes each new notice replace the previous one instead of stacking.
		// tellUser posts under NOTIFICATION_STATE, which is a separate slot.
		myNotiManager.notify(MyNOTIFICATION_STATE, myNoti);
	}
	
	/**
	 * MyTask posts with the same id 1 in the same app, so the two replace each other.
	 */
	private final static int MyNOTIFICATION_STATE = 1;

	/** 服务器未给出的数目按0计 */
	private static String orZero(String count) {
		// A null, empty or blank value counts as "0". Any other value is returned untrimmed, so
		// one with surrounding spaces would fail parseInt.
		return count == null || count.trim().length() == 0 ? "0" : count;
	}

	/**
	 * Broadcasts action "newNotice" with a boolean "ifnew" that is true when the total is above
	 * zero.
	 */
	private void sendtoactivity(boolean ifnew) {
		Intent intent = new Intent();
		Bundle bun = new Bundle();
		bun.putBoolean("ifnew", ifnew);
		intent.setAction("newNotice");
		intent.putExtras(bun);
		this.sendBroadcast(intent);
	}

	/**
	 * 保存消息总数
	 */
	private void saveMassageCount(String count) {
		SettingSharedPrefs.setMassageCount(this, count);
	}
	
	/**
	 * 保存@我总数
	 */
	private void savePostAtMeCount(String count) {
		SettingSharedPrefs.setPostAtMeCount(this, count);
	}

	private void savePostAllMeCount(String count) {
		SettingSharedPrefs.setPostPostAllCount(this, count);
	}
	/**
	 * 保存评论我总数
	 */
	private void saveCommentsCount(String count) {
		SettingSharedPrefs.setCommentsCount(this, count);
	}

	/**
	 * 生成notification和提示音
	 * 
	 * @param count
	 */
	private void tellUser(String count) {
		userSettingdb = new UserDataService(this);

		saveMassageCount(count);

		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		int _ringerMode = AudioManager.RINGER_MODE_NORMAL;
		AudioManager volMgr = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		String tickerText = getString(R.string.youhave) + count
				+ getString(R.string.countofmassage);
		String contentTitle = getString(R.string.cnool);

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("goto", "gotoMassage");
		notificationIntent.putExtra("SessionId", sessionid);
		notificationIntent.putExtra("canDelete", canDelete);
		notificationIntent.putExtra("canForbid", canForbid);
		notificationIntent.putExtra("canLock", canLock);
		notificationIntent.putExtra("canCommend", canCommend);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Notification notification = new Notification(R.drawable.logo, tickerText,
				System.currentTimeMillis());

		if(userSettingdb.getUserbyName(Constant.UserName).getSoundMode()==1){
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if(userSettingdb.getUserbyName(Constant.UserName).getShockMode()==1){
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}
		
		_ringerMode = volMgr.getRingerMode();
		switch (_ringerMode) {
		case AudioManager.RINGER_MODE_SILENT:
			break;
		case AudioManager.RINGER_MODE_VIBRATE:

			if(userSettingdb.getUserbyName(Constant.UserName).getShockMode()==1){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			break;
		case AudioManager.RINGER_MODE_NORMAL:

			if(userSettingdb.getUserbyName(Constant.UserName).getSoundMode()==1){
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if(userSettingdb.getUserbyName(Constant.UserName).getShockMode()==1){
				if (volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_OFF) {
					if (volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					} else {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
				}
			}
			break;
		default:
			break;
		}
		userSettingdb.closeDatabase();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(this, contentTitle, tickerText,
				contentIntent);
		mNotificationManager.notify(NOTIFICATION_STATE, notification);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("前台Activity调用startService时，该onStartCommand自动执行");
		// The receiver is registered only on the first start command. Later startService calls
		// reuse it.
		if(cmdReceiver == null){
			cmdReceiver= new CommandReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cancelNotification");
			registerReceiver(cmdReceiver, filter);
		}
		return super.onStartCommand(intent, flags, startId);	
	}

	CommandReceiver cmdReceiver;
	private class CommandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 when the extra is missing, which matches no command.
			int cmd = intent.getIntExtra("cancelNotification",
					-1);
			// Stopping the service triggers onDestroy, which unregisters this receiver and ends
			// polling.
			if (cmd == CMD_STOP_SERVICE) {
				CnoolService.this.stopSelf();
			} else if (cmd == CMD_RESET_SERVICE) {
				// Clears both notification slots: id 1 and, if tellUser set one,
				// NOTIFICATION_STATE.
				myNotiManager.cancel(MyNOTIFICATION_STATE);
				if (mNotificationManager != null) {
					mNotificationManager.cancel(NOTIFICATION_STATE);
					mNotificationManager=null;
				}	
			}	
		}			
	}
}
