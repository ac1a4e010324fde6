/*
 * Static helpers for Android runtime permissions: checking them, requesting only those still
 * denied, starting PermissionActivity, and acting on grant results. The request path runs from the
 * request* methods through requestPermissionsIfNeeded and getDeniedPermissions to
 * ActivityCompat.requestPermissions. The result path is one of the three handle* methods; each
 * runs on the UI thread and either calls onGranted or opens a dialog. The dialog re-requests the
 * permissions, or sends the user to the app settings once the system will no longer show a
 * rationale. Most checks treat every permission as granted below API 23; checkPermission asks
 * ContextCompat without that version test. allPermissions and forcePermissions are mutable static
 * arrays shared by all callers.
 */
package com.dorvolin.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.callback.PermissionListener;
import com.dorvolin.sdk.module.common.activity.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述:权限帮助类
 */

public class PermissionConfig {

	private static final String TAG = "PermissionUtil";
	public static final int REQUEST_CODE_PERMISSIONS = 10000;
	public static final int REQUEST_CODE_SETTINGS = 10001;
	public static String[] DEFAULT_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
	public static String[] EMPTY_PERMISSIONS = new String[]{};
	/*需要申请的权限与强制权限，sswl_config.json的permissions节点可覆盖(AppConfig.loadPermissions)*/
	public static String[] allPermissions = DEFAULT_PERMISSIONS;
	/**
	 * Starts empty, so by default no denial is treated as blocking in handleDeniedPermissions.
	 */
	public static String[] forcePermissions = EMPTY_PERMISSIONS;
	final static String[] PHONE_STATE_PERMISSION = new String[]{
			 Manifest.permission.READ_PHONE_STATE};
	final static String[] STORAGE_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	final static String[] ACCOUNTS_PERMISSION = new String[]{Manifest.permission.GET_ACCOUNTS};
	final static String[] PHONE_AND_STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	final static String[] PHONE_STORAGE_ACCOUNTS_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.GET_ACCOUNTS};
	/**
	 * Defined here with the other constants but not read by any method in this class.
	 */
	public static final int MAX_REQUEST_RETRIES = 5;


	/**
	 * A null or empty permission name counts as granted. Otherwise the result is true only for
	 * PERMISSION_GRANTED, and denials are logged through Logger, which prints them only when
	 * Logger.DEBUG is true.
	 */
	public static boolean checkPermission(Context context, String permission) {
		boolean result = true;
		if (!TextUtils.isEmpty(permission)){
			int permissionResult = ContextCompat.checkSelfPermission(context, permission);
			if (PackageManager.PERMISSION_DENIED == permissionResult) {
				Logger.d(permission + " is denied");
			}
			result = PackageManager.PERMISSION_GRANTED == permissionResult;
		}
		return result;
	}

	public static boolean hasStoragePermission(Context context) {
		return checkPermission(context, STORAGE_PERMISSION[0]);
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return checkPermission(context, PHONE_STATE_PERMISSION[0]);
	}

	/**
	 * Discards the boolean result, so the caller cannot tell whether a system dialog was shown.
	 */
	public static void requestPermission(Activity activity, String permission, int requestCode) {
		requestPermissionsIfNeeded(activity, new String[]{permission}, requestCode);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		requestPermissionsIfNeeded(activity, permissions, requestCode);
	}

	/**
	 * The listener goes into the static CountdownHolder.listener before the activity starts, so a
	 * second call replaces the first call's listener. The two arrays are passed as the
	 * "need_permissions" and "need_force_permissions" extras.
	 */
	public static void startPermissionActivity(Activity activity, String[] needPermissions, String[] forcePermission, PermissionListener callback){
		CountdownHolder.listener = callback;
		Intent intent = new Intent(activity, PermissionActivity.class);
		intent.putExtra("need_permissions", needPermissions);
		intent.putExtra("need_force_permissions", forcePermission);
		activity.startActivity(intent);
	}

	/**
	 * Returns true when nothing needs asking, either because all are granted or because the device
	 * is below API 23. Returns false after launching a request, whose outcome arrives later in the
	 * activity's onRequestPermissionsResult. For example, for {READ_PHONE_STATE,
	 * WRITE_EXTERNAL_STORAGE} with the phone permission already granted, only
	 * {WRITE_EXTERNAL_STORAGE} is requested and false is returned.
	 */
	private static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
		String[] permissionRequest = getDeniedPermissions(activity, permissions);
		if (permissionRequest.length > 0) {
			ActivityCompat.requestPermissions(activity, permissionRequest, requestCode);
			return false;
		}
		return true;
	}

	public static boolean requestPhoneStatePermission(Activity activity, int requestCode) {
		return requestPermissionsIfNeeded(activity, PHONE_STATE_PERMISSION, requestCode);
	}

	public static boolean requestStoragePermission(Activity activity, int requestCode) {
		return requestPermissionsIfNeeded(activity, STORAGE_PERMISSION, requestCode);
	}

	public static boolean requestAccountsPermission(Activity activity, int requestCode) {
		return requestPermissionsIfNeeded(activity, ACCOUNTS_PERMISSION, requestCode);
	}

	public static boolean requestPhoneAndStoragePermissions(Activity activity, int requestCode) {
		return requestPermissionsIfNeeded(activity, PHONE_AND_STORAGE_PERMISSIONS, requestCode);
	}

	public static boolean requestAllPermissions(Activity activity, int requestCode) {
		return requestPermissionsIfNeeded(activity, PHONE_STORAGE_ACCOUNTS_PERMISSIONS, requestCode);
	}

	/**
	 * An empty array returns true. For {0, -1} the loop returns false at the second entry, since
	 * PERMISSION_GRANTED is 0.
	 */
	public static boolean isAllGranted(int[] grantResults) {
		boolean result = false;
		for (int i : grantResults) {
			if (i != PackageManager.PERMISSION_GRANTED) {
				return result;
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	public static boolean hasPermissions(Activity activity, String[] permissions) {
		if (requiresRuntimePermission()) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 方法描述：返回传入权限中尚未授予的权限
	 */
	@SuppressLint("NewApi")
	public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
		if (!requiresRuntimePermission())
			return new String[]{};
		List<String> list = new ArrayList<>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				list.add(permission);
			}
		}
		return list.size() > 0 ? list.toArray(new String[list.size()]) : new String[]{};
	}

	@SuppressLint("NewApi")
	public static boolean hasPermission(Activity activity, String permission) {
		if (!requiresRuntimePermission()) {
			return true;
		}
		return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 判断权限是否授予
	 *
	 * @param context
	 * @param permission
	 * @return
	 */
	public static boolean isPermissionGranted(Context context, String permission) {
		if (!requiresRuntimePermission()) {
			return true;
		}
		return ActivityCompat.checkSelfPermission(context, permission) ==
				PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 是否需要运行时权限
	 *
	 * @return
	 */
	public static boolean requiresRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Runs on the UI thread because the dialog must be built there. Any single denial opens
	 * showRationaleDialog with the full permissions array, not just the denied ones.
	 */
	public static void handlePermissionResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults, final String title, final PermissionCallback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!PermissionConfig.isAllGranted(grantResults)) {
					PermissionConfig.showRationaleDialog(activity, requestCode, permissions, title, callback);
				} else {
					callback.onGranted();
				}
			}
		});
	}

	/**
	 * A denial blocks only when the denied permission is listed in forcePermissions; other denials
	 * are just logged, and onGranted still fires. Example: with permissions {PHONE, STORAGE},
	 * results {denied, granted} and force {STORAGE}, the loop ends with hasGranted true and
	 * onGranted fires. With force {PHONE}, the dialog opens and the loops stop. permissions and
	 * grantResults must line up index by index, as the system delivers them.
	 */
	public static void handleDeniedPermissions(Activity activity, final int requestCode, final String[] forcePermissions, final String[] permissions, final int[] grantResults, final String title, final PermissionCallback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!PermissionConfig.isAllGranted(grantResults)) {
					boolean hasGranted = true;
					for (int i = 0; i < grantResults.length; i++) {
						if (!hasGranted) {
							break;
						}
						int result = grantResults[i];
						if (result != PackageManager.PERMISSION_GRANTED) {
							Log.e("min77", "未授权:" + permissions[i]);
							// A null or empty forcePermissions makes every denial non-blocking.
							if (forcePermissions != null && forcePermissions.length > 0) {
								for (String per : forcePermissions) {
									if (!TextUtils.isEmpty(per) && per.equals(permissions[i])) {
										PermissionConfig.showRationaleDialog(activity, requestCode, permissions, title, callback);
										hasGranted = false;
										break;
									}
								}
							}
						}
					}
					if (hasGranted) {
						callback.onGranted();
					}
				} else {
					callback.onGranted();
				}
			}
		});
	}

	/**
	 * onDenied fires as soon as any permission is denied, before the dialog appears, and fires
	 * again if the user presses the negative button.
	 */
	public static void handleResultWithSettings(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults, final String title, final String cancelText, final PermissionCallback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!PermissionConfig.isAllGranted(grantResults)) {
					callback.onDenied();
					showRationaleDialogWithCancel(activity, requestCode, permissions, title, cancelText, callback);
				} else {
					callback.onGranted();
				}
			}
		});
	}

	/**
	 * isAble stays true only if the system would show a rationale for every permission not yet
	 * granted; one false keeps it false. A false answer, as after the user chose not to be asked
	 * again, switches to the settings path. An empty array leaves it true.
	 */
	private static void showRationaleDialog(final Activity activity, final int requestCode, final String[] permissions, String title, final PermissionCallback callback) {
		boolean isAble = true;
		for (int i = 0; i < permissions.length; i++) {
			String permisson = permissions[i];
			// Once isAble turns false, later permissions are no longer checked.
			if (isAble && ContextCompat.checkSelfPermission(activity, permisson) != PackageManager.PERMISSION_GRANTED) {
				isAble = ActivityCompat.shouldShowRequestPermissionRationale(activity, permisson);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		if (TextUtils.isEmpty(title)) {
			builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦", getAppName(activity)));
		} else {
			builder.setMessage(title);
		}
		if (isAble) {
			builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The re-request goes through requestPermissions, so only the permissions
					// still denied are asked for again.
					PermissionConfig.requestPermissions(activity, permissions, requestCode);
				}
			});
		} else {
			String appName = getAppName(activity);
			// This message replaces any custom title, so callers cannot change the wording of the
			// settings prompt.
			builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦," +
					"请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
			builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The callback hears onGoToSettings before the settings screen is
							// launched; no result comes back from that screen.
							callback.onGoToSettings();
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
							intent.setData(uri);
							activity.startActivity(intent);
						}
					}
			);
		}
		// Pressing the negative button dismisses the dialog and reports onDenied to the callback.
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onDenied();
			}
		});
		builder.show();
	}

	/**
	 * Behaves like showRationaleDialog, including the isAble rule, except that the negative button
	 * shows cancelText and falls back to "退出" when cancelText is empty.
	 */
	private static void showRationaleDialogWithCancel(final Activity activity, final int requestCode, final String[] permissions, String title, String cancelText, final PermissionCallback callback) {
		boolean isAble = true;
		for (int i = 0; i < permissions.length; i++) {
			String permisson = permissions[i];
			if (isAble && ContextCompat.checkSelfPermission(activity, permisson) != PackageManager.PERMISSION_GRANTED) {
				isAble = ActivityCompat.shouldShowRequestPermissionRationale(activity, permisson);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		if (TextUtils.isEmpty(title)) {
			builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦", getAppName(activity)));
		} else {
			builder.setMessage(title);
		}
		if (isAble) {
			builder.setPositiveButton("继续授权", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PermissionConfig.requestPermissions(activity, permissions, requestCode);
				}
			});
		} else {
			String appName = getAppName(activity);
			builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦," +
					"请到“设置-应用管理-%2$s-权限”设置后重新打开游戏", appName, appName));
			builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.onGoToSettings();
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
							intent.setData(uri);
							activity.startActivity(intent);
						}
					}
			);
		}
		builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? "退出" : cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onDenied();
			}
		});
		builder.show();
	}

	/**
	 * The handle* methods and dialogs report through exactly one of these per user decision,
	 * except that handleResultWithSettings can deliver onDenied twice.
	 */
	public interface PermissionCallback {
		/**
		 * 授权通过的回调
		 */
		void onGranted();

		/**
		 * 前往设置页面的回调
		 */
		void onGoToSettings();

		/**
		 * 拒绝授权的回调
		 */
		void onDenied();
	}

	/**
	 * Returns the app label, or "" when the label is empty, or null if the lookup throws. When
	 * null, the String.format calls above print "null" in place of the name.
	 */
	public static String getAppName(Context context) {
		String appName = null;
		try {
			CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
			if (!TextUtils.isEmpty(label)){
				appName = label.toString();
			} else {
				appName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}
}
