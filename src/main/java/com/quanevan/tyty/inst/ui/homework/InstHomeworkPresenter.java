/*
 * The actions on the teacher's assigned tasks (detail, preview, delete, time edit, punch-card
 * rule); each runs through the backend and reports to the list screen through HomeworkTaskView.
 * The newest presenter is the one TaskActions hands its calls to.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import dialog.ConfirmDialog;
import resources.ResUtil;
import taskview.HomeworkTaskView;

/**
 * Each action reports through getView(), so results go to whichever HomeworkTaskView is attached
 * when the backend reply arrives.
 */
public class InstHomeworkPresenter extends BasePresenter<HomeworkTaskView> {
    /** Tasks of this type, within this scope, are listed by the screen. */
    public InstHomeworkPresenter(eWorkcellType type, eQueryScope scope) {
        // Each new presenter replaces the static one in TaskActions, so row actions go to the most
        // recently built presenter.
        TaskActions.presenter = this;
    }

    void openDetail(SShareAssignment item) {
        // The view gets the share as a DataItem and opens the check screen from it.
        getView().openCheckHomework(toDataItem(item));
    }

    /** The task for its check screen, which shows today while it runs, else its last day. */
    static DataItem toDataItem(SShareAssignment item) {
        DataItem data = new DataItem();
        data.id = item.id;
        data.title = item.title;
        data.workcellType = item.workcellType;
        // Only the first ten characters, the date part, are kept, so that the dates compare as
        // text with DateUtils' today string.
        data.startDate = item.startDateTime.substring(0, 10);
        data.endDate = item.endDateTime.substring(0, 10);
        String today = DateUtils.instance.todayString();
        // The comparison is a text comparison of same-format dates. If today is after the end
        // date, the check screen starts on the end day; otherwise it starts on today.
        data.dateAtInit = today.compareTo(data.endDate) > 0 ? data.endDate : today;
        return data;
    }

    void preview(SShareAssignment item) {
        getView().openMedia(item);
    }

    void delete(BaseActivity activity, SShareAssignment item, int position) {
        // The delete runs only from the confirm button; the cancel handler does nothing.
        ConfirmDialog.show(activity, ResUtil.getString(R.string.title_qxdj), ResUtil.getString(R.string.tasks_delete_confirm), ResUtil.getString(R.string.cancel),
                v -> { }, ResUtil.getString(R.string.button_q_ding), v -> ServiceHub.shareService.deleteShare(item.id, (r, e) -> {
                    // The row position captured when the row was tapped is reported back, so the
                    // view removes that row once the backend accepts the delete.
                    if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) getView().onItemRemoved(position);
                }));
    }

    void saveTime(BaseActivity activity, SShareAssignment item, String name, String start, String end, boolean longTerm) {
        // After a successful update the view is asked to refresh, rather than changing the row in
        // place.
        ServiceHub.shareService.updateShareTime(item.id, name, start, end, longTerm, (r, e) -> {
            if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) getView().onRefreshResult();
        });
    }

    void sharePunchCard(BaseActivity activity, String shareId) {
        // The callback hides the loading indicator before anything else, so it is hidden on both
        // success and failure.
        activity.showLoading();
        ServiceHub.socialService.getAssignedWorkcellDetail(shareId, (r, e) -> {
            activity.hideLoading();
            if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                SWorkcellDetail d = r.workcellDetail;
                // The time reads as start, a dash, then end, formatted by getDateTimeFormat with
                // true and then false.
                String time = d.getDateTimeFormat(true) + "-" + d.getDateTimeFormat(false);
                // This expects publishTo to hold at least one recipient. The first recipient is
                // shown, the boolean tells whether there are more, and the list size is passed as
                // the count.
                getView().showPunchCardRule(new PunchCardruleDialog.RuleInfo(d.title, time, d.publishUser.nickname, d.publishUser.photourl,
                        d.publishTo.get(0), d.publishTo.size() > 1, d.snapshoturl, d.workcellType, d.assignType, d.publishTo.size()), PunchCardruleDialog.Type.teacher);
            }
        });
    }
}
