/*
 * Base activity for the SDK's screens. It shows a full-screen window with no title, applies a
 * display-cutout mode, stretches the content root to match its parent, and pins the font scale to
 * the default. Fragments always go into the android.R.id.content container, mostly through replace
 * and back-stack transactions committed with state loss allowed. Back navigation finishes the
 * activity once the back stack is down to one entry, unless canExitOnBack blocks it.
 */
package com.dorvolin.sdk.base.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.thirdparty.DeviceUtils;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.ViewUtil;

/**
 * Base activity
 *
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Cached first child of the content container, looked up lazily by
     * setContentFitsSystemWindows.
     */
    private View contentChild;

    protected boolean immersiveEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // setupWindow calls requestWindowFeature, which Android only accepts before content is
        // added, so it must run here before any setContentView in a subclass.
        setupWindow();

        //重新设置activity的父容器布局为MATCH_PARENT
        View childView = findViewById(android.R.id.content);
        // Layout params must match the parent's type. A FrameLayout or LinearLayout parent gets
        // its own subclass, and any other parent gets plain ViewGroup params.
        ViewParent parent = childView.getParent();
        if (parent instanceof FrameLayout) {
            childView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }else if(parent instanceof LinearLayout){
            childView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }else{
            childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }
        try {
            // A failure in screen adaptation is logged and ignored, so the activity still opens.
            ScreenUtil.adapt(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sswl", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets the configuration when the user's font scale differs from 1,
        // before the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // For example, a system font scale of 1.3 gives a non-1 value here. The configuration is
        // then replaced by setToDefaults, which resets every field to its default, not only
        // fontScale, so text keeps its designed size.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 设置无标题全屏窗口及刘海屏显示模式
     */
    protected void setupWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        // Full screen is set as a flag on the window, and the decor view is then prepared by
        // ViewUtil.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewUtil.setupDecorView(getWindow().getDecorView());
        // Android P 及以上根据配置决定内容是否延伸到刘海屏区域
        if (!DeviceUtils.shouldSkipCutoutMode(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode applies only from Android P onward, and only if the device is not
            // excluded. Short-edges lets content extend into the cutout, while never keeps it out.
            if(FloatBallManager.getInstance().isGameAdapteCutout()) {
                Logger.log("设置内容延伸到刘海屏区域");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode =  WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            } else {
                Logger.log("设置内容默认不显示到刘海屏区域");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(lp);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * setup status bar
     */
    protected void setupStatusBar() {
        // From API 21 the status bar is made transparent and content is laid out behind it. On API
        // 19–20 only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置内容根布局是否适应系统窗口
     */
    protected void setContentFitsSystemWindows(boolean value) {
        // The child is found once and then reused. It must be called after the layout has been
        // set, because an empty content container gives a null child.
        if (contentChild == null) {
            contentChild = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentChild.setFitsSystemWindows(value);
    }

    /**
     * 替换fragment
     */
    public void replaceFragment(Fragment fragment, String tag) {
        // The back stack entry is named with the tag, so it can later be popped by name through
        // popBackStack(tag, ...).
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(tag);
        ft.replace(android.R.id.content, fragment, tag);
        ft.commitAllowingStateLoss();

    }

    /**
     * addToBackStack 是否添加到回退栈中
     */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // When a fragment with this tag already exists, no second back stack entry is recorded,
        // even though the new fragment is still added on top.
        Fragment existing = fm.findFragmentByTag(tag);
        if (addToBackStack) {
            if (existing == null) {
                ft.addToBackStack(tag);
            }
        }
        ft.add(android.R.id.content, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    public void startFragmentWithData(Fragment fragment, String tag, String data) {

        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Bundle bundle;
            // Arguments that already exist are reused and updated, so earlier keys survive. An
            // empty or null data string leaves the "data" key out.
            if (fragment.getArguments() == null) {
                bundle = new Bundle();
            } else {
                bundle = fragment.getArguments();
            }
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }
            fragment.setArguments(bundle);
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(tag);
            ft.replace(android.R.id.content, fragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void startFragmentForResult(Fragment fragment, String tag, Fragment targetFragment, int requestCode) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Any arguments already on the fragment are replaced by an empty bundle before the
            // target fragment and request code are set.
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fragment.setTargetFragment(targetFragment, requestCode);
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(tag);
            ft.replace(android.R.id.content, fragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 回退栈只剩一个时关闭当前activity
     */
    @Override
    public void onBackPressed() {
        Logger.e("getSupportFragmentManager().getBackStackEntryCount() = " + getSupportFragmentManager().getBackStackEntryCount());
        // With one entry or none left, popping would only show an empty container, so the activity
        // is finished instead, or nothing happens when canExitOnBack returns false.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (canExitOnBack()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 返回键时，退出当前activity，false 屏蔽返回键
     *
     * @return
     */
    protected boolean canExitOnBack() {
        // Back is blocked while a fragment tagged quick_login_tag or save_guest_account_tag is
        // attached.
        if (getSupportFragmentManager().findFragmentByTag("quick_login_tag") != null) {
            return false;
        }
        if (getSupportFragmentManager().findFragmentByTag("save_guest_account_tag") != null) {
            return false;
        }
        return true;
    }
}
