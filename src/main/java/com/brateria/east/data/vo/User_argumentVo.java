/*
 * Holds a user profile mapped from JSON, plus two client-side fields: a Drawable for the head
 * image and the flag hadreq. Each JSON field's getter and setter name the same key as the field.
 * equals treats two instances as equal when their Id strings are equal, so list lookups such as
 * contains or indexOf find a user by id alone.
 */
package com.brateria.east.data.vo;

import android.graphics.drawable.Drawable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class User_argumentVo {
	private String Id;
	private String UserName;
	private String RealName;
	private String HeadImage;
	private String Site;
	private String LastLogin;
	private String Birthday;
	private String PostNum;
	private String Fans;
	private String FollowNum;
	private String Address;
	private String Mail;
	/**
	 * headerView and hadreq have no annotated JSON key. Until their setters are called they hold
	 * null and false.
	 */
	private Drawable headerView;
	private boolean hadreq;
	
	
	
	public boolean isHadreq() {
		return hadreq;
	}

	public void setHadreq(boolean hadreq) {
		this.hadreq = hadreq;
	}

	public Drawable getHeaderView() {
		return headerView;
	}

	public void setHeaderView(Drawable headerView) {
		this.headerView = headerView;
	}

	@JsonProperty("Id")
	public String getId() {
		return Id;
	}

	@JsonSetter("Id")
	public void setId(String id) {
		Id = id;
	}

	@JsonProperty("UserName")
	public String getUserName() {
		return UserName;
	}

	@JsonSetter("UserName")
	public void setUserName(String userName) {
		UserName = userName;
	}

	@JsonProperty("RealName")
	public String getRealName() {
		return RealName;
	}

	@JsonSetter("RealName")
	public void setRealName(String realName) {
		RealName = realName;
	}

	@JsonProperty("PostNum")
	public String getPostNum() {
		return PostNum;
	}

	@JsonSetter("PostNum")
	public void setPostNum(String postNum) {
		PostNum = postNum;
	}

	@JsonProperty("Fans")
	public String getFans() {
		return Fans;
	}

	@JsonSetter("Fans")
	public void setFans(String fans) {
		Fans = fans;
	}

	@JsonProperty("FollowNum")
	public String getFollowNum() {
		return FollowNum;
	}

	@JsonSetter("FollowNum")
	public void setFollowNum(String followNum) {
		FollowNum = followNum;
	}

	@JsonProperty("HeadImage")
	public String getHeadImage() {
		return HeadImage;
	}

	@JsonSetter("HeadImage")
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	@JsonProperty("Birthday")
	public String getBirthday() {
		return Birthday;
	}

	@JsonSetter("Birthday")
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	@JsonProperty("Site")
	public String getSite() {
		return Site;
	}

	@JsonSetter("Site")
	public void setSite(String site) {
		Site = site;
	}

	@JsonProperty("LastLogin")
	public String getLastLogin() {
		return LastLogin;
	}

	@JsonSetter("LastLogin")
	public void setLastLogin(String lastLogin) {
		LastLogin = lastLogin;
	}

	@JsonProperty("Mail")
	public String getMail() {
		return Mail;
	}

	@JsonSetter("Mail")
	public void setMail(String mail) {
		Mail = mail;
	}

	@JsonProperty("Address")
	public String getAddress() {
		return Address;
	}

	@JsonSetter("Address")
	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * Matches on Id only, so two instances with the same Id but different names or counts are
	 * equal. Any other type gives false, and so does null, because null fails the instanceof test.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof User_argumentVo) {
			User_argumentVo user = (User_argumentVo) o;
			return user.getId().equals(this.getId());
		} else {
			return false;
		}
	}

}
