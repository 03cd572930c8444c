/*
 * A forum node that Jackson can fill from JSON and that Android can pass inside a Parcel. A node
 * can hold child nodes of the same type, which forms a tree. writeToParcel and CREATOR must handle
 * the six fields in exactly the same order, because a Parcel is read back sequentially with no
 * field names.
 */
package com.brateria.east.data.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 版块信息
 */
public class ForumVo implements Parcelable {

	private String ForumId;
	private String Name;
	private String Description;
	private String TodayNewTopicCount;
	private String TotalPostCount;
	/**
	 * Child forums of the same type. The tree can go as deep as the JSON nests SubForums.
	 */
	private List<ForumVo> SubForums;

	@JsonProperty("ForumId")
	public String getForumId() {
		return ForumId;
	}

	@JsonSetter("ForumId")
	public void setForumId(String forumId) {
		ForumId = forumId;
	}

	@JsonProperty("Name")
	public String getName() {
		return Name;
	}

	@JsonSetter("Name")
	public void setName(String name) {
		Name = name;
	}

	@JsonProperty("Description")
	public String getDescription() {
		return Description;
	}

	@JsonSetter("Description")
	public void setDescription(String description) {
		Description = description;
	}

	@JsonProperty("TodayNewTopicCount")
	public String getTodayNewTopicCount() {
		return TodayNewTopicCount;
	}

	@JsonSetter("TodayNewTopicCount")
	public void setTodayNewTopicCount(String todayNewTopicCount) {
		TodayNewTopicCount = todayNewTopicCount;
	}

	@JsonProperty("TotalPostCount")
	public String getTotalPostCount() {
		return TotalPostCount;
	}

	@JsonSetter("TotalPostCount")
	public void setTotalPostCount(String totalPostCount) {
		TotalPostCount = totalPostCount;
	}

	@JsonProperty("SubForums")
	public List<ForumVo> getSubForums() {
		return SubForums;
	}

	@JsonSetter("SubForums")
	public void setSubForums(List<ForumVo> subForums) {
		SubForums = subForums;
	}

	/**
	 * Returns 0 because the Parcel holds only strings and a list, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is ForumId, Name, Description, TodayNewTopicCount, TotalPostCount and then
	 * SubForums. If a field is added or reordered, createFromParcel must change to match, or every
	 * later value will be read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dst, int flags) {
		dst.writeString(ForumId);
		dst.writeString(Name);
		dst.writeString(Description);
		dst.writeString(TodayNewTopicCount);
		dst.writeString(TotalPostCount);
		// writeList writes each ForumVo child through its own writeToParcel, so the whole subtree
		// is written recursively.
		dst.writeList(SubForums);
	}

	public static final Parcelable.Creator<ForumVo> CREATOR = new Parcelable.Creator<ForumVo>() {

		@Override
		public ForumVo createFromParcel(Parcel source) {
			// The creator is nested inside ForumVo, so it can assign the private fields directly
			// instead of going through the setters.
			ForumVo mForumInfo = new ForumVo();
			mForumInfo.ForumId = source.readString();
			mForumInfo.Name = source.readString();
			mForumInfo.Description = source.readString();
			mForumInfo.TodayNewTopicCount = source.readString();
			mForumInfo.TotalPostCount = source.readString();
			// ForumVo's class loader lets readArrayList find CREATOR again for each child, which
			// rebuilds the subtree. A list written as null comes back as null.
			mForumInfo.SubForums = source.readArrayList(ForumVo.class.getClassLoader());
			return mForumInfo;
		}

		@Override
		public ForumVo[] newArray(int size) {
			return new ForumVo[size];
		}
	};
}
