/*
 * Serializable holder for the result of a login: a code, a token, user name and id, a game URL,
 * and the underage, age and play-time integers. It is filled by one constructor and every field
 * has a getter and a setter. Because it is Serializable, it can be passed in an Intent or Bundle
 * extra.
 */
package com.dorvolin.sdk.core.entity;

import java.io.Serializable;

/**
 * 用户登录信息
 *
 */
public class LoginInfo implements Serializable {

    private String code;
    private String token;
    private String userName;
    private String userId;
    private String gameUrl;
    private int underage;
    private int age;
    private int playTime;

    /**
     * The constructor order is underage, age, playTime, which differs from AntiAddictionInfo's
     * age, underage, playTime. All three are ints, so swapped arguments still compile.
     */
    public LoginInfo(String code, String token, String userName, String userId, String gameUrl, int underage, int age, int playTime) {
        this.code = code;
        this.token = token;
        this.userName = userName;
        this.userId = userId;
        this.gameUrl = gameUrl;
        this.underage = underage;
        this.age = age;
        this.playTime = playTime;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only the getter is deprecated. setToken and the constructor still store the token.
     */
    @Deprecated
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public int getUnderage() {
        return underage;
    }

    public void setUnderage(int underage) {
        this.underage = underage;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
