/*
 * Represents one entry of a nearby-users list. The name, avatar, distance and id come from JSON
 * keys. The hadreq and headerView fields are not tied to any key by an annotation. Two entries
 * count as equal when their UserId strings match.
 */
package com.brateria.east.data.vo;

import android.graphics.drawable.Drawable;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*

获取附近的人 */

public class Nearby_argumentVo {

    private String UserName;
    private String Avatar;
    private String Distance;
    private String UserId;
    private boolean hadreq;

    public boolean isHadreq() {
        return hadreq;
    }

    public void setHadreq(boolean hadreq) {
        this.hadreq = hadreq;
    }

    private Drawable headerView;

    public Drawable getHeaderView() {
        return headerView;
    }

    public void setHeaderView(Drawable headerView) {
        this.headerView = headerView;
    }

    @JsonProperty("UserId")
    public String getUserId() {
        return UserId;
    }

    /**
     * The JSON key UserId is bound to this setter, so it is setId, not a setUserId, that stores
     * the id.
     */
    @JsonSetter("UserId")
    public void setId(String id) {
        UserId = id;
    }

    @JsonProperty("UserName")
    public String getUserName() {
        return UserName;
    }

    @JsonSetter("UserName")
    public void setUserName(String userName) {
        UserName = userName;

    }

    @JsonProperty("Avatar")
    public String getAvatar() {
        return Avatar;
    }

    @JsonSetter("Avatar")
    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    @JsonProperty("Distance")
    public String getDistance() {
        return Distance;
    }

    @JsonSetter("Distance")
    public void setDistance(String distance) {
        Distance = distance;
    }

    @Override
    public boolean equals(Object o) {

        // Equality uses only UserId. The argument's id is dereferenced directly, so it must be
        // set. A null id on this side simply compares unequal.
        boolean equals = false;
        if (o instanceof Nearby_argumentVo) {
            Nearby_argumentVo item = (Nearby_argumentVo) o;
            equals = item.getUserId().equals(getUserId());
        }
        return equals;
    }
}
