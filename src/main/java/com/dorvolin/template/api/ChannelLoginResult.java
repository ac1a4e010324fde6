/*
 * Serializable holder for the outcome of a channel login. It holds a sorted map of channel values
 * plus a sign, a user name and a final-result flag. Fields are exposed through plain getters and
 * setters; the public string constants are not used inside this class.
 */
package com.dorvolin.template.api;

import java.io.Serializable;
import java.util.TreeMap;

public class ChannelLoginResult implements Serializable {
    public static final String KEY_LIMIT_TOTAL_PLAY_TIME = "limitTotalPlayTime";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_GAME_URL = "gameUrl";
    public static final String TOKEN = "token";
    public static final String KEY_CODE = "code";
    public static final String KEY_AGE = "age";
    public static final String KEY_UNDERAGE = "underage";
    /**
     * A TreeMap keeps its keys sorted, so iteration order and the toString output do not depend on
     * insertion order.
     */
    private TreeMap<String, String> channelData;
    private String sign;
    private String userName;
    /**
     * Defaults to false until setFinalResult is called.
     */
    private boolean finalResult;

    public TreeMap<String, String> getChannelData() {
        return channelData;
    }

    /**
     * Stores the caller's map reference, so later changes made through that reference show up
     * here.
     */
    public void setChannelData(TreeMap<String, String> channelData) {
        this.channelData = channelData;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isFinalResult() {
        return finalResult;
    }

    public void setFinalResult(boolean finalResult) {
        this.finalResult = finalResult;
    }

    @Override
    public String toString() {
        return "ChannelLoginResult{" +
                "userName='" + userName + '\'' +
                ", channelData=" + channelData +
                ", sign='" + sign + '\'' +
                ", isFinalResult=" + finalResult +
                '}';
    }
}
