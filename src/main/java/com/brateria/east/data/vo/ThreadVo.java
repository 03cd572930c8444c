/*
 * Holds one post in a thread as mapped from JSON: thread id, poster name and id, post date, layer,
 * message text and a list of image strings. Each getter and its setter name the same JSON key as
 * the field, so reading and writing use identical keys.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class ThreadVo {
	   private String ThreadId;
	   private String Poster;
	   private String PosterId;
	   private String PostDate;
	   private String Layer;
	   private String Message;
	   /**
	    * Stays null when the JSON has no Images key or gives it as null, and may also be an empty
	    * list, so code that iterates over it has to handle both cases.
	    */
	   private List<String> Images;
	@JsonProperty("ThreadId")
	public String getThreadId() {
		return ThreadId;
	}
	@JsonProperty("Poster")
	public String getPoster() {
		return Poster;
	}
	@JsonProperty("PosterId")
	public String getPosterId() {
		return PosterId;
	}
	@JsonProperty("PostDate")
	public String getPostDate() {
		return PostDate;
	}
	@JsonProperty("Layer")
	public String getLayer() {
		return Layer;
	}
	@JsonProperty("Message")
	public String getMessage() {
		return Message;
	}
	@JsonSetter("ThreadId")
	public void setThreadId(String threadId) {
		ThreadId = threadId;
	}
	@JsonSetter("Poster")
	public void setPoster(String poster) {
		Poster = poster;
	}
	@JsonSetter("PosterId")
	public void setPosterId(String posterId) {
		PosterId = posterId;
	}
	@JsonSetter("PostDate")
	public void setPostDate(String postDate) {
		PostDate = postDate;
	}
	@JsonSetter("Layer")
	public void setLayer(String layer) {
		Layer = layer;
	}
	@JsonSetter("Message")
	public void setMessage(String message) {
		Message = message;
	}
	@JsonProperty("Images")    
    public List<String> getImages() {    
        return this.Images;    
    }    
		    
    @JsonSetter("Images")    
    public void setImages(List<String> images) {    
        this.Images = images;    
    }    

}
