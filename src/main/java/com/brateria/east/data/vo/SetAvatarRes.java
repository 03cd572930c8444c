/*
 * Adds nothing to SysRes, so an avatar reply carries only the response code and content.
 */
package com.brateria.east.data.vo;

public class SetAvatarRes extends SysRes {

}
