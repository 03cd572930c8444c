/*
 * Parses the nearby-users response, where the JSON key Users fills a list of Nearby_argumentVo.
 * Those entries compare equal by UserId alone.
 */
package com.brateria.east.data.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*

获取附近的人 */

public class QueryNearbyUserRes extends SysRes {
    private List<Nearby_argumentVo> Users;

    @JsonProperty("Users")
    public List<Nearby_argumentVo> getUser_argu() {
        return Users;
    }

    @JsonSetter("Users")
    public void setUser_argu(List<Nearby_argumentVo> searchUsers) {
        Users = searchUsers;
    }


}
