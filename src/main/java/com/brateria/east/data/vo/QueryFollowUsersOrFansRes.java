/*
 * Holds a user list from a response, where the JSON key Users maps to a list of User_argumentVo.
 * Because the accessor names getUser_argu and setUser_argu differ from the key, the annotations
 * carry the mapping.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
获取关注用户列表  获取粉丝用户列表
* SessionId
"SessionId":"abcd",
*
 */
public class QueryFollowUsersOrFansRes extends SysRes {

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
