/*
 * Collects the values for publishing a new weibo post: the session, Api_Id, the target GroupName,
 * the message text, the attachment data and its file name, a Link and the device id. Its fields
 * match PostNewPrivateReq, except that GroupName stands where that class has ToUserName. Every
 * field is an unannotated String with a plain getter and setter.
 */
package com.brateria.east.data.vo;

public class PostNewWeiboReq {

    private String SessionId;
    private String Api_Id;
    private String GroupName;
    private String Message;
    /**
     * As in PostNewPrivateReq, AttachFileName and Attach are separate fields, and nothing here
     * keeps them in step.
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

    public String getApi_Id() {
        return Api_Id;
    }

    public void setApi_Id(String api_Id) {
        Api_Id = api_Id;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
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
