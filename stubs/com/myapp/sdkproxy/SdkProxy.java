// Stand-in for the SDK proxy host's app info: the config that the host reads from its JSON file,
// and the values that the plug-in sets in it.
package com.myapp.sdkproxy;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class SdkProxy {
    private static JSONObject appInfo = new JSONObject();

    /** The host hands in the app's info, as read from its config file. */
    public static void load(JSONObject info) {
        appInfo = info;
    }

    /** Gives the value at a path such as "config.ability.fee" as text (an object as JSON), or null. */
    public static String getAppInfo(String separator, String path) {
        Object value = appInfo;
        for (String key : path.split(Pattern.quote(separator))) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        }
        return value == null ? null : value.toString();
    }

    public static void setAppInfo(String key, String value) throws JSONException {
        appInfo.put(key, value);
    }

    public static String getPayProvider(Activity activity) {
        return appInfo.optString("provider", "");
    }
}
