/*
 * Parses a response whose JSON key Posts holds MyCommentWeiboItemVo items, each a weibo item with
 * its Comments list. The field is package-private, so code in the same package can reach it
 * directly.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class QueryMyCommentPostRes extends SysRes {

    List<MyCommentWeiboItemVo> postsList;

    @JsonProperty("Posts")
    public List<MyCommentWeiboItemVo> getPostsList() {
        return postsList;
    }

    @JsonSetter("Posts")
    public void setPostsList(List<MyCommentWeiboItemVo> postsList) {
        this.postsList = postsList;
    }
}
