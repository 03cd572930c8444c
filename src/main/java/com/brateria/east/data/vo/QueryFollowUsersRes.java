/*
 * Has the same shape as QueryFollowUsersOrFansRes: the JSON key Users fills a User_argumentVo
 * list, and the annotations bind that key to the getUser_argu and setUser_argu accessors.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
   查询关注用户列表
 */

public class QueryFollowUsersRes extends SysRes {
    private List<User_argumentVo> Users;

    @JsonProperty("Users")
    public List<User_argumentVo> getUser_argu() {
        return Users;
    }

    @JsonSetter("Users")
    public void setUser_argu(List<User_argumentVo> user_argu) {
        Users = user_argu;
    }


}
