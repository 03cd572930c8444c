/*
 * Carries app id, username and password as plain strings. The accessors store and return them
 * unchanged, with no check for null or empty values.
 */
package com.brateria.east.data.vo;

/**
 * Micro-blog login with the forum account.
 */
public class LoginWeiboReq {

    private String App_Id;
    private String Username;
    private String Password;

    public String getApp_Id() {
        return App_Id;
    }

    public void setApp_Id(String app_Id) {
        App_Id = app_Id;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
