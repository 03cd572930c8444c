/*
 * Response for the headline call. It extends SysRes with three topic lists under the keys
 * HeadTopics, Topics and HotTopics, and each list is bound through its own annotated getter and
 * setter.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 头条接口响应对象
 */
public class IndexRes extends SysRes {
	/**
	 * All three lists share the element type Topics_IndexVo. If a key is missing from the JSON,
	 * its setter is never called and that list stays null.
	 */
	private List<Topics_IndexVo> HeadTopics;
	private List<Topics_IndexVo> Topics;
	private List<Topics_IndexVo> HotTopics;

	@JsonProperty("HeadTopics")
	public List<Topics_IndexVo> getHeadTopics() {
		return HeadTopics;
	}

	@JsonSetter("HeadTopics")
	public void setHeadTopics(List<Topics_IndexVo> headTopics) {
		HeadTopics = headTopics;
	}

	@JsonProperty("Topics")
	public List<Topics_IndexVo> getTopics() {
		return Topics;
	}

	@JsonSetter("Topics")
	public void setTopics(List<Topics_IndexVo> topics) {
		Topics = topics;
	}

	@JsonProperty("HotTopics")
	public List<Topics_IndexVo> getHotTopics() {
		return HotTopics;
	}

	@JsonSetter("HotTopics")
	public void setHotTopics(List<Topics_IndexVo> hotTopics) {
		this.HotTopics = hotTopics;
	}

}
