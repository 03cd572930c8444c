/*
 * Request body for the version check, carrying only App_Id.
 */
package com.brateria.east.data.vo;

/**
 * 获取版本检查所上传的数据形式
 */
public class CheckUpdateReq {
	private String App_Id;

	public String getApp_Id() {
		return App_Id;
	}

	public void setApp_Id(String appId) {
		App_Id = appId;
	}
}
