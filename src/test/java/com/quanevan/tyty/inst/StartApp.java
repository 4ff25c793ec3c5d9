/*
 * Resolves the app's launcher activity from the package manager's launch intent, builds that
 * activity under Robolectric with the same intent, and drains the main looper so work posted
 * during startup has run. It then walks the window's view tree, gathers the texts of visible text
 * views, prints them and fails only if nothing was found.
 */
package com.quanevan.tyty.inst;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as its user opens it (the manifest's launcher) and prints the texts its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherShowsItsFirstScreen() throws Exception {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the next line would then throw a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quanevan.tyty.inst");
        // asSubclass throws ClassCastException if the launcher class is not an Activity, so a
        // wrong manifest entry fails here.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Posted messages, such as deferred loads, run before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Started " + type.getSimpleName() + ", showing:");
        for (String text : texts) System.out.println("  " + text);
        // The test passes as long as at least one visible text appears.
        assertFalse(texts.isEmpty());
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so its children are skipped even when
        // they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are not collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
