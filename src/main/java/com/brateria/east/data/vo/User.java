package com.brateria.east.data.vo;

/**
 * A board's moderator or assistant in QueryForumRes; no caller reads its fields.
 */
public class User {
}
