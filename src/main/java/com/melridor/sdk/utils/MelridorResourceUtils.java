/*
 * Every getter resolves a resource by name under one type: layout, id, string, drawable or color.
 * All five go through getIdentifier with the context's own package name, so the ids come from the
 * app that holds the SDK.
 */
package com.melridor.sdk.utils;

import android.content.Context;

/**
 * Resource ids by name, so the SDK's screens work in whatever app package holds them.
 */
public class MelridorResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * Android's getIdentifier returns 0 when nothing of that name and type exists, so callers get
     * 0 rather than an exception.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
