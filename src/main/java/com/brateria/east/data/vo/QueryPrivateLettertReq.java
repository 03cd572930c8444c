/*
 * Holds session, user name, page fields and a private-comment count for the private-letter query,
 * all as strings passed through unchanged.
 */
package com.brateria.east.data.vo;

/**
 * Paged query of the user's private letters.
 */
public class QueryPrivateLettertReq {

    private String SessionId;
    private String UserName;
    private String PageId;
    private String PageSize;
    /**
     * Differs from QueryMyCommentPostReq's CommentCount only in name; it is a string that this
     * class never computes or checks.
     */
    private String PrCommentCount;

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

    public String getPrCommentCount() {
        return PrCommentCount;
    }

    public void setPrCommentCount(String prCommentCount) {
        PrCommentCount = prCommentCount;
    }
}
