package com.brateria.east.module;

import java.util.Objects;

/**
 * Unlike UserInfo, these fields are per instance, so each object holds its own copy of the
 * settings.
 */
public class UserSetting {

	private String USERNAME;

	/**
	 * 用户密码
	 */
	private String PASSWORD;

	/**
	 * 返回用户SESSIONID
	 */
	private String SESSIONID;

	/**
	 * 用户应急读书模式
	 */
	private int ReadMode;

	/**
	 * 是否自动发送文本
	 */
	private int AutoSendFlag;

	/**
	 * 是否允许能够通过手机号码找到自己
	 * 
	 */
	private int AllowFindMe;

	/**
	 * 消息推送语言模式
	 */
	private int LanguageMode;

	/**
	 * 用户ID
	 */
	private int USERID;

	/**
	 * 接收消息声响 0:关闭 1:开启
	 */
	private int SoundMode;

	/**
	 * 接收消息震动 0:关闭 1:开启
	 */
	private int ShockMode;

	/**
	 * 是否自动登录
	 */
	private int AUTOLOGIN;

	public void setUserId(int userid) {
		this.USERID = userid;
	}

	public int getUserId() {
		return this.USERID;
	}

	public void setUserName(String username) {
		this.USERNAME = username;
	}

	public String getUserName() {
		return this.USERNAME;
	}

	public void setPassWord(String password) {
		this.PASSWORD = password;
	}

	public String getPassWord() {
		return this.PASSWORD;
	}

	public void setSessionid(String sessionid) {
		this.SESSIONID = sessionid;
	}

	public String getSessionid() {
		return this.SESSIONID;
	}

	public void setReadMode(int readmode) {
		this.ReadMode = readmode;
	}

	public int getReadMode() {
		return this.ReadMode;
	}

	public void setLanguageMode(int languagemode) {
		this.LanguageMode = languagemode;
	}

	public int getLanguageMode() {
		return this.LanguageMode;
	}

	public void setSoundMode(int soundmode) {
		this.SoundMode = soundmode;
	}

	public int getSoundMode() {
		return this.SoundMode;
	}

	public void setShockMode(int shockmode) {
		this.ShockMode = shockmode;
	}

	public int getShockMode() {
		return this.ShockMode;
	}

	// 是否自动登录
	public void setAUTOLOGIN(int autologin) {
		this.AUTOLOGIN = autologin;
	}

	// 是否自动登录
	public int getAUTOLOGIN() {
		return this.AUTOLOGIN;
	}

	/**
	 * @return the allowFindMe
	 */
	public int getAllowFindMe() {
		return AllowFindMe;
	}

	/**
	 * @param allowFindMe
	 *            the allowFindMe to set
	 */
	public void setAllowFindMe(int allowFindMe) {
		this.AllowFindMe = allowFindMe;
	}

	/**
	 * 是否自动发送文本0不自动，1自动
	 */
	public int getAutoSendFlag() {
		return AutoSendFlag;
	}

	public void setAutoSendFlag(int autoSendFlag) {
		this.AutoSendFlag = autoSendFlag;
	}

	/**
	 * Two settings are equal when their user names match; other fields are ignored. A null user
	 * name matches only another null one. hashCode is not overridden, so hash-based
	 * collections will not group equal settings.
	 */
	@Override
	public boolean equals(Object vo) {
		boolean b = false;
		if (vo instanceof UserSetting) {

			UserSetting temp = (UserSetting) vo;
			if (Objects.equals(temp.getUserName(), this.getUserName())) {
				b = true;
			}
		}
		return b;
	}

}
