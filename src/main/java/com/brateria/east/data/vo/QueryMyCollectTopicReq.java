/*
 * Holds the four parameters of a paged query: App_Id, the session, PageId and PageSize. All are
 * unannotated Strings with plain getters and setters, and nothing here checks the paging values.
 */
package com.brateria.east.data.vo;

public class QueryMyCollectTopicReq {

    private String App_Id;
    private String SessionId;
    private String PageId;
    private String PageSize;

    public String getApp_Id() {
        return App_Id;
    }

    public void setApp_Id(String app_Id) {
        App_Id = app_Id;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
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
