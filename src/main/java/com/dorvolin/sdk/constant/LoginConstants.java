package com.dorvolin.sdk.constant;

/**
 * 登录相关常量
 */
public class LoginConstants {
    /**
     * 登录返回的auth_type：需要动态密码二次验证("0"为不需要)
     */
    public static final String AUTH_TYPE_DYNAMIC = "1";
}
