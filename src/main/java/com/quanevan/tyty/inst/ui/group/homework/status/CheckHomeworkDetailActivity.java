/*
 * Shows one homework item, read from the Serializable DataItem extra, with a header, a "details"
 * button and a player view. A plan item gets a plain titled header. A serial item gets a calendar
 * header: it preselects a date, shows the study duration, and marks the dates fetched from the
 * social service. Any other type builds neither header nor player. The player and the info dialog
 * share the DataItem: showDetailDialog pulls the player's current copy before binding it.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import calendar.CalendarContent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import content.ContentBase;
import content.TitledContent;

import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import callback.DataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import resources.ResUtil;

import homeworkviews.HomeworkInfoDialog;
import homeworkviews.HomeworkPlayerView;

import tracking.ClickTracker;

public class CheckHomeworkDetailActivity extends ViewBaseActivity {
    public static String EXTRA_DATA = "data";

    private HomeworkPlayerView player = null;
    private ContentBase contentView = null;

    private DataItem dataItem;
    private String selectedDate = DateUtils.instance.todayString();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_homework_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dataItem = (DataItem) bundle.getSerializable(EXTRA_DATA);
        }

        // No item means no header, button or player is created; the screen stays as the layout
        // left it.
        if (dataItem == null) {
            return;
        }

        if (dataItem.workcellType == eWorkcellType.plan) {
            contentView = new TitledContent(ResUtil.getString(R.string.title_rwxq));
            attachContent(contentView);
        } else if (dataItem.workcellType == eWorkcellType.serial) {
            contentView = new CalendarContent(true);
            // Select the date before attaching, so the calendar and selectedDate start out
            // agreeing.
            bindDate((CalendarContent) contentView);
            attachContent(contentView);
            if (!TextUtils.isEmpty(dataItem.duration)) {
                ((CalendarContent) contentView).setDurationText(String.format(
                        ResUtil.getString(R.string.description_gxt_enq_sub_s),
                        dataItem.duration));
            }

            ((CalendarContent) contentView).setOnDateSelectedListener(this::onDateSelected);

            //获取一段时间内学习过得点,并更新日历视图
            showLoading();
            final List<String> sourceDateList = new ArrayList<>();
            // Passed as the flag argument of getUserTaskDates, together with the item id and its
            // start and end dates.
            final String idKind = "shareId";

            ServiceHub.socialService.getUserTaskDates(dataItem.id, idKind, dataItem.startDate, dataItem.endDate, (resp, ex) -> onDatesLoaded(sourceDateList, resp, ex));
        }

        // Only plan and serial items reach this point with a header, so other types get no button
        // and no player.
        if (null != contentView) {
            contentView.addButton(R.string.button_x_qing).setOnClickListener(this::onInfoClick);

            DataListener<DataItem> durationListener = this::updateDuration;
            ViewGroup containerView = findView(R.id.player_container);
            // Only serial items get the duration callback; updateDuration casts contentView to
            // CalendarContent, which holds only for that type.
            player = new HomeworkPlayerView(getBaseActivity(), dataItem, containerView, dataItem.workcellType != eWorkcellType.serial ? null : durationListener);
            int padding = AppGlobals.shared.screenAdapter.get().scale(20);
            player.applyParams(marginParams(padding, 0, padding, padding));
        }
    }

    /**
     * Prefers requestDate over dateAtInit. If both are empty, nothing is selected and selectedDate
     * keeps today's date from its initializer.
     */
    private void bindDate(CalendarContent contentView) {
        if (!TextUtils.isEmpty(dataItem.requestDate)) {
            contentView.selectDate(dataItem.requestDate);
            this.selectedDate = dataItem.requestDate;
        } else if (!TextUtils.isEmpty(dataItem.dateAtInit)) {
            contentView.selectDate(dataItem.dateAtInit);
            this.selectedDate = dataItem.dateAtInit;
        }
    }

    /**
     * Records the newly picked date only; selecting the already selected date does nothing.
     */
    private void onDateSelected(String date, int dayIndex) {
        if (date.equals(selectedDate)) {
            return;
        }
        this.selectedDate = date;
    }

    private void onDatesLoaded(List<String> sourceDateList, UserTaskDateResponse resp, Exception ex) {
        hideLoading();

        // The loading dialog is dismissed first, so a failed check still clears it. The marks
        // change only on success with at least one point; an empty or null points array leaves the
        // existing marks.
        if (ResponseChecker.check(getBaseActivity(), resp, ex, ResUtil.getString(R.string.message_tst_get_has_lesson_dates))) {
            if (resp.points != null && resp.points.length > 0) {
                if (null != sourceDateList) {
                    // The list passed in from onCreate is always non-null, so its contents are
                    // simply replaced with the returned points.
                    sourceDateList.clear();
                }
                sourceDateList.addAll(Arrays.asList(resp.points));
                ((CalendarContent) contentView).setMarkedDates(sourceDateList);
            }
        }
    }


    private void onInfoClick(View v) {
        ClickTracker.onClick(v);
        showDetailDialog();
    }

    private void updateDuration(DataItem data) {
        // Guards the cast below, because the callback is only meaningful for the calendar header.
        if (dataItem.workcellType != eWorkcellType.serial) {
            return;
        }
        if (data != null) {
            ((CalendarContent) contentView).setDurationText(String.format(
                    ResUtil.getString(R.string.description_gxt_enq_sub_s),
                    TextUtils.isEmpty(data.duration) ? "0" : data.duration));
        }
    }

    private void showDetailDialog() {
        // Takes the player's DataItem so the dialog reflects its latest state, for example an
        // updated duration; it falls back to the extra's copy when there is no player.
        if (player != null) {
            dataItem = player.getDataItem();
        }
        HomeworkInfoDialog dialog = new HomeworkInfoDialog(getBaseActivity());
        dialog.bind(dataItem);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base teardown and nulls it, so later calls such as
        // showDetailDialog skip it.
        if (player != null) {
            player.release();
            player = null;
        }

        super.onDestroy();
    }
}
