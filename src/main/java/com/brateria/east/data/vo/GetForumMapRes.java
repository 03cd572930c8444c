/*
 * Response for the forum map. It extends SysRes with one Forums list of ForumVo, each of which can
 * nest further SubForums.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 获取clnt管理系统版块地图接口的返回对象形式
 */
public class GetForumMapRes extends SysRes {
	private List<ForumVo> Forums;

	@JsonProperty("Forums")
	public List<ForumVo> getForums() {
		return Forums;
	}

	@JsonSetter("Forums")
	public void setForums(List<ForumVo> forums) {
		Forums = forums;
	}
}
