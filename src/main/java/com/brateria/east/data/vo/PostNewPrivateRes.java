/*
 * Parses the reply to a sent private message, storing the returned PostId from the JSON key PostId
 * on top of the fields inherited from SysRes.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
    {"PostId":"836"}
 */

public class PostNewPrivateRes extends SysRes {

    private String PostId;

    @JsonProperty("PostId")
    public String getPostId() {
        return PostId;
    }

    @JsonSetter("PostId")
    public void setPostId(String postId) {
        PostId = postId;
    }
}
