/*
 * Extends SysRes with one page of topics and a total count, bound to the JSON keys "TotalCount"
 * and "Topics". Topics stays null when the key is absent, and TotalCount stays a string for
 * callers to parse.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/**
 * A user's topics, one page; TotalCount is the string total over all pages.
 */
public class QueryUserTopicListRes extends SysRes {
    private String TotalCount;
    private List<Topics_IndexVo> Topics;

    @JsonProperty("TotalCount")
    public String getTotalCount() {
        return TotalCount;
    }

    @JsonSetter("TotalCount")
    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }

    @JsonProperty("Topics")
    public List<Topics_IndexVo> getTopics() {
        return Topics;
    }

    @JsonSetter("Topics")
    public void setTopics(List<Topics_IndexVo> topics) {
        Topics = topics;
    }
}
