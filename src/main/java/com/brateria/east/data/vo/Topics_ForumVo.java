/*
 * Holds one topic row from a forum listing as mapped from JSON: id, title, poster, post date, last
 * reply poster and date, view and reply counts, and a display order. Each getter carries
 * @JsonProperty and each setter @JsonSetter with the field's own name, so JSON keys and Java names
 * match one for one. All values are Strings, counts and dates included, so sorting by Views,
 * Replies or DisplayOrder needs an explicit parse; compared as text, "9" sorts after "10".
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class Topics_ForumVo {
    private String TopicId; //话题Id
    private String Title;   //话题标题
    private String Poster;
    private String PosterId;
    private String PostDate;
    /**
     * The three LastReply fields are separate from Poster, PosterId and PostDate, and each is
     * filled from its own JSON key.
     */
    private String LastReplyPoster; //最后回复者
    private String LastReplyPosterId;
    private String LastReplyDate;
    private String Views;
    private String Replies;
    private String DisplayOrder;
    @JsonProperty("TopicId")
	public String getTopicId() {
		return TopicId;
	}
    @JsonProperty("Title")
	public String getTitle() {
		return Title;
	}
	@JsonProperty("Poster")
	public String getPoster() {
		return Poster;
	}
	@JsonProperty("PosterId")
	public String getPosterId() {
		return PosterId;
	}
	@JsonProperty("PostDate")
	public String getPostDate() {
		return PostDate;
	}
	@JsonProperty("LastReplyPoster")
	public String getLastReplyPoster() {
		return LastReplyPoster;
	}
	@JsonProperty("LastReplyPosterId")
	public String getLastReplyPosterId() {
		return LastReplyPosterId;
	}
	@JsonProperty("LastReplyDate")
	public String getLastReplyDate() {
		return LastReplyDate;
	}
	@JsonProperty("Views")
	public String getViews() {
		return Views;
	}
	@JsonProperty("Replies")
	public String getReplies() {
		return Replies;
	}
	@JsonProperty("DisplayOrder")
	public String getDisplayOrder() {
		return DisplayOrder;
	}
	@JsonSetter("TopicId")
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	@JsonSetter("Title")
	public void setTitle(String title) {
		Title = title;
	}
	@JsonSetter("Poster")
	public void setPoster(String poster) {
		Poster = poster;
	}
	@JsonSetter("PosterId")
	public void setPosterId(String posterId) {
		PosterId = posterId;
	}
	@JsonSetter("PostDate")
	public void setPostDate(String postDate) {
		PostDate = postDate;
	}
	@JsonSetter("LastReplyPoster")
	public void setLastReplyPoster(String lastReplyPoster) {
		LastReplyPoster = lastReplyPoster;
	}
	@JsonSetter("LastReplyPosterId")
	public void setLastReplyPosterId(String lastReplyPosterId) {
		LastReplyPosterId = lastReplyPosterId;
	}
	@JsonSetter("LastReplyDate")
	public void setLastReplyDate(String lastReplyDate) {
		LastReplyDate = lastReplyDate;
	}
	@JsonSetter("Views")
	public void setViews(String views) {
		Views = views;
	}
	@JsonSetter("Replies")
	public void setReplies(String replies) {
		Replies = replies;
	}
	@JsonSetter("DisplayOrder")
	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}
    
    
}
