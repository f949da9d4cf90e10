package com.cylaza.sdk.utils;

import android.content.Context;

public class ResourceUtil {
    private static Context _context;

    public static void setContext(Context context) {
        _context = context;
    }

    /**
     * Gives the id of a resource named as "R.type.name" in the app's package, or 0 where there is
     * none. For example, "R.layout.activity_native_interstitial".
     */
    public static int getResourceId(String name) {
        String[] parts = name.split("\\.");
        return _context.getResources().getIdentifier(parts[2], parts[1], _context.getPackageName());
    }
}
