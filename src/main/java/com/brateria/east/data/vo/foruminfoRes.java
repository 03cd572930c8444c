/*
 * Extends SysRes with one string, PostUrl, which Jackson annotations bind to the JSON key of the
 * same name.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class foruminfoRes extends SysRes{
	private String PostUrl;

	@JsonProperty("PostUrl")
	public String getPostUrl() {
		return PostUrl;
	}

	@JsonSetter("PostUrl")
	public void setPostUrl(String postUrl) {
		this.PostUrl = postUrl;
	}
	
}
