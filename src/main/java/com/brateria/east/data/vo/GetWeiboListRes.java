/*
 * Response for a topic list. It extends SysRes with the Posts array, exposed as WeiboItemVo
 * elements through getPostsList and setPostsList.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 获取微博的返回类型
 */
public class GetWeiboListRes extends SysRes {
	List<WeiboItemVo> Posts;

	@JsonProperty("Posts")
	public List<WeiboItemVo> getPostsList() {
		return Posts;
	}

	@JsonSetter("Posts")
	public void setPostsList(List<WeiboItemVo> posts) {
		this.Posts = posts;
	}
}
