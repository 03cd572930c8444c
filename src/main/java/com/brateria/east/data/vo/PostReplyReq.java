/*
 * Holds the values for posting a reply: the session, App_Id, the title, the message, the
 * attachment and its file name, and the device id, plus TopicId and RefThreadId. All nine fields
 * are Strings with plain, unannotated getters and setters.
 */
package com.brateria.east.data.vo;

public class PostReplyReq {
    private String SessionId;
    /**
     * The key here is App_Id, as in the topic and forum requests, not the Api_Id spelling used by
     * the weibo and private-message requests.
     */
    private String App_Id;
    private String Title;
    private String Message;
    private String Attach;
    private String DeviceId;

    private String AttachFileName;

    public String getAttachFileName() {
        return AttachFileName;
    }

    public void setAttachFileName(String attachFileName) {
        AttachFileName = attachFileName;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getApp_Id() {
        return App_Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getMessage() {
        return Message;
    }

    public String getAttach() {
        return Attach;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public void setApp_Id(String app_Id) {
        App_Id = app_Id;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setAttach(String attach) {
        Attach = attach;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    /**
     * TopicId and RefThreadId are declared after the other accessors but are ordinary fields,
     * since declaration order has no effect on Java field access.
     */
    private String TopicId;
    private String RefThreadId;

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }

    public String getRefThreadId() {
        return RefThreadId;
    }

    public void setRefThreadId(String refThreadId) {
        RefThreadId = refThreadId;
    }
}
