/*
 * Parses the new-topic response, storing the TopicId value from the JSON key TopicId next to the
 * fields inherited from SysRes.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
    {"TopicId":"615"}
 */

public class PostTopicRes extends SysRes {

    private String TopicId;

    @JsonProperty("TopicId")
    public String getTopicId() {
        return TopicId;
    }

    @JsonSetter("TopicId")
    public void setTopicId(String topicId) {
        TopicId = topicId;
    }
}
