/*
 * Parses a private-message list: the JSON key Posts becomes a list of PrivateLetterVo, each
 * carrying its comments and a ToUserName.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
   查看用户私信列表
 */

public class QueryPrivateLetterRes extends SysRes {

    private List<PrivateLetterVo> Posts;

    @JsonProperty("Posts")
    public List<PrivateLetterVo> getPosts() {
        return Posts;
    }

    @JsonSetter("Posts")
    public void setPosts(List<PrivateLetterVo> posts) {
        Posts = posts;
    }
}
