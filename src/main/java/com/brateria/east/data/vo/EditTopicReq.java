/*
 * Request body for editing a topic. Its plain string fields cover the session, the app, the topic
 * and thread ids, the new title and message, and an attachment with its file name. Unlike the
 * response classes, it has no Jackson annotations.
 */
package com.brateria.east.data.vo;

/**
 * 主题编辑所上传的数据形式
 */
public class EditTopicReq {
	private String Message;
	private String Title;
	private String TopicId;
	private String AttachFileName;
	private String Attach;
	private String DeviceId;
	/**
	 * SessionId and App_Id are the same pair that GetNoticeCountReq carries; the remaining fields
	 * describe the edit itself.
	 */
	private String SessionId;
	private String App_Id;
	private String ThreadId;

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getApp_Id() {
		return App_Id;
	}

	public void setApp_Id(String appId) {
		App_Id = appId;
	}

	public String getTopicId() {
		return TopicId;
	}

	public void setTopicId(String topicId) {
		TopicId = topicId;
	}

	public String getThreadId() {
		return ThreadId;
	}

	public void setThreadId(String threadId) {
		ThreadId = threadId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getAttachFileName() {
		return AttachFileName;
	}

	public void setAttachFileName(String attchFileName) {
		AttachFileName = attchFileName;
	}

	public String getAttach() {
		return Attach;
	}

	public void setAttach(String attch) {
		Attach = attch;
	}

	public String getDeviceId() {
		return DeviceId;
	}

	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
}
