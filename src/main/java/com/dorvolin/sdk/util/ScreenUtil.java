/*
 * Rescales an activity's display metrics so that SDK layouts keep the proportions of a design
 * drawing. init must run first to set the design's short side in dp; until then adapt does
 * nothing.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计图的宽度换算density，使SDK页面在不同屏幕上按设计比例显示
 */
public class ScreenUtil {
    /**
     * 设计图短边对应的dp数，init之前为0(不适配)
     */
    private static float designWidthDp;

    /**
     * @param designWidth  设计图宽度(px，竖屏)
     * @param designHeight 设计图高度(px，竖屏)
     * @param density      设计图的density
     */
    public static void init(Application application, int designWidth, int designHeight, float density) {
        // E.g. a 750 × 1334 px design at density 2 gives 375 dp.
        designWidthDp = Math.min(designWidth, designHeight) / density;
    }

    /**
     * 以屏幕短边对应设计图宽度，修改activity的density
     */
    public static void adapt(Activity activity) {
        if (activity == null || designWidthDp <= 0) {
            return;
        }
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // E.g. with the application's short side at 1080 px and 375 design dp, density becomes
        // 2.88 and densityDpi becomes (int)(2.88 × 160) = 460.
        float density = Math.min(appMetrics.widthPixels, appMetrics.heightPixels) / designWidthDp;
        // The application's ratio of scaledDensity to density is applied to the new density, which
        // keeps the user's font scale.
        metrics.scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
