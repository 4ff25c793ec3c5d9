package com.quanevan.tyty.inst.ui.group.homework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.stub.Store;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Starts the group-homework screens in tests and reads what they show. */
public class GroupScreens {
    public static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    public static void collect(View view, Class<? extends View> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
    }

    /** The dates (tags) of the calendar cells that are marked, or selected. */
    public static Set<String> calendarDates(View root, boolean selected) {
        List<View> cells = new ArrayList<>();
        collect(root, TextView.class, cells);
        Set<String> dates = new TreeSet<>();
        for (View c : cells) if (c.getTag() != null && (selected ? c.isSelected() : c.isActivated())) dates.add((String) c.getTag());
        return dates;
    }

    /** Of the given day offsets, the dates that fall in the month of the date shown. */
    public static Set<String> inMonthOf(String shown, int... days) {
        Set<String> dates = new TreeSet<>();
        for (int d : days) if (Store.day(d).startsWith(shown.substring(0, 7))) dates.add(Store.day(d));
        return dates;
    }
}
