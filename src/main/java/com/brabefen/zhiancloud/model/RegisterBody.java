package com.brabefen.zhiancloud.model;

/**
 * 注册
 */
public class RegisterBody {
    /**
     * Plain request body. Fields start null, and loginType starts at 0, until the caller fills
     * them.
     */
    public String accountNumber;  //手机号or 邮箱
    public String captcha;  //验证码
    public String passWord; // 密码
    public int loginType;  //账号类型
}
