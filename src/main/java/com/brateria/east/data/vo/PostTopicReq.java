/*
 * Holds the values for opening a new topic: the session, App_Id, ForumId, the title, the message,
 * the attachment with its file name, and the device id. It matches PostReplyReq, except that
 * ForumId takes the place of TopicId and RefThreadId. All eight fields are unannotated Strings
 * with plain getters and setters.
 */
package com.brateria.east.data.vo;

public class PostTopicReq {
    private String SessionId;
    private String App_Id;
    private String ForumId;
    private String Title;
    private String Message;
    private String Attach;
    /**
     * AttachFileName and Attach are independent strings. Nothing here requires both to be set or
     * both to be left null.
     */
    private String AttachFileName;
    private String DeviceId;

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

    public String getForumId() {
        return ForumId;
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

    public void setForumId(String forumId) {
        ForumId = forumId;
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
}
