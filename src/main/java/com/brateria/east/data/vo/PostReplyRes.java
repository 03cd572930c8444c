/*
 * Reads the reply-post response, keeping the ThreadId value from the JSON key ThreadId along with
 * the fields inherited from SysRes.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
    {"ThreadId":"615"}
 */

public class PostReplyRes extends SysRes {

    private String ThreadId;

    @JsonProperty("ThreadId")
    public String getThreadId() {
        return ThreadId;
    }

    @JsonSetter("ThreadId")
    public void setThreadId(String threadId) {
        ThreadId = threadId;
    }
}
