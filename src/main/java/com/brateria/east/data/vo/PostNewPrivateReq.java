/*
 * Gathers the values for sending a private message: the session, the recipient ToUserName, Api_Id,
 * the message text, Attach with its AttachFileName, a Link and the device id. Each of the eight
 * String fields has a matching plain getter and setter with no JSON annotation.
 */
package com.brateria.east.data.vo;

public class PostNewPrivateReq {
    private String SessionId;
    private String ToUserName;
    private String Api_Id;
    private String Message;
    /**
     * AttachFileName and Attach are independent fields. Nothing here requires both to be set or
     * both to be left null.
     */
    private String AttachFileName;
    private String Attach;
    private String Link;
    private String DeviceId;

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getToUserName() {
        return ToUserName;
    }

    public void setToUserName(String toUserName) {
        ToUserName = toUserName;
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

    public String getAttachFileName() {
        return AttachFileName;
    }

    public void setAttachFileName(String attachFileName) {
        AttachFileName = attachFileName;
    }

    public String getAttach() {
        return Attach;
    }

    public void setAttach(String attach) {
        Attach = attach;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }
}
