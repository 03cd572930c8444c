/*
 * Holds session, group name and page fields as strings with plain accessors. Nothing validates
 * them, so an empty or null GroupName is stored exactly as given and its meaning is left to
 * whoever reads the request.
 */
package com.brateria.east.data.vo;

/**
 * Paged query of a group's micro-blog posts; an empty group name asks for the square.
 */
public class GetWeiboByGroupReq {

    private String SessionId;
    private String GroupName;
    private String PageId;
    private String PageSize;

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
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
