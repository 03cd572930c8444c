/*
 * Holds session, user name and page fields for one user's posts as plain strings. The accessors
 * store and return values unchanged, so page numbers must already be formatted as text by the
 * caller.
 */
package com.brateria.east.data.vo;

/**
 * Paged query of one user's micro-blog posts; page values are strings.
 */
public class GetWeiboByUserReq {

    private String SessionId;
    private String UserName;
    private String PageId;
    private String PageSize;

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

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
