/*
 * Checks and requests Android runtime permissions and handles the results shown to the user. The
 * request helpers first filter out permissions already held and call
 * ActivityCompat.requestPermissions only for the rest, returning true when nothing needed asking.
 * The handle* methods take the results of such a request and post their work to the UI thread. On
 * success they call PermissionCallback.onPermissionGranted; otherwise they show a dialog that
 * either asks again with the same request code or sends the user to the app's settings page. Below
 * Android M, hasAllPermissions, filterDeniedPermissions and the is*Granted checks report
 * everything as granted without asking the system.
 */
package com.dorvolin.template.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final int REQUEST_CODE_PERMISSIONS = 10000;
    public static final int REQUEST_CODE_PERMISSIONS_RETRY = REQUEST_CODE_PERMISSIONS + 1;
    public static final int MAX_RETRY_COUNT = 5;

    private static final String TAG = "PermissionUtil";
    /**
     * Fixed permission groups used by the request* helpers; the last group combines all three
     * single permissions and is the one requestAllPermissions asks for.
     */
    static final String[] PHONE_STATE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] ACCOUNT_PERMISSIONS = {Manifest.permission.GET_ACCOUNTS};
    static final String[] PHONE_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static final String[] PHONE_STORAGE_ACCOUNT_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Writes every permission the manifest requests to logcat under tag "min77", one "index-name"
     * line each, e.g. "0-android.permission.READ_PHONE_STATE"; a NameNotFoundException is only
     * printed, not rethrown.
     */
    public static void logRequestedPermissions(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < requestedPermissions.length; i++) {
                stringBuilder.append(i + "-" + requestedPermissions[i] + "\n");
            }
            Log.i("min77", "所需权限：\n" + stringBuilder.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * A null or empty name counts as not granted without asking the system; a denial is logged
     * through Logger.debug before the result is returned.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        int checkPermission = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == checkPermission) {
            Logger.debug(permission + " is denied");
        }
        return (checkPermission == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Both public request helpers drop the boolean from requestPermissionsIfNeeded, so callers
     * learn the outcome only through the activity's permission result callback.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        String[] permissions = new String[]{permission};
        requestPermissionsIfNeeded(activity, permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        requestPermissionsIfNeeded(activity, permissions, requestCode);
    }

    /**
     * Only the permissions still missing are requested, under the caller's requestCode. A true
     * result means nothing had to be asked and no result callback will follow. Below Android M
     * filterDeniedPermissions returns an empty array, so this returns true there.
     */
    private static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        String[] deniedPermissions = filterDeniedPermissions(activity, permissions);
        if (deniedPermissions.length > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Each of these returns true when every permission in its fixed group is already held;
     * otherwise it starts a request for the missing ones and returns false.
     */
    public static boolean requestPhoneStatePermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_STATE_PERMISSIONS, requestCode);
    }

    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, STORAGE_PERMISSIONS, requestCode);
    }

    public static boolean requestAccountPermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, ACCOUNT_PERMISSIONS, requestCode);
    }

    public static boolean requestPhoneStoragePermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_STORAGE_PERMISSIONS, requestCode);
    }

    public static boolean requestAllPermissions(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_STORAGE_ACCOUNT_PERMISSIONS, requestCode);
    }

    /**
     * An empty array (a cancelled request) counts as not granted. The loop stops at the first entry
     * that is not PERMISSION_GRANTED.
     */
    public static boolean isAllGranted(int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    @SuppressLint("NewApi")
    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        boolean allGranted = true;
        if (isMarshmallowOrAbove()) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        return allGranted;
    }

    @SuppressLint("NewApi")
    public static String[] filterDeniedPermissions(Activity activity, String[] requestedPermissions) {
        // Example: asking for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE with only the first
        // granted returns just WRITE_EXTERNAL_STORAGE. The result is never null: an empty array
        // means nothing is missing, and below Android M it is empty.
        String[] deniedPermissions = new String[0];
        if (!isMarshmallowOrAbove()) {
            return deniedPermissions;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission : requestedPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        return permissionList.isEmpty() ? new String[0] : permissionList.toArray(new String[permissionList.size()]);
    }

    @SuppressLint("NewApi")
    public static boolean isPermissionGranted(Activity activity, String permission) {
        return !isMarshmallowOrAbove() || ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isContextPermissionGranted(Context context, String permission) {
        return !isMarshmallowOrAbove() || ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Expects the arrays from an onRequestPermissionsResult call. The work is posted with
     * runOnUiThread because it may build a dialog, and a null or empty message is replaced by the
     * default text in showPermissionDialog.
     */
    public static void handlePermissionResult(final Activity activity, final int requestCode, final String[] permissions,
                                              final int[] grantResults, final String message, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllGranted(grantResults)) {
                    showPermissionDialog(activity, requestCode, permissions, message, callback);
                } else {
                    callback.onPermissionGranted();
                }
            }
        });
    }

    public static void handleOptionalPermissionResult(final Activity activity, final int requestCode, final String[] optionalPermissions, final String[] permissions,
                                                      final int[] grantResults, final String message, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllGranted(grantResults)) {
                    // Only denials of permissions listed in optionalPermissions block success: the
                    // first such denial shows the dialog and ends the loop, while denials of other
                    // permissions are only logged. Example: permissions {READ_PHONE_STATE,
                    // WRITE_EXTERNAL_STORAGE}, results {denied, granted} and optionalPermissions
                    // {WRITE_EXTERNAL_STORAGE} log the phone permission and still call
                    // onPermissionGranted. A null or empty optionalPermissions never blocks.
                    // permissions and grantResults are read at the same index, so they must be
                    // parallel arrays, as Android passes them.
                    boolean granted = true;
                    for (int i = 0; i < grantResults.length && granted; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Log.e("min77", "未授权:" + permissions[i]);
                            if (optionalPermissions != null && optionalPermissions.length > 0) {
                                for (String optionalPermission : optionalPermissions) {
                                    if (!TextUtils.isEmpty(optionalPermission) && optionalPermission.equals(permissions[i])) {
                                        granted = false;
                                        showPermissionDialog(activity, requestCode, permissions, message, callback);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (granted) {
                        callback.onPermissionGranted();
                    }
                } else {
                    callback.onPermissionGranted();
                }
            }
        });
    }

    public static void handlePermissionResultWithButton(final Activity activity, final int requestCode, final String[] permissions,
                                                        final int[] grantResults, final String message, final String negativeButtonText, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAllGranted(grantResults)) {
                    // Unlike handlePermissionResult, the callback hears onPermissionDenied as soon
                    // as any permission is refused, before the dialog shows, and again if the user
                    // then taps the negative button.
                    callback.onPermissionDenied();
                    showPermissionDialogWithButton(activity, requestCode, permissions, message, negativeButtonText, callback);
                } else {
                    callback.onPermissionGranted();
                }
            }
        });
    }

    /**
     * isShouldShowRequest stays true only if the rationale check is true for every permission not
     * yet granted. Once one returns false, the rest are not checked. An empty array leaves it true.
     */
    private static void showPermissionDialog(Activity activity, int requestCode, String[] permissions, String message, PermissionCallback callback) {
        boolean isShouldShowRequest = true;
        for (int i = 0; i < permissions.length; i++) {
            if (isShouldShowRequest && !isPermissionGranted(activity, permissions[i])) {
                isShouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // The title reads "Friendly reminder", and the default message says that the app, named by
        // getAppName, needs the related permissions to run normally.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        if (TextUtils.isEmpty(message)) {
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦", getAppName(activity)));
        } else {
            builder.setMessage(message);
        }
        // The "Continue authorizing" button repeats the request with the same permissions and
        // requestCode, so its result comes back through the same handler and may show this dialog
        // again.
        if (isShouldShowRequest) {
            builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(activity, permissions, requestCode);
                }
            });
        } else {
            // When no rationale is to be shown, this message replaces the one set above, a
            // caller's message included. It tells the user to grant the permissions under
            // Settings, App management, the app's name, Permissions, and then reopen the game, and
            // its "Go to settings" button opens the app's details page.
            String appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task; no
                    // callback method is called on this path.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            });
        }
        // The "Exit" button is the only path in this dialog that calls onPermissionDenied.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onPermissionDenied();
            }
        });
        builder.show();
    }

    /**
     * Builds the same dialog as showPermissionDialog; the only difference is the negative button
     * label, which falls back to "退出" ("Exit") when negativeButtonText is null or empty.
     */
    private static void showPermissionDialogWithButton(Activity activity, int requestCode, String[] permissions, String message, String negativeButtonText, PermissionCallback callback) {
        boolean isShouldShowRequest = true;
        for (int i = 0; i < permissions.length; i++) {
            if (isShouldShowRequest && !isPermissionGranted(activity, permissions[i])) {
                isShouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        if (TextUtils.isEmpty(message)) {
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦", getAppName(activity)));
        } else {
            builder.setMessage(message);
        }
        // As in showPermissionDialog, a true flag re-requests with the same requestCode, and a
        // false one switches to the settings message and button.
        if (isShouldShowRequest) {
            builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(activity, permissions, requestCode);
                }
            });
        } else {
            String appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
            builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            });
        }
        builder.setNegativeButton(TextUtils.isEmpty(negativeButtonText) ? "退出" : negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onPermissionDenied();
            }
        });
        builder.show();
    }

    /**
     * Returns "" when the label is empty and null if reading it throws; either value is formatted
     * straight into the dialog messages.
     */
    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            String appName = !TextUtils.isEmpty(label) ? label.toString() : "";
            return appName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the outcome of the handle* methods: onPermissionGranted when the needed permissions
     * are held, and onPermissionDenied from the dialog's negative button. In
     * handlePermissionResultWithButton, onPermissionDenied also comes right after a refusal.
     */
    public interface PermissionCallback {

        void onPermissionGranted();

        void onPermissionDenied();

    }

}
