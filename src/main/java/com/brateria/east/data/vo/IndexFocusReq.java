/*
 * Request body for the focus and top-ten topics call. Like IndexReq, it carries only App_Id.
 */
package com.brateria.east.data.vo;

/**
 * 主页面焦点和十大话题接口所传送的数据形式
 */
public class IndexFocusReq  {

	private String App_Id;

	public String getApp_Id() {
		return App_Id;
	}

	public void setApp_Id(String appId) {
		App_Id = appId;
	}

}
