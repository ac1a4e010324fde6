/*
 * Callback contract for activity lifecycle events and for activity and permission results,
 * mirroring the matching Activity methods. Every method receives the activity the event belongs
 * to, so one listener can serve several activities.
 */
package com.dorvolin.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * activity 生命周期回调
 *
 */
public interface ActivityLifecycleListener {


    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPostCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
