package com.dorvolin.sdk.callback;

/**
 * Result of a PermissionActivity request: all needed permissions granted, a forced permission
 * denied, or the user sent to the settings page.
 */
public interface PermissionListener {
    void onPermissionGranted(String[] permissions, int[] grantResults);

    void onPermissionDenied(String[] permissions, int[] grantResults);

    void onPermissionRefused();
}
