/*
 * Decides whether an alarm notification should sound and vibrate by combining the user's saved
 * ring-tone and vibrate choices with the device's current ringer mode. Each output can be true
 * only when its saved preference is true, and the device mode can still turn it off.
 */
package com.brateria.east.config;

import android.content.Context;
import android.media.AudioManager;

/**
 * 通知类
 *
 */
public class AlarmNotification {


	public Notification getNotification(Context context) {

		Notification notification = new Notification();
		
		boolean ringTone = SettingSharedPrefs.getRingTone(context);
		boolean vibrate = SettingSharedPrefs.getVibrate(context);
		AudioManager volMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// A ringer mode outside these three cases leaves both flags at their default false.
		switch (volMgr.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			notification.sound = false;
			notification.vibrate = false;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			notification.sound = false;
			if(vibrate)
				notification.vibrate = true;
			else
				notification.vibrate = false;
			break;
		case AudioManager.RINGER_MODE_NORMAL:

			if(!ringTone)
				notification.sound = false;
			else
				notification.sound = true;

			if(!vibrate)
				notification.vibrate = false;   
			else{			
				// In normal mode, a ringer vibrate setting of ONLY_SILENT counts the same as OFF.
				// Vibration therefore needs the preference on and a setting other than those two.
				if(volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)==AudioManager.VIBRATE_SETTING_OFF) {
					notification.vibrate = false;  		
				}else if(volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)==AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
					notification.vibrate = false;
				}else
					notification.vibrate = true;
			}
			break;
		}

		return notification; 

	}

	
	static class Notification {
		private boolean sound;
		@SuppressWarnings("unused")
		private boolean vibrate;
	}
}
