/*
 * Carries a request to set a user's avatar: app id, session id, a file name and the image. Each is
 * held as a String, so the image data is passed as text.
 */
package com.brateria.east.data.vo;

public class SetAvatarReq {
	private String App_Id;
	private String SessionId;
	private String FileName;
	private String Image;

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

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String filename) {
		this.FileName = filename;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}
}
