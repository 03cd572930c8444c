package com.brateria.east.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brateria.east.activity.LoadingActivity;

public class MyTask{	
	private Context context;
	private NotificationManager myNotiManager;
	/**
	 * The notification manager is looked up once, when the object is constructed.
	 */
	public MyTask(Context context){
		this.context=context;
		myNotiManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	/**
	 * Only writes log lines; nothing here can throw, so the catch is never reached.
	 */
	public void run() {
		try{
			Log.d("run", "start");
			Log.d("run", "before");
		}catch(Exception e){
			Log.d("run", "Exception start");
		}finally{
			Log.d("mytask db", "closed");
		}
	}

	private void setNotiType(int iconid,String mess,String text){
		Intent notifyIntent = new Intent(context,LoadingActivity.class);
		notifyIntent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent appIntent=PendingIntent.getActivity(context, 0,notifyIntent ,0);
		Notification myNoti=new Notification();
		myNoti.icon=iconid;
		myNoti.flags=Notification.FLAG_AUTO_CANCEL;
		myNoti.tickerText=text;

		myNoti.defaults= Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo(context,mess, text, appIntent);
		myNotiManager.notify(NOTIFICATION_STATE, myNoti);
	}
	/**
	 * Same id 1 as CnoolService's notices, so each replaces the other.
	 */
	private final static int NOTIFICATION_STATE = 1;
}
