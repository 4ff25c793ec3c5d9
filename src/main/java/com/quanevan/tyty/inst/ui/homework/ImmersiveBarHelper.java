/*
 * Status-bar text style for screens that draw under a light bar; the choice is applied to every
 * activity from its next resume.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.common.ServiceHub;

public class ImmersiveBarHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * The instance is created and registered with the application on the first getInstance call;
     * later calls return the same object.
     */
    private static ImmersiveBarHelper instance;
    private boolean darkText;

    public static ImmersiveBarHelper getInstance() {
        // The null check makes registration happen once, so each resume is handled by a single
        // callback.
        if (instance == null) {
            instance = new ImmersiveBarHelper();
            ((Application) ServiceHub.app.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Changing the flag leaves the current window as it is; it takes effect when an activity next
     * resumes.
     */
    public void setDarkText(boolean darkText) {
        this.darkText = darkText;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Existing system UI flags are kept and only the light-status-bar bit changes. With
        // darkText true the bit is ORed in; with false it is masked out with its complement.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The other lifecycle events need no handling.
     */
    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
