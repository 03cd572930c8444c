/*
 * Comment list for one post. It extends SysRes with the post id and a list of CommentVo entries.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 获取微博评论的返回类型
 */
public class GetWeiboCommentRes extends SysRes {
	private String PostId;
	/**
	 * The list holds CommentVo entries, whose equals compares only CommentId.
	 */
	private List<CommentVo> Comments;

	@JsonProperty("PostId")
	public String getPostId() {
		return PostId;
	}

	@JsonSetter("")
	public void setPostId(String postId) {
		PostId = postId;
	}

	@JsonProperty("Comments")
	public List<CommentVo> getComments() {
		return Comments;
	}

	@JsonSetter("Comments")
	public void setComments(List<CommentVo> comments) {
		Comments = comments;
	}
}
