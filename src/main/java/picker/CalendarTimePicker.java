/*
 * Date-and-time picker dialog: a calendar for the day, hour and minute wheels, and optional
 * start-now / today / tomorrow shortcuts. One instance is reconfigured through its Builder for
 * each use; a pick hands the chosen days and wheel options to the listener.
 */
package picker;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import pickeroption.TimeOption;

/**
 * The listeners are stored by the set methods and called only when a button is tapped. setOptions
 * must run before ok is tapped or updateOptions is called, because both read the stored hour and
 * minute lists by wheel index. Picked days are kept as yyyy-MM-dd strings and handed over as a
 * copy.
 */
public class CalendarTimePicker {
    public interface OnTimeSelectListener<A, B> {
        void onTimeSelect(HashSet<A> selectedDays, B hour, B minute, B second, View v);
    }

    public interface OnQuickSelectListener {
        void onStartNow();

        void onToday();

        void onTomorrow();
    }

    public interface OnDateChangedListener {
        void onDateChanged(String date);
    }

    /**
     * The stored values are read by applyBuilder, which the picker constructor calls once. To
     * change the look after build, change the values through getBuilder() and call applyBuilder
     * again.
     */
    public static class Builder<T> {
        private final BaseActivity activity;
        private int layoutRes = R.layout.pickerview_calendar_time_options_colorful;
        private boolean outsideCancelable, showStartNow, showQuickDays, cyclic;
        private int contentTextSize, titleSize, titleColor, dividerColor;
        private String titleText = "";

        public Builder(BaseActivity activity, Object options) {
            this.activity = activity;
        }

        public Builder<T> setLayoutRes(int layoutRes, Object customListener) { this.layoutRes = layoutRes; return this; }

        public Builder<T> setOutSideCancelable(boolean b) { outsideCancelable = b; return this; }

        public Builder<T> setDialogStyle(boolean b) { return this; }

        public Builder<T> setShowCalendar(boolean b) { return this; }

        public Builder<T> setShowStartNow(boolean b) { showStartNow = b; return this; }

        public Builder<T> setShowQuickDays(boolean b) { showQuickDays = b; return this; }

        public Builder<T> setEndMode(boolean b) { return this; }

        public Builder<T> setContentTextSize(int px) { contentTextSize = px; return this; }

        public Builder<T> setCyclic(boolean hour, boolean minute, boolean second) { cyclic = hour; return this; }

        public Builder<T> setDividerType(WheelView.DividerType type) { return this; }

        public Builder<T> setDividerColor(int color) { dividerColor = color; return this; }

        public Builder<T> setLineSpacingMultiplier(float multiplier) { return this; }

        public Builder<T> setTitleSize(int dimenRes) { titleSize = dimenRes; return this; }

        public Builder<T> setTitleColor(int color) { titleColor = color; return this; }

        public Builder<T> setTitleText(String text) { titleText = text; return this; }

        public Builder<T> setSelectOptions(int hour, int minute) { return this; }

        public CalendarTimePicker build() {
            return new CalendarTimePicker(this);
        }
    }

    /**
     * The builder is kept so that applyBuilder can read its current values again later.
     */
    private final Builder<?> builder;
    private final Dialog dialog;
    private final TextView title;
    private final View quickRow, startNowButton;
    private final CalendarView calendar;
    private final WheelView hourWheel, minuteWheel;
    private List<TimeOption> hours, minutes;
    private final HashSet<String> selectedDays = new HashSet<>();
    private OnTimeSelectListener onTimeSelect;
    private OnQuickSelectListener onQuickSelect;
    private OnDateChangedListener onDateChanged;
    private Runnable onCancel;
    private boolean singleChoice;

