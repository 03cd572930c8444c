/*
 * Parses a topic page response: view and reply counts, a TotalThreadCount, a Url and the Thread
 * list of ThreadVo. Each is bound to its same-named JSON key by annotations on the getter and
 * setter.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class QueryTopicRes extends SysRes {

    /**
     * Views, Replies and TotalThreadCount are counts kept as Strings exactly as received. Callers
     * that need numbers must parse them and handle a null or non-numeric value.
     */
    private String Views;
    private String Replies;
    private String TotalThreadCount;
    private List<ThreadVo> Thread;
    private String Url;

    @JsonProperty("Views")
    public String getViews() {
        return Views;
    }

    @JsonProperty("Replies")
    public String getReplies() {
        return Replies;
    }

    @JsonProperty("TotalThreadCount")
    public String getTotalThreadCount() {
        return TotalThreadCount;
    }

    @JsonProperty("Thread")
    public List<ThreadVo> getThread() {
        return Thread;
    }

    @JsonSetter("Views")
    public void setViews(String views) {
        Views = views;
    }

    @JsonSetter("Replies")
    public void setReplies(String replies) {
        Replies = replies;
    }

    @JsonSetter("TotalThreadCount")
    public void setTotalThreadCount(String totalThreadCount) {
        TotalThreadCount = totalThreadCount;
    }

    @JsonSetter("Thread")
    public void setThread(List<ThreadVo> thread) {
        Thread = thread;
    }

    @JsonProperty("Url")
    public String getUrl() {
        return Url;
    }

    @JsonSetter("Url")
    public void setUrl(String url) {
        Url = url;
    }

}
