/*
 * Unread counts grouped by kind, added to the common SysRes part. All six counts are Strings, so
 * callers must parse them before adding or comparing. Four getter names end in "Count" while their
 * JSON keys do not, so the annotations are what bind them.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 获取未读信息所返回的数据形式
 */
public class GetNoticeCountRes extends SysRes {
	private String MessageCount;
	private String ReminderCount;
	private String PostAtMe;
	private String PostAll;
	private String SystemInfo;
	private String Comments;

	@JsonProperty("MessageCount")
	public String getMessageCount() {
		return MessageCount;
	}

	@JsonProperty("MessageCount")
	public void setMessageCount(String messageCount) {
		MessageCount = messageCount;
	}

	@JsonProperty("ReminderCount")
	public String getReminderCount() {
		return ReminderCount;
	}

	@JsonProperty("ReminderCount")
	public void setReminderCount(String reminderCount) {
		ReminderCount = reminderCount;
	}

	/**
	 * The JSON key is PostAtMe. Without the annotation, Jackson would take postAtMeCount from the
	 * method name, and the field would stay null.
	 */
	@JsonProperty("PostAtMe")
	public String getPostAtMeCount() {
		return PostAtMe;
	}

	@JsonProperty("PostAtMe")
	public void setPostAtMeCount(String postAtMe) {
		PostAtMe = postAtMe;
	}

	@JsonProperty("PostAll")
	public String getPostAllCount() {
		return PostAll;
	}

	@JsonProperty("PostAll")
	public void setPostAllCount(String postAll) {
		PostAll = postAll;
	}

	@JsonProperty("SystemInfo")
	public String getSystemInfoCount() {
		return SystemInfo;
	}

	@JsonProperty("SystemInfo")
	public void setSystemInfoCount(String systemInfo) {
		SystemInfo = systemInfo;
	}

	@JsonProperty("Comments")
	public String getCommentsCount() {
		return Comments;
	}

	@JsonProperty("Comments")
	public void setCommentsCount(String comments) {
		Comments = comments;
	}

}
