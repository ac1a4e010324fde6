/*
 * Shows a loading dialog with a spinning image and no title bar. The builder looks up its layout,
 * view and animation by resource name at run time. It starts the animation with a linear
 * interpolator, blocks dismissal by touches outside the dialog, and allows cancelling with the
 * back key.
 */
package com.dorvolin.h5;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.sdk.util.ResourceUtil;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The default theme is translucent, full screen and untitled, so only the inflated layout
        // is visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each build() call creates a new dialog; loadingCircle is overwritten with the newest
     * dialog's image.
     */
    public static class LoadingDialogBuilder {
        private Context context;
        private ImageView loadingCircle;

        public LoadingDialogBuilder(Context context) {
            super();
            this.context = context;
        }

        public LoadingDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LoadingDialog dialog = new LoadingDialog(context);
            // ResourceUtil resolves the layout id from its name at run time, so the layout must
            // exist under this exact name.
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "com_dorvolin_dialog_loading"), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            loadingCircle = (ImageView) layout
                    .findViewById(ResourceUtil.getViewId(context, "com_dorvolin_loading_circle"));
            Animation loadingCircleAnimation = AnimationUtils
                    .loadAnimation(context, ResourceUtil.getAnimId(context, "com_dorvolin_loading_anim"));
            // A linear interpolator keeps the rotation speed constant, with no easing at the start
            // or end of each cycle.
            loadingCircleAnimation.setInterpolator(new LinearInterpolator());
            // Clearing any earlier animation ensures the newly loaded one starts from its
            // beginning.
            loadingCircle.clearAnimation();
            loadingCircle.startAnimation(loadingCircleAnimation);
            // Outside touches are ignored, but because the dialog is cancelable, the back key
            // still dismisses it through onBackPressed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
