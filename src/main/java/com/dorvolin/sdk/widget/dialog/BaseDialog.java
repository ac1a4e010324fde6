/*
 * Base for the SDK dialogs: each constructor applies a style from the SDK resources unless a theme
 * is passed. When the dialog is first created, onCreate calls the subclass hooks initViews and
 * then bindListeners. show opens the window without focus, adapts the screen and decor view, then
 * makes the window focusable again.
 */
package com.dorvolin.sdk.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.ViewUtil;

public abstract class BaseDialog extends Dialog {

    /**
     * Null when the Context constructor gets a non-Activity context; mContext is set only by that
     * constructor.
     */
    protected Activity mActivity;
    protected Context mContext;

    public BaseDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "com_dorvolin_dialog_style_new"));
        mActivity = activity;
    }

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "com_dorvolin_dialog_style_new"));
        mContext = context;
        if (context instanceof Activity) mActivity = (Activity) context;
    }

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 9 and later, when the float ball manager reports that the game adapts to the
        // cutout, the dialog window may also lay out into the short-edge cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && FloatBallManager.getInstance().isGameAdapteCutout()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Views are found before listeners are bound, since bindListeners uses the fields
        // initViews sets.
        initViews();
        bindListeners();
    }

    protected abstract void initViews();

    protected abstract void bindListeners();

    public View findViewByName(View outerView, String id) {
        // Resolves the id by name through mActivity.
        return outerView.findViewById(ResourceUtil.getViewId(mActivity, id));
    }

    @Override
    public void show() {
        // Show without focus first so the system bars are not brought back, then restore focus
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        try {
            // Errors from adapting the screen are printed and ignored so the dialog stays shown.
            ScreenUtil.adapt(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtil.setupDecorView(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
