/*
 * Holds one post read from JSON, along with the response code and content it inherits from SysRes.
 * Its fields are ids, author name and head image, message, image, link, URL, post time, comment
 * and forward counts, and a favorite flag. SrcPost is a nested WeiboItemVo that Jackson builds
 * from the object under the SrcPost key, while SrcPostId is a separate String key. All other
 * values are Strings.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class WeiboInfoVo extends SysRes{
	private String Api_Id;
	private String PostId;
	private String UserName;
	private String Message;
	private String ImageURL;  //这里Json串中的字段为Image
	private String Link;
	private String Url;
	private String PostTime;
	private String CommentNum;
	private String HeadImage;
	private String ForwardNum;
	private String IsFavorite;
	private String SrcPostId;
	/**
	 * Null when the JSON has no SrcPost key or gives it as null, so code that reads it needs a
	 * null check.
	 */
	private WeiboItemVo SrcPost;
	
	
	
	@JsonProperty("ForwardNum")
	public String getForwardNum() {
		return ForwardNum;
	}
	
	@JsonSetter("ForwardNum")
	public void setForwardNum(String forwardNum) {
		ForwardNum = forwardNum;
	}

	@JsonProperty("IsFavorite")
	public String getIsFavorite() {
		return IsFavorite;
	}

	@JsonSetter("IsFavorite")
	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}

	@JsonProperty("SrcPostId")
	public String getSrcPostId() {
		return SrcPostId;
	}

	@JsonSetter("SrcPostId")
	public void setSrcPostId(String srcPostId) {
		SrcPostId = srcPostId;
	}

	@JsonProperty("SrcPost")
	public WeiboItemVo getSrcPost() {
		return SrcPost;
	}

	@JsonSetter("SrcPost")
	public void setSrcPost(WeiboItemVo srcPost) {
		SrcPost = srcPost;
	}

	@JsonProperty("PostId")
	public String getPostId() {
		return PostId;
	}

	@JsonSetter("PostId")
	public void setPostId(String postId) {
		PostId = postId;
	}

	@JsonProperty("Api_Id")
	public String getApi_Id() {
		return Api_Id;
	}

	@JsonSetter("Api_Id")
	public void setApi_Id(String api_Id) {
		Api_Id = api_Id;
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
	/**
	 * The getter and the setter both use the key Image, so renaming the field ImageURL leaves the
	 * JSON unchanged. Changing only one of the two annotations would make reading and writing use
	 * different keys.
	 */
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
	@JsonProperty("CommentNum")
	public String getCommentNum() {
		return CommentNum;
	}
	@JsonSetter("CommentNum")
	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}
	@JsonProperty("Url")
	public String getUrl() {
		return Url;
	}
	@JsonSetter("Url")
	public void setUrl(String url) {
		Url = url;
	}
	@JsonProperty("HeadImage")
	public String getHeadImage() {
		return HeadImage;
	}
	@JsonSetter("HeadImage")
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
	
	
}
