package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * The thread code a board asks for, put into the new topic's message. Like SmileVo it repeats
 * SysRes's code and content fields instead of extending it.
 */
public class ThreadCodeVo {

	/**
	 * Because it does not extend SysRes, it cannot be passed where a SysRes is expected. Its code
	 * and content are read from the same JSON keys.
	 */
	private String ResponseCode;
	private String ResponseContent;
	/**
	 * Message holds the thread code text. It stays null when the reply has no such key.
	 */
	private String Message;
	@JsonProperty("ResponseCode")
	public String getResponseCode() {
		return ResponseCode;
	}
	@JsonProperty("ResponseContent")
	public String getResponseContent() {
		return ResponseContent;
	}
	@JsonSetter("ResponseCode")
	public void setResponseCode(String responseCode) {
		ResponseCode = responseCode;
	}
	@JsonSetter("ResponseContent")
	public void setResponseContent(String responseContent) {
		ResponseContent = responseContent;
	}
	@JsonProperty("Message")
	public String getMessage() {
		return Message;
	}
	@JsonSetter("Message")
	public void setMessage(String message) {
		Message = message;
	}
}
