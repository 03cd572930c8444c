/*
 * Holds the parameters for one page of a topic: the session, TopicId, PageId, PageSize and App_Id,
 * each an unannotated String with plain accessors. It differs from QueryForumReq by naming a
 * TopicId instead of a ForumId and by having no Order field.
 */
package com.brateria.east.data.vo;

public class QueryTopicReq {

    private String SessionId;
    private String TopicId;
    private String PageId;
    private String PageSize;
    private String App_Id;

    public String getSessionId() {
        return SessionId;
    }

    public String getTopicId() {
        return TopicId;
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

    public void setTopicId(String topicId) {
        TopicId = topicId;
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
