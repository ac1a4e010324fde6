/*
 * Looks up resource ids by name and type through Resources.getIdentifier, so callers can name
 * layouts, views, strings and other resources by string at run time.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

/**
 * 按名称查找应用包下的资源id(找不到时为0)
 */
public class ResourceUtil {

    /**
     * The lookup runs in the package named by the context, so the resources must be packaged under
     * that name.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Same lookup as getId.
     */
    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    /**
     * An unknown name yields id 0, and getString(0) throws Resources.NotFoundException instead of
     * returning a default.
     */
    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }
}
