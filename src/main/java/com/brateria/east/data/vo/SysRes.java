/*
 * Base type for JSON replies: a response code and a content string, read and written by Jackson
 * under the keys ResponseCode and ResponseContent. QueryUserInfoRes, SetAvatarRes and WeiboInfoVo
 * extend it to inherit these two fields.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class SysRes {
	private String ResponseCode;
	private String ResponseContent;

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
}
