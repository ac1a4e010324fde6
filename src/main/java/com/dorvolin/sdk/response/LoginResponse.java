/*
 * Reads a login reply into session and account fields, and publishes the token in the static
 * SessionConfig.TOKEN as a side effect of parsing. Top-level keys are copied as strings or ints.
 * The nested user_info object supplies age, underage, name, id card, play time and the
 * verification and phone flags. Setters let callers overwrite several fields after parsing.
 */
package com.dorvolin.sdk.response;

import java.io.Serializable;

import com.dorvolin.sdk.request.SessionConfig;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse implements Serializable {

    private String code;
    private String token;
    private String userId;
    private String username;
    // SDK分配的token
    private String sdkToken;
    // 认证类型
    private String authType;
    //登录用户密码
    private String password;
    //H5游戏地址
    private String h5GameUrl;
    //首次登录标记
    private int firstLogin;


    /**
     * Holds the underage value from user_info, read and written through getUnderage and
     * setUnderage.
     */
    private int adult;//是否未成年
    private int age;//年龄
    private String name;//姓名
    private String idCard;//身份证号
    private int playTime;//总玩耍时间

    private int isVerified;//状态：1：已实名，0：未实名认证
    private int bindPhone;//状态：1：已绑定手机，0：未绑定手机
    /**
     * VALUE_UNSET is the fallback for user_info integers that have no meaningful zero; STATE_OFF
     * is the fallback for the two status flags.
     */
    public static final int VALUE_UNSET = -1;
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    public static final int  TYPE_ZERO=0;
    public static final int  TYPE_ONE=1;
    public static final int  FLAG_OFF=0;
    public static final int  FLAG_ON=1;

    private int otpLength;

    public LoginResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        // Absent top-level strings become empty strings and absent ints become 0, so a missing
        // first_login reads as 0.
        code = jsonObject.optString("code");
        token = jsonObject.optString("token");
        userId = jsonObject.optString("user_id");
        username = jsonObject.optString("username");
        sdkToken = jsonObject.optString("sdk_token");
        authType = jsonObject.optString("auth_type");
        password = jsonObject.optString("password");
        h5GameUrl = jsonObject.optString("h5_game_url");
        firstLogin = jsonObject.optInt("first_login");
        otpLength = jsonObject.optInt("otp_length");

        // Without user_info, the fields below stay at Java defaults (0 or null) instead of their
        // fallbacks, so age reads 0 rather than -1.
        JSONObject userInfoObject = jsonObject.optJSONObject("user_info");
        if (userInfoObject != null) {
            // age, underage and play_time fall back to -1; name and idcard fall back to empty
            // strings; is_verified and bind_phone fall back to 0.
            age = userInfoObject.optInt("age",VALUE_UNSET);
            adult = userInfoObject.optInt("underage",VALUE_UNSET);
            name = userInfoObject.optString("name","");
            idCard = userInfoObject.optString("idcard","");
            playTime = userInfoObject.optInt("play_time",VALUE_UNSET);
            isVerified = userInfoObject.optInt("is_verified",STATE_OFF);
            bindPhone = userInfoObject.optInt("bind_phone",STATE_OFF);
        }

        // Overwrites the shared token on every parse, even with an empty string when the reply has
        // no token, so the last parsed login wins.
        SessionConfig.TOKEN = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return username;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getAuthType() {
        return authType;
    }

    public String getPassword() {
        return password;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }


    public String getCode() {
        return code;
    }

    /**
     * getFirstLogin and getRegisterFlag return the same first_login field.
     */
    public int getFirstLogin() {
        return firstLogin;
    }

    /**
     * 1 when this login created the account (a registration).
     */
    public int getRegisterFlag() {
        return firstLogin;
    }

    /**
     * These setters change only this object; they neither update SessionConfig.TOKEN nor re-parse
     * anything.
     */
    public void setAuthType(String authType) {
        this.authType = authType;
    }
    public void setUserName(String userName) {this.username = userName; }
    public void setPassword(String password) {this.password = password; }


    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUnderage() {
        return adult;
    }

    public void setUnderage(int adult) {
        this.adult = adult;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }
}
