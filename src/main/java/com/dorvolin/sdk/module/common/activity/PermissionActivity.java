/*
 * Runs a runtime-permission request as a standalone screen and reports the outcome through the
 * shared CountdownHolder.listener. onCreate resolves the permission list from the launching
 * Intent, or from PermissionConfig when the config flag is set, and asks for it with request code
 * 5. onRequestPermissionsResult matches that code, resolves the forced list the same way and lets
 * PermissionConfig.handleDeniedPermissions pick one of three outcomes. The useConfigPermission
 * flag set in onCreate is reused in the result step, and every outcome finishes the activity.
 */
package com.dorvolin.sdk.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PermissionConfig;

/**
 * 权限申请Activity
 */
public class PermissionActivity extends Activity {

    /*需要的权限列表 数组类型 String[]*/
    public static final String EXTRA_NEED_PERMISSIONS = "need_permissions";
    /*需要强制申请的权限列表 数组类型 String[]*/
    public static final String EXTRA_NEED_FORCE_PERMISSIONS = "need_force_permissions";
    /*使用默认配置的权限列表 boolean*/
    public static final String EXTRA_USE_CONFIG_PERMISSION = "use_config_permission";

    /*需要的权限*/
    private String[] permissions;
     /*强制需要的权限*/
    private String[] forcePermissions;
    /*使用默认配置的权限*/
    private boolean useConfigPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // A null Intent leaves permissions null and the flag false, which ends in finish() below.
        if (intent != null) {
            permissions = intent.getStringArrayExtra(EXTRA_NEED_PERMISSIONS);
            useConfigPermission = intent.getBooleanExtra(EXTRA_USE_CONFIG_PERMISSION, false);
        }

        // The config list is only a fallback: a non-empty array from the Intent is used even when
        // the flag is true.
        if ((permissions == null || permissions.length < 1) && useConfigPermission) {
            permissions = PermissionConfig.allPermissions;
        }

        // Request code 5 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        if (permissions != null && permissions.length > 0) {
            //申请权限
            PermissionConfig.requestPermissions(this, permissions, 5);
        } else {
            // With nothing to request, the activity closes at once without calling the listener.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parameter permissions hides the field of the same name, so the callbacks below pass
        // the array from this result, not the one requested in onCreate.
        if (requestCode == 5) {
            Intent intent = getIntent();

            if (intent != null) {
                forcePermissions = intent.getStringArrayExtra(EXTRA_NEED_FORCE_PERMISSIONS);
            }

            // Same fallback rule as in onCreate: the config forced list is used only when the
            // Intent gives none and the flag was set.
            if ((forcePermissions == null || forcePermissions.length < 1) && useConfigPermission) {
                forcePermissions = PermissionConfig.forcePermissions;
            }

            PermissionConfig.handleDeniedPermissions(this, requestCode, forcePermissions, permissions, grantResults, "", new PermissionConfig.PermissionCallback() {

                @Override
                public void onGranted() {
                    if (CountdownHolder.listener != null) {
                        CountdownHolder.listener.onPermissionGranted(permissions, grantResults);
                    } else {
                        Logger.e("GlobalListener.permissionCallback = null");
                    }
                    // Each callback finishes the activity whether or not a listener was
                    // registered, so a missing listener loses the result but never leaves this
                    // screen open.
                    finish();
                }

                @Override
                public void onDenied() {
                    if (CountdownHolder.listener != null) {
                        CountdownHolder.listener.onPermissionDenied(permissions, grantResults);
                    } else {
                        Logger.e("GlobalListener.permissionCallback = null");
                    }
                    finish();
                }

                @Override
                public void onGoToSettings() {
                    if (CountdownHolder.listener != null) {
                        CountdownHolder.listener.onPermissionRefused();
                    } else {
                        Logger.e("GlobalListener.permissionCallback = null");
                    }
                    finish();
                }
            });
        }
    }
}
