// Stand-in for ByteDance's ad SDK entry point, which can't be had here: it has no permissions to ask
// for, so requestPermissionIfNecessary does nothing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdSdk manager = new TTAdSdk();

    public static TTAdSdk getAdManager() {
        return manager;
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
