/*
 * Extends SysRes with a login reply's session ID and four permission values. Each value is a
 * string bound by Jackson annotations to a JSON key spelled like its field.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class cnoolLoginRes extends SysRes {
	private String SessionId;// 客户端服务器会话ID
	/**
	 * The permission values stay raw strings, so callers compare the text themselves.
	 */
	private String CanDelete;// 是否具有删除帖子权限
	private String CanLock;// 是否具有锁定帖子权限
	private String CanForbid;// 是否具有禁止用户权限
	private String CanCommend;// 是否具有推荐帖子权限

	@JsonProperty("SessionId")
	public String getSessionId() {
		return SessionId;
	}

	@JsonSetter("SessionId")
	public void setSessionId(String sessionId) {
		this.SessionId = sessionId;
	}

	@JsonProperty("CanDelete")
	public String getCanDelete() {
		return CanDelete;
	}

	/**
	 * The parameter shadows the field, so only the this prefix makes the assignment reach the
	 * field.
	 */
	@JsonSetter("CanDelete")
	public void setCanDelete(String CanDelete) {
		this.CanDelete = CanDelete;
	}

	@JsonProperty("CanLock")
	public String getCanLock() {
		return CanLock;
	}

	@JsonSetter("CanLock")
	public void setCanLock(String CanLock) {
		this.CanLock = CanLock;
	}

	@JsonProperty("CanForbid")
	public String getCanForbid() {
		return CanForbid;
	}

	@JsonSetter("CanForbid")
	public void setCanForbid(String CanForbid) {
		this.CanForbid = CanForbid;
	}

	@JsonProperty("CanCommend")
	public String getCanCommend() {
		return CanCommend;
	}

	@JsonSetter("CanCommend")
	public void setCanCommend(String CanCommend) {
		this.CanCommend = CanCommend;
	}
}
