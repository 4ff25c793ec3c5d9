// Persists small settings in the app's shared preferences.
package com.quanevan.common.config;

import android.content.Context;

public class ConfigUtils {
    // Stores the pair under key + "_1" and key + "_2".
    public static void save(Context context, String key, String value1, String value2) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(key + "_1", value1).putString(key + "_2", value2).apply();
    }
}
