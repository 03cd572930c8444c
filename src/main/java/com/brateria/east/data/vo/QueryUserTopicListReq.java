/*
 * Carries a request for one page of a user's topics: app id, user name, page id and page size, all
 * as Strings. With no Jackson annotations, any JSON names come from the getter names.
 */
package com.brateria.east.data.vo;

public class QueryUserTopicListReq {
	private String App_Id;
	private String Username;
	private String PageId;
	private String PageSize;

	public String getApp_Id() {
		return App_Id;
	}

	public void setApp_Id(String app_Id) {
		App_Id = app_Id;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getPageId() {
		return PageId;
	}

	public void setPageId(String pageId) {
		PageId = pageId;
	}

	public String getPageSize() {
		return PageSize;
	}

	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}

}
