/*
 * Carries the fields of a repost-or-comment request: the session, Api_Id, the message text, the
 * target PostId, the device id and the IsPost value. Each of the six fields is a String with a
 * plain getter and setter and no JSON annotation, so nothing here fixes the key names used on the
 * wire.
 */
package com.brateria.east.data.vo;

public class NewWeiboRepostOrCommnetReq {

    private String SessionId;
    private String Api_Id;
    private String Message;
    private String PostId;
    private String DeviceId;
    private String IsPost;

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getApi_Id() {
        return Api_Id;
    }

    public void setApi_Id(String api_Id) {
        Api_Id = api_Id;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }


    public String getIsPost() {
        return IsPost;
    }

    public void setIsPost(String isPost) {
        IsPost = isPost;
    }
}
