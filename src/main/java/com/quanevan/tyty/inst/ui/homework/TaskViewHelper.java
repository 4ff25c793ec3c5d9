/*
 * Enables or disables task-form views; a disabled view is also dimmed. Also handed to the
 * preview launcher by the task screens.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

public class TaskViewHelper {
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /** Views missing from the current layout (null) are skipped. */
    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) setViewEnabled(view, enabled);
        }
    }
}
