/*
 * Parses a topic-list response, where TopicCount arrives as a String and Topics as a list of
 * Topics_ForumVo, each bound to its JSON key by annotations. The count is stored as sent and is
 * never compared with the size of the list.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class QueryMyTopicRes extends SysRes {
    private String TopicCount;
    private List<Topics_ForumVo> Topics;

    @JsonProperty("TopicCount")
    public String getTopicCount() {
        return TopicCount;
    }

    @JsonSetter("TopicCount")
    public void setTopicCount(String topicCount) {
        TopicCount = topicCount;
    }

    @JsonProperty("Topics")
    public List<Topics_ForumVo> getTopics() {
        return Topics;
    }

    @JsonSetter("Topics")
    public void setTopics(List<Topics_ForumVo> topics) {
        Topics = topics;
    }
}
