package com.brateria.east.data.vo;

/**
 * Paged query of the users a user follows, or of the user's fans.
 */
public class QueryFollowUsersOrFansReq {

    private String UserName;
    /**
     * This request carries no SessionId, only the user name and the page values as strings.
     */
    private String PageId;
    private String PageSize;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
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
