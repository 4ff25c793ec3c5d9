/*
 * Drives Robolectric activities the way their launchers start them, then works their views. open
 * builds an activity from an intent, takes it through setup and drains the main looper.
 * openStarted and openStartedForResult take the intent that an earlier screen recorded as started
 * and open it from there. A result round trip needs openStartedForResult first, which keeps the
 * request in the static lastForResult, and then result, which returns the finished screen's code
 * and data to the caller. The view helpers look for visible text in the view tree and click the
 * nearest clickable ancestor, or read and act on PlanTaskActivity's grid through its
 * BaseQuickAdapter data.
 */
package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.inst.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Starts the task screens as their launchers do and works their views in tests. */
class TaskScreens {
    /**
     * Runs the tasks queued on the paused main looper, so callbacks posted by clicks or stub
     * answers have run before anything is asserted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // idle that follows runs the work posted during those callbacks.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static PlanTaskActivity planTasks() {
        // A bare intent with no extras, as opposed to the launcher-built intents the other helpers
        // use.
        return open(PlanTaskActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PlanTaskActivity.class));
    }

    /** Opens the screen that `from` started for a result; `result` later hands its result back. */
    static <T extends Activity> T openStartedForResult(Activity from, Class<T> type) {
        // Reading the request also removes it, so each call sees the next screen started for a
        // result; null fails the assertion.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        lastForResult = started;
        return open(type, started.intent);
    }

    /**
     * Shared by openStartedForResult and result. Only the most recent request is kept, and result
     * needs one to have been stored first.
     */
    static ShadowActivity.IntentForResult lastForResult;

    static void result(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // Delivers the finished screen's result code and data to from's onActivityResult, matched
        // by the request's intent.
        shadowOf(from).receiveResult(lastForResult.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // Reading the intent also removes it, so a second call opens the next screen that was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return open(type, intent);
    }

    /** Clicks the visible view under root whose text is `text`. */
    static void click(View root, String text) {
        View view = find(root, text);
        // The text doubles as the assertion message, so a failure names the label that wasn't
        // found.
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View find(View view, String text) {
        // A view that isn't VISIBLE is skipped together with all its children, so hidden text
        // never matches.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String str(int res) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(res);
    }

    /** Titles of the grid rows, headers included. */
    static List<String> rows(PlanTaskActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycleView);
        List<String> titles = new ArrayList<>();
        // Every data item is cast to SShareAssignment, including header rows.
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((SShareAssignment) o).title);
        }
        return titles;
    }

    /** Opens the more menu of the task row with this title. */
    static void openMenu(PlanTaskActivity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.recycleView);
        // Measuring and laying out on a tall 1080-pixel-wide area gives the rows view holders;
        // without it the lookup below finds none.
        list.measure(1080, 100000);
        list.layout(0, 0, 1080, 100000);
        // If a title appears more than once, the first row with it is used.
        int position = rows(screen).indexOf(title);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.btn_more).performClick();
        idle();
    }
}
