/*
 * Reorders its arguments for LoginInfo, swapping token with code and userId with userName, and
 * always passes -1 last.
 */
package com.dorvolin.template.bean;

import com.dorvolin.sdk.core.entity.LoginInfo;

/**
 * 交给游戏的登录结果，即不含游戏时长的SDK LoginInfo
 */
public class LoginResult extends LoginInfo {

    public LoginResult(String token, String code, String userId, String userName, String gameUrl, int underage, int age) {
        super(code, token, userName, userId, gameUrl, underage, age, -1);
    }
}
