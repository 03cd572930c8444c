/*
 * Holds the parameters of a paged nearby-users query: App_Id, the session, longitude and latitude,
 * PageSize and PageIndex, and AllowFindMe. Each is an unannotated String with a plain getter and
 * setter.
 */
package com.brateria.east.data.vo;

public class QueryNearbyUserReq {
    private String App_Id;
    private String SessionId;
    /**
     * The coordinates are kept as Strings, so their format and range are left to whoever fills
     * them. Nothing here parses or checks them.
     */
    private String Longitude;
    private String Latitude;
    private String PageSize;
    /**
     * This request pages with PageIndex, where QueryForumReq and QueryTopicReq use PageId.
     */
    private String PageIndex;
    private String AllowFindMe;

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

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getAllowFindMe() {
        return AllowFindMe;
    }

    public void setAllowFindMe(String allowFindMe) {
        AllowFindMe = allowFindMe;
    }
}
