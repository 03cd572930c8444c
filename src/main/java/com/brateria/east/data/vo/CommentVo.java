/*
 * A single comment entry. Every JSON key is bound through a @JsonProperty getter and a @JsonSetter
 * setter, and the fields are declared at the bottom of the class. Equality depends on the comment
 * id alone, so list operations that use equals find a comment by that id.
 */
package com.brateria.east.data.vo;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 评论实体
 */
public class CommentVo {
	/**
	 * The field is named ImageURL, but it is read and written under the JSON key Image, as the
	 * annotations on getImageURL and setImageURL show.
	 */
	private String ImageURL;

	@JsonProperty("PostId")
	public String getPostId() {
		return PostId;
	}
	@JsonSetter("PostId")
	public void setPostId(String postId) {
		PostId = postId;
	}
	@JsonProperty("CommentId")
	public String getCommentId() {
		return CommentId;
	}
	@JsonSetter("CommentId")
	public void setCommentId(String commentId) {
		CommentId = commentId;
	}
	@JsonProperty("Api_Id")
	public String getApi_Id() {
		return Api_Id;
	}
	@JsonSetter("Api_Id")
	public void setApi_Id(String apiId) {
		Api_Id = apiId;
	}
	@JsonProperty("UserName")
	public String getUserName() {
		return UserName;
	}
	@JsonSetter("UserName")
	public void setUserName(String userName) {
		UserName = userName;
	}
	@JsonProperty("Message")
	public String getMessage() {
		return Message;
	}
	@JsonSetter("Message")
	public void setMessage(String message) {
		Message = message;
	}
	@JsonProperty("PostTime")
	public String getPostTime() {
		return PostTime;
	}
	@JsonSetter("PostTime")
	public void setPostTime(String postTime) {
		PostTime = postTime;
	}
	@JsonProperty("Image")
	public String getImageURL() {
		return ImageURL;
	}
	@JsonSetter("Image")
	public void setImageURL(String imageURL) {
		ImageURL = imageURL;
	}
	@JsonProperty("Link")
	public String getLink() {
		return Link;
	}
	@JsonSetter("Link")
	public void setLink(String link) {
		Link = link;
	}
	@JsonProperty("HeadImage")
	public String getHeadImage() {
		return HeadImage;
	}
	@JsonSetter("HeadImage")
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
	private String Link;
	private String HeadImage;
	private String PostId;
	private String CommentId;
	private String Api_Id;
	private String UserName;
	private String Message;
	private String PostTime;

	/**
	 * Only CommentId is compared, through Objects.equals. Two comments with the same id but
	 * different Message values are equal, and two comments whose ids are both null are also equal.
	 * As a result, List.contains and List.remove match comments by id.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CommentVo) {
			return Objects.equals(((CommentVo) o).getCommentId(), CommentId);
		} else
			return false;
	}
}
