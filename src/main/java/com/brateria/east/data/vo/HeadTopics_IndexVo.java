/*
 * One headline topic entry. It holds ids, the title, the poster, the forum name and two counters,
 * all as Strings. Each JSON key has a @JsonProperty getter and a @JsonSetter setter, but the pairs
 * are spread through the class rather than kept together.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 获取头部BBS接口中所返回的Head信息对象
 */
public class HeadTopics_IndexVo {
	private String ForumId;
	private String TopicId;
	private String Title;
	private String Poster;
	private String PosterId;
	private String ForumName;
	private String Views;
	private String Replies;
	
	@JsonProperty("Poster")
	public String getPoster() {
		return Poster;
	}

	@JsonProperty("PosterId")
	public String getPosterId() {
		return PosterId;
	}

	/**
	 * When a key is renamed, both this setter's annotation and the matching getter's annotation
	 * elsewhere in the class must change, or reading and writing will use different names.
	 */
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

	/**
	 * Views and Replies stay as Strings, so a value such as "120" must be parsed before sorting or
	 * summing.
	 */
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
