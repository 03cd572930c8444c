/*
 * Reads and writes app settings and account values as key/value pairs in one private preference
 * file. Each getter opens the file and returns a fixed default when its key is absent. Each setter
 * writes one key and commits it before returning. The class holds no state of its own, so a value
 * written here is seen by any later getter for the same key. For example, the ring-tone and
 * vibrate flags are read back when an alarm notification is built.
 */
package com.brateria.east.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置sharedpreference配置类
 *
 */
public class SettingSharedPrefs {

	/**
	 * Every method uses this file name, so changing it leaves all earlier saved values
	 * unreachable.
	 */
	public final static String PREFS_NAME = "setting_prefs";

	
	public static int getReadOp(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Returns 3 when the key has never been written.
		return settings.getInt("ReadOp", 3);
	}	
	public static void setReadOp(Context context, int readop) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putInt("ReadOp", readop);
		// commit writes synchronously, so a getter called right after this sees the new value.
		prefsEditor.commit();
	}	
	
	public static boolean getLanguageOp(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// The default is false, so an unset option reads the same as a call with isSimpleChinese
		// false.
		return settings.getBoolean("languageOp", false);
	}

	public static void setLanguageOp(Context context, boolean isSimpleChinese) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean("languageOp", isSimpleChinese);
		prefsEditor.commit();
	}

	public static boolean getRingTone(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// The default is off. AlarmNotification allows sound in normal ringer mode only when this
		// is true.
		return settings.getBoolean("ring_tone", false);
	}

	public static void setRingTone(Context context, boolean ringTone) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean("ring_tone", ringTone);
		prefsEditor.commit();
	}

	public static boolean getVibrate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// The default is off. While this is false, AlarmNotification never asks for vibration in
		// any ringer mode.
		return settings.getBoolean("vibrate", false);
	}

	public static void setVibrate(Context context, boolean vibrate) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean("vibrate", vibrate);
		prefsEditor.commit();
	}

	public static void setAutoLogin(Context context, boolean isAutoLogin) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean("isAutoLogin", isAutoLogin);
		prefsEditor.commit();
	}

	public static boolean getAutoLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Unlike the other flags, auto login defaults to true until it is explicitly set.
		return settings.getBoolean("isAutoLogin", true);
	}
	
	public static void setUserName(Context context, String userName) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("userName", userName);
		prefsEditor.commit();
	}
	
	public static String getUserName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Returns an empty string rather than null when unset, so callers can test with isEmpty.
		return settings.getString("userName", "");
	}
	
	public static void setPassWord(Context context, String passWord) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("passWord", passWord);
		prefsEditor.commit();
	}
	
	public static String getPassWord(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Returns the string from the last setPassWord call, or an empty string when none was
		// stored.
		return settings.getString("passWord", "");
	}
	
	public static void setSessionid(Context context, String sessionid) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("sessionid", sessionid);
		prefsEditor.commit();
	}
	
	public static String getSessionid(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Returns an empty string when no session id has been stored.
		return settings.getString("sessionid", "");
	}
	
	public static void setMassageCount(Context context, String  massagecount) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		// Counts are stored as strings under the key count and read back with default "0", so a
		// caller needing a number must parse them.
		prefsEditor.putString("count", massagecount);
		prefsEditor.commit();
	}
	
	public static String getMassageCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString("count", "0");
	}
	
	public static void setPostAtMeCount(Context context, String  massagecount) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("PostAtMe", massagecount);
		prefsEditor.commit();
	}
	
	public static String getPostAtMeCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Uses the same string-count pattern under the key PostAtMe, with default "0".
		return settings.getString("PostAtMe", "0");
	}
	/**
	 * Pairs with getPostAllCount through the shared key PostAll.
	 */
	public static void setPostPostAllCount(Context context, String  massagecount) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("PostAll", massagecount);
		prefsEditor.commit();
	}
	
	public static String getPostAllCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString("PostAll", "0");
	}
	
	public static String getCommentsCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Both this getter and setCommentsCount use the key Comments, and an unset count reads as
		// "0".
		return settings.getString("Comments", "0");
	}
	
	public static void setCommentsCount(Context context, String  massagecount) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putString("Comments", massagecount);
		prefsEditor.commit();
	}
	
	


	
	/**
	 * The key AutoSendUserPositiont must match character for character in setter and getter. A
	 * mismatch would make the getter fall back to false.
	 */
	public static void setAutoSendUserPositiont(Context context, boolean setautosenduserpositiont) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean("AutoSendUserPositiont", setautosenduserpositiont);
		prefsEditor.commit();
	}
	
	public static boolean getAutoSendUserPositiont(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean("AutoSendUserPositiont", false);
	}
	
	
	public static void setAutoSendFlag(Context context, boolean autosendflag) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putBoolean("AutoSendFlag", autosendflag);
		prefsEditor.commit();
	}
	/**
	 * Kept under its own key, separate from AutoSendUserPositiont. It defaults to false until
	 * setAutoSendFlag commits a value.
	 */
	public static boolean getAutoSendFlag(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean("AutoSendFlag", false);
	}
	
	
}
