/*
 * Unlike the Aliyun SDK, whose builder keeps each value to lay out and style its sign-in page,
 * every setter here drops its arguments and create() returns a new empty config, which
 * PhoneNumberAuthHelper.setAuthUIConfig also ignores.
 */
package com.mobile.auth.gatewayauth;

// Stand-in for the look of Aliyun one-click sign-in's auth page (not served): the stand-in shows no
// auth page, so these settings are taken and kept nowhere.
public class AuthUIConfig {
    public static class Builder {
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setWebNavColor(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoImgPath(String v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setNumberLayoutGravity(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder setCheckBoxHeight(int v) { return this; }
        public Builder setCheckBoxWidth(int v) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        public Builder setPrivacyOffsetY_B(int v) { return this; }
        public Builder setPageBackgroundPath(String v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnLayoutGravity(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { return this; }
        public Builder setSwitchAccText(String v) { return this; }
        public Builder setSwitchAccTextColor(int v) { return this; }
        public Builder setSwitchAccTextSize(int v) { return this; }
        public Builder setSwitchOffsetY(int v) { return this; }
        public Builder setDialogWidth(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }
        public Builder setDialogBottom(boolean v) { return this; }
        public Builder setStatusBarHidden(boolean v) { return this; }
        public Builder setAuthPageActIn(String a, String b) { return this; }
        public Builder setAuthPageActOut(String a, String b) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setProtocolGravity(int v) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
