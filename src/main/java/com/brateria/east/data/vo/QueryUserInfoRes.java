/*
 * Holds one user's profile read from a JSON reply, on top of the response code and content it
 * inherits from SysRes. Jackson maps each JSON key to a field through the getter's @JsonProperty
 * and the setter's @JsonSetter, so a Java name and its JSON key can differ. Every value is kept as
 * a String, counts included, so callers parse any number themselves.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class QueryUserInfoRes extends SysRes {
	private String Id;
	private String UserName;
	private String WeiboCount;
	private String FansCount;
	private String FollowCount;
	private String TopicCount;
	private String Exp;
	private String Score;
	private String WW;
	private String Avatar;
	private String FollowStatus;

	/**
	 * The JSON key here is UserId, not Id. The getter and the setter must name the same key, or a
	 * value read under one name would be written back under another.
	 */
	@JsonProperty("UserId")
	public String getId() {
		return Id;
	}

	@JsonSetter("UserId")
	public void setId(String id) {
		this.Id = id;
	}

	@JsonProperty("UserName")
	public String getUserName() {
		return UserName;
	}

	@JsonSetter("UserName")
	public void setUserName(String username) {
		this.UserName = username;
	}

	@JsonProperty("WeiboCount")
	public String getWeiboCount() {
		return WeiboCount;
	}

	@JsonSetter("WeiboCount")
	public void setWeiboCount(String weibocount) {
		this.WeiboCount = weibocount;
	}

	@JsonProperty("FansCount")
	public String getFansCount() {
		return FansCount;
	}

	@JsonSetter("FansCount")
	public void setFansCount(String fanscount) {
		this.FansCount = fanscount;
	}

	@JsonProperty("FollowCount")
	public String getFollowCount() {
		return FollowCount;
	}

	@JsonSetter("FollowCount")
	public void setFollowCount(String followcount) {
		this.FollowCount = followcount;
	}

	@JsonProperty("TopicCount")
	public String getTopicCount() {
		return TopicCount;
	}

	@JsonSetter("TopicCount")
	public void setTopicCount(String topiccount) {
		this.TopicCount = topiccount;
	}

	@JsonProperty("Exp")
	public String getExp() {
		return Exp;
	}

	@JsonSetter("Exp")
	public void setExp(String exp) {
		this.Exp = exp;
	}

	@JsonProperty("Score")
	public String getScore() {
		return Score;
	}

	@JsonSetter("Score")
	public void setScore(String score) {
		this.Score = score;
	}

	@JsonProperty("WW")
	public String getWW() {
		return WW;
	}

	@JsonSetter("WW")
	public void setWW(String ww) {
		this.WW = ww;
	}

	/**
	 * Avatar travels under the key AvatarUrl in both directions.
	 */
	@JsonProperty("AvatarUrl")
	public String getAvatar() {
		return Avatar;
	}

	@JsonSetter("AvatarUrl")
	public void setAvatar(String avatar) {
		this.Avatar = avatar;
	}

	@JsonProperty("FollowStatus")
	public String getFollowStatus() {
		return FollowStatus;
	}

	@JsonSetter("FollowStatus")
	public void setFollowStatus(String followStatus) {
		this.FollowStatus = followStatus;
	}

}
