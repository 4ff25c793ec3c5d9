// Passes a Serializable model through an Intent, keyed by the model's class.
package com.quanevan.tyty.common.tools;

import android.content.Intent;

import java.io.Serializable;

public class IntentUtils {
    public static void putModel(Intent intent, Object model) {
        intent.putExtra(model.getClass().getName(), (Serializable) model);
    }

    // Null when the Intent holds no model of that class.
    public static <T> T getModel(Intent intent, Class<T> cls) {
        return cls.cast(intent.getSerializableExtra(cls.getName()));
    }
}
