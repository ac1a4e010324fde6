/*
 * Turns a configuration reply into settings read from six nested objects: base, kefu, hotter,
 * idcard, float_ball and live. parseJson fills the fields section by section and the getters
 * expose them. Integer flags become booleans that are true only for exactly 1, so 2 or -1 read as
 * false. A missing section leaves its fields at Java defaults, not at the fallbacks passed to
 * optInt: without base, isCheckProtocol() is false although its fallback is 1.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

public class ConfigResponse2 extends BaseResponse {

    // 弹出完善用户信息
    private int popPerfectUserinfo;
    // 一键登录状态
    private int oneClickLoginStatus;

    // 客服电话
    private String kefuTel;
    // 客服链接
    private String kefuUrl;
    private String sdkH5Url;

    // 是否登录校验
    private int idcardLogin;
    // 是否强制认证
    private int idcardLoginNeed;
    // 是否支付校验
    private int idcardPay;
    // 是否强制认证
    private int idcardPayNeed;

    private String sdkVersion;
    private String patch;
    private String md5;

    private int floatBallDirection;
    /**
     * Float ball position, 0.3 when float_ball exists but has no position key.
     */
    private float position;
    private int isReportPlayTime;
    private int adapterLiuhaiping;
    private int playTime;
    private int notReadExistAccount;
    private int guide;
    private int gameExperience;
    private String gameExperienceMsg;
    private int gameExperienceCountdown;
    private int isCheckProtocol;
    private int regDefaultInterface;

    private int liveStatus;
    private int reportOnlineMinute;
    private String icon;
    /**
     * Left as NaN when float_ball exists without live_position, because optDouble's fallback is
     * NaN.
     */
    private double livePosition;

    public ConfigResponse2(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {

        // Each section is optional; keys missing inside a present section give 0 for optInt and an
        // empty string for optString unless a fallback is passed.
        JSONObject baseObject = jsonObject.optJSONObject("base");
        if (baseObject != null) {
            popPerfectUserinfo = baseObject.optInt("pop_perfect_userinfo");
            oneClickLoginStatus = baseObject.optInt("one_click_login_status");
            sdkH5Url = baseObject.optString("sdk_h5_url");
            playTime = baseObject.optInt("play_time");
            isReportPlayTime = baseObject.optInt("is_report_play_time");
            // These three carry explicit fallbacks: is_check_protocol falls back to 1, the other
            // two to 0.
            notReadExistAccount = baseObject.optInt("not_read_exist_account", 0);
            isCheckProtocol = baseObject.optInt("is_check_protocol", 1);
            regDefaultInterface = baseObject.optInt("reg_default_interface", 0);
        }

        JSONObject kefuObject = jsonObject.optJSONObject("kefu");
        if (kefuObject != null) {
            kefuTel = kefuObject.optString("tel");
            kefuUrl = kefuObject.optString("url");
        }

        // hotter supplies the version, patch and md5 strings; absent keys give empty strings,
        // while an absent hotter object leaves all three null.
        JSONObject hotterObject = jsonObject.optJSONObject("hotter");
        if (hotterObject != null) {
            sdkVersion = hotterObject.optString("sdk_version");
            patch = hotterObject.optString("patch");
            md5 = hotterObject.optString("md5");
        }

        JSONObject idcardObject = jsonObject.optJSONObject("idcard");
        if (idcardObject != null) {
            idcardLogin = idcardObject.optInt("login");
            idcardLoginNeed = idcardObject.optInt("login_need");
            idcardPay = idcardObject.optInt("pay");
            idcardPayNeed = idcardObject.optInt("pay_need");
            gameExperience = idcardObject.optInt("game_experience");
            gameExperienceMsg = idcardObject.optString("game_experience_msg");
            gameExperienceCountdown = idcardObject.optInt("game_experience_countdown");
        }

        JSONObject floatBallObject = jsonObject.optJSONObject("float_ball");
        if (floatBallObject != null) {
            floatBallDirection = floatBallObject.optInt("direction",0);
            // optDouble returns a double, which is narrowed to float here, so 0.3 becomes the
            // nearest float value.
            position = (float) floatBallObject.optDouble("position", 0.3);
            adapterLiuhaiping = floatBallObject.optInt("adapter_liuhaiping",0);
            guide = floatBallObject.optInt("guide",0);
            livePosition = floatBallObject.optDouble("live_position");
            icon = floatBallObject.optString("icon");
        }

        JSONObject liveObject = jsonObject.optJSONObject("live");
        if (liveObject != null) {
            liveStatus = liveObject.optInt("status",0);
            // reportOnlineMinute falls back to 1 only when live exists; with no live object it
            // stays 0.
            reportOnlineMinute = liveObject.optInt("report_online_minute",1);
        }

    }

    public boolean isPopPerfectUserinfo() {
        return popPerfectUserinfo == 1;
    }

    public boolean isOneClickLoginStatus() {
        return oneClickLoginStatus == 1;
    }

    public String getSdkH5Url() {
        return sdkH5Url;
    }

    public boolean isIdcardLogin() {
        return idcardLogin == 1;
    }

    public boolean isIdcardLoginNeed() {
        return idcardLoginNeed == 1;
    }

    public boolean isIdcardPay() {
        return idcardPay == 1;
    }

    public boolean isIdcardPayNeed() {
        return idcardPayNeed == 1;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPatch() {
        return patch;
    }

    public String getMd5() {
        return md5;
    }

    public String getKefuTel() {
        return kefuTel;
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public int getFloatBallDirection() {
        return floatBallDirection;
    }

    public float getPosition() {
        return position;
    }

    public boolean isAdapterLiuhaiping() {
        return adapterLiuhaiping == 1;
    }

    public int getPlayTime() {
        return playTime;
    }

    public boolean isReportPlayTime() {
        return isReportPlayTime == 1;
    }

    public boolean isNotReadExistAccount() {
        return notReadExistAccount == 1;
    }

    public boolean isGuide() {
        return guide == 1;
    }

    public boolean isGameExperience() {
        return gameExperience == 1;
    }

    public String getGameExperienceMsg() {
        return gameExperienceMsg;
    }

    /**
     * gameExperienceCountdown is read as an int but exposed only as a flag that is true when it
     * equals 1, so a value such as 30 reads as false.
     */
    public boolean isGameExperienceCountdown() {
        return gameExperienceCountdown == 1;
    }

    /**
     * Whether the terms box starts ticked (base.is_check_protocol, default 1).
     */
    public boolean isCheckProtocol(){
        return isCheckProtocol == 1;
    }

    /**
     * Uses the same test as the other flags: true only when live.status is 1.
     */
    public boolean isLive(){
        return liveStatus == 1 ? true : false;
    }

    /**
     * Minutes as sent in live.report_online_minute; 1 if live lacks the key, 0 if live is absent.
     */
    public int getReportOnlineMinute() {
        return reportOnlineMinute;
    }

    public double getLivePosition() {
        return livePosition;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isRegDefaultInterface(){
        return regDefaultInterface == 1;
    }
}
