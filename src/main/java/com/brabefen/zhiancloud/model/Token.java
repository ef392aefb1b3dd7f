package com.brabefen.zhiancloud.model;

/**
 * Answer of auth/oauth/token. The field keeps the server's snake-case name for Gson.
 */
public class Token {
    public String access_token;
}
