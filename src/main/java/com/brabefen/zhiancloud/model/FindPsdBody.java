package com.brabefen.zhiancloud.model;

/**
 * 修改密码
 */
public class FindPsdBody {
    /**
     * Plain request body with no accessors. Every field starts null, and backType starts at 0.
     */
    public String phoneNumber;  //手机号
    public String captcha;  //验证码
    public String originalPass;  //旧密码
    public String newPass;  //新密码
    public String newCheckPass;  //第二次输入新密码
    public int backType; //找回密码方式
}
