/*
 * Mutable holder of four integer fields (isVerified, age, underage and playTime), set by the
 * constructor and changeable through setters.
 */
package com.dorvolin.sdk.core.entity;

public class AntiAddictionInfo {

    /**
     * The two status fields are plain ints, not booleans, so their values are whatever the
     * producer assigns.
     */
    private int isVerified;
    private int age;
    private int underage;
    private int playTime;

    public AntiAddictionInfo(int isVerified, int age, int underage, int playTime) {
        this.isVerified = isVerified;
        this.age = age;
        this.underage = underage;
        this.playTime = playTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUnderage() {
        return underage;
    }

    public void setUnderage(int underage) {
        this.underage = underage;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
