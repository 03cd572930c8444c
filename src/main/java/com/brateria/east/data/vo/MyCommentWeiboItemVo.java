/*
 * Extends the WeiboItemVo item with a list of CommentVo entries, which Jackson fills from the JSON
 * key Comments and writes back to it.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class MyCommentWeiboItemVo extends WeiboItemVo {

    private List<CommentVo> Comments;

    @JsonProperty("Comments")
    public List<CommentVo> getComments() {
        return Comments;
    }

    @JsonSetter("Comments")
    public void setComments(List<CommentVo> comments) {
        Comments = comments;
    }
}
