/*
 * Resolves resources by name. Layout and id lookups are passed to ResourceHelper; string lookups
 * resolve the identifier in the app's own package and then read its text.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, as ResourceHelper does.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return ResourceHelper.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return ResourceHelper.getResourceId(context, name);
    }

    /**
     * A name with no string resource throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) is the call that throws.
        return context.getResources().getString(
                context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static String getStringByName(Context context, String name) {
        return getString(context, name);
    }
}
