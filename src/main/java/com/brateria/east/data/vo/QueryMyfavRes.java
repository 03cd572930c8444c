/*
 * Has the same two keys as QueryMyTopicRes, with Topics as a Topics_ForumVo list and TopicCount as
 * a String. They are declared in the other order, which changes nothing for Jackson's name-based
 * binding.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class QueryMyfavRes extends SysRes {
    private List<Topics_ForumVo> Topics;

    @JsonProperty("Topics")
    public List<Topics_ForumVo> getTopics() {
        return Topics;
    }

    @JsonSetter("Topics")
    public void setTopics(List<Topics_ForumVo> topics) {
        Topics = topics;
    }

    private String TopicCount;

    @JsonProperty("TopicCount")
    public String getTopicCount() {
        return TopicCount;
    }

    @JsonSetter("TopicCount")
    public void setTopicCount(String topiccount) {
        TopicCount = topiccount;
    }
}
