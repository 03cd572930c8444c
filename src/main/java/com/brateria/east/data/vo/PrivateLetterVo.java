/*
 * Describes one private message: every field of MyCommentWeiboItemVo, including its Comments list,
 * plus a ToUserName read from the JSON key of the same name.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class PrivateLetterVo extends MyCommentWeiboItemVo {

    private String ToUserName;

    @JsonProperty("ToUserName")
    public String getToUserName() {
        return ToUserName;
    }

    @JsonSetter("ToUserName")
    public void setToUserName(String toUserName) {
        ToUserName = toUserName;
    }
}
