/*
 * Request body for the unread count. It holds App_Id and SessionId, with the fields declared after
 * their accessors.
 */
package com.brateria.east.data.vo;

/**
 * 获取未读信息所上传的数据形式
 */
public class GetNoticeCountReq {

	public String getApp_Id() {
		return App_Id;
	}

	public void setApp_Id(String appId) {
		App_Id = appId;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	private String App_Id;
	private String SessionId;
}
