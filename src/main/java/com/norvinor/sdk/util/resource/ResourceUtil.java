/*
 * Looks up resource ids by name at run time through Resources.getIdentifier. A name that is not
 * found gives 0, which callers must check for before they inflate or find a view.
 */
package com.norvinor.sdk.util.resource;

import android.content.Context;

/**
 * Finds resources by name in the context's package, where the game's build merges this SDK's
 * resources.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
