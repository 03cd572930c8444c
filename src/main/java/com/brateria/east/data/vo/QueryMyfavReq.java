/*
 * Unlike the micro-blog requests, it carries App_Id and has no UserName; the user comes only from
 * SessionId. All values are strings stored unchanged by plain accessors.
 */
package com.brateria.east.data.vo;

/**
 * Paged query of the user's favourite topics; the page is sent as PageIndex.
 */
public class QueryMyfavReq {

    private String App_Id;
    private String SessionId;
    private String PageIndex;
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

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }
}
