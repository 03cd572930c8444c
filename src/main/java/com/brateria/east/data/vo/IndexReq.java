/*
 * Request body for the headline call, carrying only App_Id.
 */
package com.brateria.east.data.vo;

/**
 * 主页面头条接口所传送的数据形式
 */
public class IndexReq  {

	private String App_Id;

	public String getApp_Id() {
		return App_Id;
	}

	public void setApp_Id(String appId) {
		App_Id = appId;
	}

}
