/*
 * Holds the parameters for one page of a forum query: the session, ForumId, PageId and PageSize,
 * App_Id and an Order value. The paging values are kept as Strings, so nothing here checks that
 * they are numeric or positive. Every field has a plain, unannotated getter and setter.
 */
package com.brateria.east.data.vo;

public class QueryForumReq {

    private String SessionId;
    private String ForumId;
    private String PageId;
    private String PageSize;
    private String App_Id;
    private String Order;

    public String getSessionId() {
        return SessionId;
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public String getForumId() {
        return ForumId;
    }

    public String getPageId() {
        return PageId;
    }

    public String getPageSize() {
        return PageSize;
    }

    public String getApp_Id() {
        return App_Id;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public void setForumId(String forumId) {
        ForumId = forumId;
    }

    public void setPageId(String pageId) {
        PageId = pageId;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public void setApp_Id(String app_Id) {
        App_Id = app_Id;
    }


}
