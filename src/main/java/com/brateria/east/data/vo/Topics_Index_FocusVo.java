/*
 * Holds one featured topic from the index as mapped from JSON: forum and topic ids, title, poster,
 * forum name, an image string, view and reply counts and a display order. Every getter and setter
 * names the same JSON key as its field. Its fields largely match Topics_IndexVo's, with Image in
 * place of the post date and hot flag. It is not Parcelable, so it cannot be put into an Intent
 * the way Topics_IndexVo can.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class Topics_Index_FocusVo {
	private String ForumId;
	private String TopicId;
	private String Title;
	private String Poster;
	private String PosterId;
	private String ForumName;
	/**
	 * Image is a single String here, unlike ThreadVo's list of images.
	 */
	private String Image;
	private String Views;
	private String DisplayOrder;
	private String Replies;

	@JsonProperty("Image")
	public String getImage() {
		return Image;
	}

	@JsonSetter("Image")
	public void setImage(String image) {
		Image = image;
	}

	@JsonProperty("DisplayOrder")
	public String getDisplayOrder() {
		return DisplayOrder;
	}

	@JsonSetter("DisplayOrder")
	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}

	@JsonProperty("Poster")
	public String getPoster() {
		return Poster;
	}

	@JsonProperty("PosterId")
	public String getPosterId() {
		return PosterId;
	}

	@JsonSetter("Poster")
	public void setPoster(String poster) {
		Poster = poster;
	}

	@JsonSetter("PosterId")
	public void setPosterId(String posterId) {
		PosterId = posterId;
	}

	@JsonProperty("TopicId")
	public String getTopicId() {
		return TopicId;
	}

	@JsonProperty("Title")
	public String getTitle() {
		return Title;
	}

	@JsonProperty("ForumId")
	public String getForumId() {
		return ForumId;
	}

	@JsonProperty("ForumName")
	public String getForumName() {
		return ForumName;
	}

	@JsonProperty("Views")
	public String getViews() {
		return Views;
	}

	@JsonProperty("Replies")
	public String getReplies() {
		return Replies;
	}

	@JsonSetter("TopicId")
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}

	@JsonSetter("Title")
	public void setTitle(String title) {
		Title = title;
	}

	@JsonSetter("ForumId")
	public void setForumId(String forumId) {
		ForumId = forumId;
	}

	@JsonSetter("ForumName")
	public void setForumName(String forumName) {
		ForumName = forumName;
	}

	@JsonSetter("Views")
	public void setViews(String views) {
		Views = views;
	}

	@JsonSetter("Replies")
	public void setReplies(String replies) {
		Replies = replies;
	}

}
