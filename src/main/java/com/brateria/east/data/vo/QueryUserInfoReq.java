/*
 * Holds the three parameters of a user-info query: UserName, App_Id and the session. Each is an
 * unannotated String with a plain getter and setter.
 */
package com.brateria.east.data.vo;

public class QueryUserInfoReq {

    private String UserName;
    private String App_Id;
    private String SessionId;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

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
}
