/*
 * Response for a follow action. It extends SysRes with three plain strings, SessionId, Whom and
 * Type. It has no Jackson annotations, and JsonVoParser has no method that returns it.
 */
package com.brateria.east.data.vo;

/**
 * 关注所返回的返回类型
 */
public class FollowVo extends SysRes {
	private String SessionId;
	private String Whom;
	private String Type;

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getWhom() {
		return Whom;
	}

	public void setWhom(String whom) {
		Whom = whom;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

}
