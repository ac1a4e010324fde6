/*
 * Holds the outcome of one login attempt: which method was used, whether it succeeded, and the
 * user's uid and name, all changeable through setters.
 */
package com.dorvolin.sdk.module.model;

public class LoginResultData {

    /**
     * These labels are meant for loginMethod, but the constructor and setter accept any string, so
     * nothing enforces them.
     */
    public static final String LOGIN_TYPE_PHONE = "手机账号";
    public static final String LOGIN_TYPE_NORMAL = "普通账号";
    public static final String LOGIN_TYPE_GUEST = "游客账号";
    public static final String LOGIN_TYPE_THIRD_PARTY = "第三方账号";

    private String loginMethod;
    private boolean success;
    private String uid;
    private String userName;

    public LoginResultData(String loginMethod, boolean success, String uid, String userName) {
        this.loginMethod = loginMethod;
        this.success = success;
        this.uid = uid;
        this.userName = userName;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // The success field is printed under the label isSuccessed, so logs show that name rather
        // than the field name.
        return "LoginResultData{" +
                "loginMethod='" + loginMethod + '\'' +
                ", isSuccessed=" + success +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
