/*
 * Reads the update details from the data object: APK link, version name, change text, size, and a
 * force flag.
 */
package com.dorvolin.sdk.response;

import org.json.JSONObject;

/**
 * APK更新信息
 */
public class SecurityResponse extends BaseResponse {

    private String apkUrl;
    private String versionName;
    private String updateContent;
    private boolean forceUpdate;
    private String apkSize;

    public SecurityResponse(String response) {
        super(response);
    }

    @Override
    protected void parseJson(JSONObject jsonObject) {
        apkUrl = jsonObject.optString("apk_url");
        versionName = jsonObject.optString("version_name");
        updateContent = jsonObject.optString("update_content");
        // Only the value 1 sets forceUpdate; 0, a missing key or any other number leaves it false.
        forceUpdate = jsonObject.optInt("force_update") == 1;
        // apk_size is kept as text exactly as sent, with no unit conversion.
        apkSize = jsonObject.optString("apk_size");
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public String getApkSize() {
        return apkSize;
    }
}
