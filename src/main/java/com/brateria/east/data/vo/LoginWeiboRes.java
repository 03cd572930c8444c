/*
 * Holds the login response's session identifier, read from the JSON key SessionId and kept
 * alongside whatever fields the SysRes base class carries.
 */
package com.brateria.east.data.vo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

/*
    {"SessionId":"<session-id>"}
 */

public class LoginWeiboRes extends SysRes {

    private String SessionId;

    @JsonProperty("SessionId")
    public String getSessionId() {
        return SessionId;
    }

    @JsonSetter("SessionId")
    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }
}
