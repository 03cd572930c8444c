/*
 * Holds one topic from an index listing, read from JSON through Jackson and passed between Android
 * components as a Parcelable. writeToParcel writes the eleven String fields in a fixed order, and
 * CREATOR reads them back in that same order into a new instance through the setters. isHotTopic
 * has no Jackson annotation, unlike the other fields, so its JSON name comes only from its getter
 * and setter names.
 */
package com.brateria.east.data.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class Topics_IndexVo implements Parcelable {

	private String TopicId; // 话题Id
	private String Title; // 话题标题
	private String ForumId;
	private String ForumName;
	private String Views;
	private String Replies;
	private String DisplayOrder;
	private String Poster;
	private String PosterId;
	private String PostDate;
	/**
	 * Although it has no explicit JSON key, isHotTopic is part of the Parcel and is the last
	 * string written and read.
	 */
	private String isHotTopic ;

	
	public String getIsHotTopic() {
		return isHotTopic;
	}

	public void setIsHotTopic(String isHotTopic) {
		this.isHotTopic = isHotTopic;
	}

	@JsonProperty("PostDate")
	public String getPostDate() {
		return PostDate;
	}

	@JsonSetter("PostDate")
	public void setPostDate(String postDate) {
		PostDate = postDate;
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

	/**
	 * Rebuilds an instance from a Parcel, and each readString must match the write at the same
	 * position. For example, the fifth read fills DisplayOrder because writeToParcel writes
	 * DisplayOrder fifth; swapping two writes would silently swap those two fields.
	 */
	public static final Parcelable.Creator<Topics_IndexVo> CREATOR = new Creator<Topics_IndexVo>() {
		@Override
		public Topics_IndexVo createFromParcel(Parcel source) {
			Topics_IndexVo pv = new Topics_IndexVo();
			pv.setTopicId(source.readString());
			pv.setTitle(source.readString());
			pv.setForumId(source.readString());
			pv.setForumName(source.readString());
			pv.setDisplayOrder(source.readString());
			pv.setViews(source.readString());
			pv.setReplies(source.readString());
			pv.setPoster(source.readString());
			// PostDate is read before PosterId to match the write order, which differs from the
			// order the fields are declared.
			pv.setPostDate(source.readString());
			pv.setPosterId(source.readString());
			pv.setIsHotTopic(source.readString());
			return pv;
		}

		@Override
		public Topics_IndexVo[] newArray(int size) {
			return new Topics_IndexVo[size];
		}

	};
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eleven strings in the order the CREATOR reads them; a field added here must be read at
	 * the same position there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(TopicId);
		dest.writeString(Title);
		dest.writeString(ForumId);
		dest.writeString(ForumName);
		dest.writeString(DisplayOrder);
		dest.writeString(Views);
		dest.writeString(Replies);
		dest.writeString(Poster);
		dest.writeString(PostDate);
		dest.writeString(PosterId);
		dest.writeString(isHotTopic);
		
	}

}
