/*
 * Response for the focus call. It extends SysRes with a Topics list of Topics_Index_FocusVo, bound
 * through the key Topics.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 焦点接口响应对象
 */
public class IndexFocusRes extends SysRes {
	private List<Topics_Index_FocusVo> Topics;

	@JsonProperty("Topics")
	public List<Topics_Index_FocusVo> getTopics() {
		return Topics;
	}

	@JsonSetter("Topics")
	public void setTopics(List<Topics_Index_FocusVo> topics) {
		Topics = topics;
	}
}
