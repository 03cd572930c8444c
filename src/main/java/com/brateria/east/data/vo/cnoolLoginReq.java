/*
 * Carries a login request's username, password, app id and device id as plain strings, with no
 * JSON annotations and no checks in its getters or setters.
 */
package com.brateria.east.data.vo;

public class cnoolLoginReq {
	private String Username;
	private String Password;
	private String App_Id;
	private String DeviceId;
	public String getUsername() {
		return Username;
	}
	public String getPassword() {
		return Password;
	}
	public String getApp_Id() {
		return App_Id;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public void setApp_Id(String appid) {
		App_Id = appid;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}

}