    private CalendarTimePicker(Builder<?> builder) {
        this.builder = builder;
        dialog = new Dialog(builder.activity);
        View root = builder.activity.getLayoutInflater().inflate(builder.layoutRes, null);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outsideCancelable);
        title = root.findViewById(R.id.picker_title);
        quickRow = root.findViewById(R.id.picker_quick);
        startNowButton = root.findViewById(R.id.picker_start_now);
        calendar = root.findViewById(R.id.picker_calendar);
        hourWheel = root.findViewById(R.id.picker_hour);
        minuteWheel = root.findViewById(R.id.picker_minute);
        // CalendarView reports months from 0, hence m + 1. For example, month index 0 and day 5
        // format as "-01-05" after the zero-padded year.
        calendar.setOnDateChangeListener((v, y, m, d) -> {
            String date = String.format("%04d-%02d-%02d", y, m + 1, d);
            // In single choice the set is emptied first, so it holds only the latest day.
            // Otherwise days accumulate, and picking the same day twice leaves one entry.
            if (singleChoice) selectedDays.clear();
            selectedDays.add(date);
            if (onDateChanged != null) onDateChanged.onDateChanged(date);
        });
        // The method reference is resolved at tap time, so onQuickSelect must be set before any
        // shortcut is tapped.
        startNowButton.setOnClickListener(v -> quick(onQuickSelect::onStartNow));
        root.findViewById(R.id.picker_today).setOnClickListener(v -> quick(onQuickSelect::onToday));
        root.findViewById(R.id.picker_tomorrow).setOnClickListener(v -> quick(onQuickSelect::onTomorrow));
        // onCancel must be set before the cancel button is tapped.
        root.findViewById(R.id.picker_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            onCancel.run();
        });
        root.findViewById(R.id.picker_ok).setOnClickListener(v -> {
            dialog.dismiss();
            // The listener receives a copy of selectedDays, so later picks do not change the set
            // it holds. Each wheel value is used as an index into the list passed to setOptions.
            // The second argument is always null.
            onTimeSelect.onTimeSelect(new HashSet<>(selectedDays), hours.get(hourWheel.getValue()), minutes.get(minuteWheel.getValue()), null, v);
        });
        applyBuilder();
    }

    /**
     * The dialog is dismissed before the action runs, so the action can reconfigure the picker and
     * show it again.
     */
    private void quick(Runnable action) {
        dialog.dismiss();
        action.run();
    }

    public Builder<?> getBuilder() {
        return builder;
    }

    /** Shows the builder's current title, shortcuts and wheel style. */
    public void applyBuilder() {
        title.setText(builder.titleText);
        // titleSize is a dimension resource id converted to pixels. It must name a real dimension
        // before build(), because the constructor already calls this method.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.activity.getResources().getDimension(builder.titleSize));
        title.setTextColor(builder.titleColor);
        // The shortcut row stays visible when either kind of shortcut is on. The start-now button
        // inside it is hidden on its own when only the quick days are on.
        quickRow.setVisibility(builder.showQuickDays || builder.showStartNow ? View.VISIBLE : View.GONE);
        startNowButton.setVisibility(builder.showStartNow ? View.VISIBLE : View.GONE);
        hourWheel.setWrapSelectorWheel(builder.cyclic);
        minuteWheel.setWrapSelectorWheel(builder.cyclic);
        // The content text size is applied only from API level 29. On older devices the wheels
        // keep their default size.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            hourWheel.setTextSize(builder.contentTextSize);
            minuteWheel.setTextSize(builder.contentTextSize);
        }
        // dividerColor is applied as the background colour of both wheels.
        hourWheel.setBackgroundColor(builder.dividerColor);
        minuteWheel.setBackgroundColor(builder.dividerColor);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        onTimeSelect = listener;
    }

    public void setOnCancelListener(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void setOnQuickSelectListener(OnQuickSelectListener listener) {
        onQuickSelect = listener;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChanged = listener;
    }

    /** The first day that can be picked, yyyy-MM-dd. */
    public void setStartDate(String date) {
        // The parsed day's time in milliseconds becomes the earliest date the calendar allows.
        calendar.setMinDate(DateUtils.parse(date, "yyyy-MM-dd").getTime());
    }

    /**
     * The lists are kept so that ok and updateOptions can turn a wheel index back into its option.
     */
    public void setOptions(List<TimeOption> hours, List<TimeOption> minutes, Object seconds) {
        this.hours = hours;
        this.minutes = minutes;
        hourWheel.setOptions(hours);
        minuteWheel.setOptions(minutes);
    }

    /** New wheel contents; the wheels keep the same value where it still exists. */
    public void updateOptions(List<TimeOption> hours, List<TimeOption> minutes, Object seconds) {
        // The current options are read from the old lists before they are replaced.
        TimeOption h = this.hours.get(hourWheel.getValue()), m = this.minutes.get(minuteWheel.getValue());
        setOptions(hours, minutes, seconds);
        // If an old value is missing from the new lists, that wheel goes to its first entry.
        setSelectOptions(h, m);
    }

    public void setSelectOptions(TimeOption hour, TimeOption minute) {
        hourWheel.setValue(indexOf(hours, hour));
        minuteWheel.setValue(indexOf(minutes, minute));
    }

    /**
     * Matching is by numeric value, not by unit. For example, hour 23 searched among the values 0
     * to 12 finds nothing and returns 0.
     */
    private static int indexOf(List<TimeOption> options, TimeOption option) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getValue().equals(option.getValue())) return i;
        }
        return 0;
    }

    /** In single choice a picked day replaces the chosen one; otherwise days add up. */
    public void setSingleChoice(boolean single) {
        singleChoice = single;
    }

    /**
     * The caller's set is copied in, not kept, so later changes on either side do not affect the
     * other.
     */
    public void setSelectedDays(HashSet<String> days) {
        selectedDays.clear();
        selectedDays.addAll(days);
    }

    /** Dialog mode centres the picker; otherwise it sits at the bottom. */
    public void setDialogMode(boolean dialogMode) {
        dialog.getWindow().setGravity(dialogMode ? Gravity.CENTER : Gravity.BOTTOM);
    }

    public void show(String date) {
        // The calendar jumps to the given yyyy-MM-dd day without animation and centres it, then
        // the dialog opens.
        calendar.setDate(DateUtils.parse(date, "yyyy-MM-dd").getTime(), false, true);
        dialog.show();
    }
}
